/*
 * Builds a jupnp UDN from an MD5 digest of the phone's model and manufacturer plus the hash of the
 * given string. The same phone and the same string therefore always produce the same UDN.
 */
package com.ch.castto.device.util;

import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import org.jupnp.model.types.UDN;

public class UdnFactory {

    /**
     * 创建本机设备能识别的标志，类似于地址
     * @param udn 唯一标识
     * @return 地址
     */
    public static UDN createUdn(String udn) {
        StringBuilder uniqueSystemIdentifier = new StringBuilder();
        uniqueSystemIdentifier.append(Build.MODEL);
        uniqueSystemIdentifier.append(Build.MANUFACTURER);
        try {
            byte[] data = MessageDigest.getInstance("MD5").digest((uniqueSystemIdentifier.toString()).getBytes());
            // The high 64 bits are the low 64 bits of the digest read as a negative number, and
            // the low 64 bits are udn.hashCode(). A null udn throws.
            return new UDN(new UUID(new BigInteger(-1, data).longValue(), (long) udn.hashCode()));
        } catch (Exception e) {
            // Any failure, such as the MD5 algorithm being unavailable, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

}
