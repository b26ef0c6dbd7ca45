/*
 * Loads a PubNative banner. loadAd requires appId and then placementId, and reports a missing one
 * through adListener.onAdLoadFailure before touching the SDK. It then initialises HyBid with appId
 * and the Application, and creates and loads a PubNativeBannerAd. There is no network check or
 * DEBUG id swap.
 */
package com.dorroto.sdk.amberadsdk.pubnative.banner;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AbsBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import net.pubnative.lite.sdk.HyBid;

public class PubNativeBannerController extends AbsBannerController {

    public PubNativeBannerController(Context context, int priority, int size, String appId,
                                     String placementId, String requestId,
                                     String adsCategory, int bannerType, IBannerAdListener listener) {

        super(context, priority, size, 50011, appId, placementId, requestId, adsCategory,
                bannerType, listener);
    }

    @Override
    public void loadAd() {
        // appId is checked first because HyBid.initialize needs it; if both ids are empty, the
        // reported error names appId.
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

        // The cast throws ClassCastException if getApplicationContext does not return an
        // Application. HyBid.initialize runs on every loadAd call.
        HyBid.initialize(appId, (Application) context.getApplicationContext());
        PubNativeBannerAd pubNativeBannerAd = new PubNativeBannerAd(context, priority, size, adPlatform, adUnitId,
                appId, placementId, bannerType, loaderListener, adListener);
        // Load parameters are attached before loadAd starts the request.
        pubNativeBannerAd.setLoadParams(getLoadParams());
        pubNativeBannerAd.loadAd();
    }
}
