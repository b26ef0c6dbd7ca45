/*
 * Holds process-wide state for starting the HyBid SDK once. initPlatform resolves an app token,
 * from the argument or else from the ad config, marks the platform initialised, and forwards
 * HyBid's finish result to the listener as success or failure under the PubNative provider id. The
 * method is synchronized and the flag volatile, so concurrent callers see a single start.
 */
package com.dorroto.sdk.amberadsdk.pubnative;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;

import net.pubnative.lite.sdk.HyBid;

class PubNativeUtils {
    private static PubNativeUtils instance = new PubNativeUtils();
    /**
     * Set before HyBid reports back, so a second call made while initialisation is still running
     * returns at once without notifying its listener.
     */
    private volatile boolean initialized = false;

    private PubNativeUtils() {}

    public static PubNativeUtils getInstance() {
        return instance;
    }

    public synchronized void initPlatform(Context context, String appToken, final OnPlatformInitListener listener) {
        if (initialized) {
            return;
        }

        // Fall back to the app token from the ad config when none is passed in
        if (TextUtils.isEmpty(appToken)) {
            appToken = AdConfigManager.getInstance().getAppId(CfgPubNative.AD_PROVIDER_ID);
            if (TextUtils.isEmpty(appToken)) {
                if (listener != null) {
                    // onInitStart is sent before the failure so listeners see the same
                    // start-then-result order as on the normal path.
                    listener.onInitStart();
                    listener.onInitFailure(CfgPubNative.AD_PROVIDER_ID,
                                     InitError.EMPTY_APP_ID);
                }
                return;
            }
        }

        initialized = true;
        if (listener != null) {
            listener.onInitStart();
        }
        HyBid.initialize(appToken, (Application) context.getApplicationContext(), new HyBid.InitialisationListener() {
            @Override
            public void onInitialisationFinished(boolean success) {
                if (listener != null) {
                    if (success) {
                        listener.onInitSuccess(CfgPubNative.AD_PROVIDER_ID);
                    } else {
                        listener.onInitFailure(CfgPubNative.AD_PROVIDER_ID, InitError.create(""));
                    }
                }
            }
        });
    }
}
