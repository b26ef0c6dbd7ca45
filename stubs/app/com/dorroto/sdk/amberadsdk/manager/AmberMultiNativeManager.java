/*
 * Stand-in for the ad SDK's native ad manager: loadAd() loads. No ad network is here, so every
 * load ends in the listener's failure callback on the main thread.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberMultiNativeManager implements IAmberMultiNativeManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AmberMultiNativeAdListener listener;
    private ViewGroup container;

    public AmberMultiNativeManager(Context context, String amberAppId, String placement, AmberViewBinder binder,
                                   AmberMultiNativeAdListener listener, int adSize) {
        this.listener = listener;
    }

    @Override
    public void inflatePlaceView(ViewGroup container) {
        this.container = container;
    }

    public void loadAd() {
        final String error = AmberAdSdk.getInstance().isInitialized() ? "no fill" : "ad sdk not initialized";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
