/*
 * Verifies purchase data against the store's signature, using an RSA public key given as Base64
 * X.509 bytes.
 */
package com.renrafen.lib.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the store's signature on a purchase with the app's public licence key.
 */
class Security {

    /**
     * True only when the signature is the key's SHA1withRSA signature of signedData. A missing key,
     * data or signature gives false; a key that can't be read throws.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // Bad Base64 raises IllegalArgumentException and an unusable key raises
            // GeneralSecurityException. Both become IOException, which sets a broken key apart
            // from a bad signature.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signed data is hashed as its UTF-8 bytes.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A signature that is not valid Base64, or one that fails to verify, gives false
            // rather than throwing.
            return false;
        }
    }
}
