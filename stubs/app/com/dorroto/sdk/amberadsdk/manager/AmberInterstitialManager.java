/*
 * Stand-in for the ad SDK's interstitial manager: loadAd() loads, destroy() releases. No ad network is
 * here, so every load ends in the listener's failure callback on the main thread; after destroy()
 * the listener hears nothing more.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.options.InterstitialAdOptions;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class AmberInterstitialManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AmberInterstitialAdListener listener;
    private InterstitialAdOptions options;

    public AmberInterstitialManager(Context context, String amberAppId, String placement, AmberInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAdOptions(InterstitialAdOptions options) {
        this.options = options;
    }

    public void loadAd() {
        final String error = AmberAdSdk.getInstance().isInitialized() ? "no fill" : "ad sdk not initialized";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
