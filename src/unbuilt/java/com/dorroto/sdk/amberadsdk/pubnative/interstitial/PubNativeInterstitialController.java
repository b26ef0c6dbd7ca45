/*
 * Loads a PubNative interstitial in the same order as the banner controller. It validates appId
 * and then placementId, reporting failure to adListener.onAdLoadFailure, then initialises HyBid
 * and builds and starts a PubNativeInterstitialAd. The placement id is used unchanged.
 */
package com.dorroto.sdk.amberadsdk.pubnative.interstitial;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AbsInterstitialController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import net.pubnative.lite.sdk.HyBid;

public class PubNativeInterstitialController extends AbsInterstitialController {


    public PubNativeInterstitialController(Context context, int priority, int size, String appId,
                                           String placementId, String requestId,
                                           String adsCategory, IInterstitialAdListener listener) {
        super(context, priority, size, 50011, appId, placementId, requestId, adsCategory, listener);
    }

    @Override
    public void loadAd() {
        // Empty or null appId stops the load here; with both ids missing, only the appId error is
        // reported.
        if (TextUtils.isEmpty(appId)) {
            AmberAdLog.e("pubnative appId is null");
            adListener.onAdLoadFailure(AdError.create(this, "appId is null"));
            return;
        }

        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.e("pubnative placementId is null");
            adListener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        // HyBid is initialised before the ad object exists, on every loadAd call; the cast fails
        // with ClassCastException if the application context is not an Application.
        HyBid.initialize(appId, (Application) context.getApplicationContext());
        PubNativeInterstitialAd pubNativeInterstitialAd = new PubNativeInterstitialAd(context, priority, size,
                adPlatform, adUnitId, appId, placementId, adListener, loaderListener);
        // Parameters are set before loadAd so the request starts with them.
        pubNativeInterstitialAd.setLoadParams(getLoadParams());
        pubNativeInterstitialAd.loadAd();
    }
}
