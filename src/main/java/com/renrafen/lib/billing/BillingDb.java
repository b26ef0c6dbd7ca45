/*
 * Stores billing flags in one private SharedPreferences file: a bought flag per SKU, a support
 * flag per function key, and an int for subscription support. Reads default to false or 0 when a
 * key was never written, and every accessor reaches the file through getSp.
 */
package com.renrafen.lib.billing;

import android.content.Context;
import android.content.SharedPreferences;

public class BillingDb {

    public static final String SP_NAME = "_lib_billing_sp";
    public static final String KEY_SUBSCRIPTION_SUPPORTED = "key_subscription_supported";
    private Context mContext;
    private SharedPreferences mSp;

    public BillingDb(Context context) {
        mContext = context;
    }

    /**
     * Opens the file on first use and caches it. The double check under the class lock lets
     * concurrent first callers share one instance, and the context argument matters only on that
     * first call.
     */
    private SharedPreferences getSp(Context context) {
        if (mSp == null) {
            synchronized (BillingDb.class) {
                if (mSp == null) {
                    mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }

        return mSp;
    }

    /**
     * apply makes the value visible to later reads in this process at once but writes it to disk
     * asynchronously.
     */
    public void setSkuBought(String sku, boolean bought) {
        getSp(mContext).edit().putBoolean(sku, bought).apply();
    }

    public boolean isSkuBought(String sku) {
        return getSp(mContext).getBoolean(sku, false);
    }

    int getSubscriptionSupported() {
        return getSp(mContext).getInt(KEY_SUBSCRIPTION_SUPPORTED, 0);
    }

    void updateSubscriptionSupported(int subscriptionSupported) {
        getSp(mContext).edit().putInt(KEY_SUBSCRIPTION_SUPPORTED, subscriptionSupported).apply();
    }

    public void setFunctionSupport(String functionKey, boolean support) {
        getSp(mContext).edit().putBoolean(functionKey, support).apply();
    }

    public boolean isFunctionSpport(String functionKey) {
        return getSp(mContext).getBoolean(functionKey, false);
    }
}
