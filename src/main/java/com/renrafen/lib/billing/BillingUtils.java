/*
 * Finds installed non-system apps that declare a non-empty AMBER_BILLING string in their manifest
 * meta-data, and checks Play Billing purchases. A purchase counts as valid only when it is in the
 * PURCHASED state and Security.verifyPurchase accepts its original JSON and signature under the
 * given base64 key.
 */
package com.renrafen.lib.billing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingUtils {

    public static List<String> getBillingPackages(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        long curr = System.currentTimeMillis();
        List<PackageInfo> allPkg = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        curr = System.currentTimeMillis() - curr;
        String toast = "getBillingPackages: 耗时" + curr;
        // Null comes back only when the package manager returns null; otherwise the result is a
        // list, possibly empty.
        if (allPkg == null) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (PackageInfo info : allPkg) {
            // System apps are skipped before any meta-data lookup.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                try {
                    // A second lookup with GET_META_DATA is needed because the package list was
                    // fetched without that flag, so its metaData is not filled in.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        String billing = applicationInfo.metaData.getString("AMBER_BILLING");
                        if (!TextUtils.isEmpty(billing)) {
                            list.add(info.packageName);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package removed between the listing and this lookup is logged and left
                    // out.
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Verifies that the purchase is paid for and was signed correctly for this developer's public
     * key.
     */
    protected static boolean isValidPurchase(Purchase purchase, String base64Key) {
        // A null purchase is never valid, nor is a pending one, which is not paid yet.
        return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && verifyValidSignature(base64Key, purchase.getOriginalJson(), purchase.getSignature());
    }

    protected static boolean verifyValidSignature(String base64Key, String signedData, String signature) {
        // An IOException from the verifier is logged and treated as an invalid signature rather
        // than thrown to the caller.
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }
}
