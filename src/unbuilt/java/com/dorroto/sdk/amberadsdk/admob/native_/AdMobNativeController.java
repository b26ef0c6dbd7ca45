/*
 * Loads an AdMob native ad rendered through an AmberViewBinder. It resolves the app and placement
 * ids, using fixed ones in debug builds, and initializes MobileAds. Two guards follow, on
 * placementId and then adUnitId, and either one reports a failure to the native listener and
 * stops. When both pass, an AdMobNativeAd is built with the view binder and load config, and its
 * load is started.
 */
package com.dorroto.sdk.amberadsdk.admob.native_;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AbsNativeController;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.google.android.gms.ads.MobileAds;

public class AdMobNativeController extends AbsNativeController {

    public AdMobNativeController(Context context,
                                 int adTypeId, int adStep,
                                 String adKey, String adUnitId,
                                 String appId, String placementId,
                                 AmberViewBinder amberViewBinder,
                                 INativeAdListener listener) {
        // 50002 identifies the AdMob platform
        super(context, adTypeId, adStep, 50002,
                adKey, adUnitId, appId, placementId, amberViewBinder, listener);
    }

    @Override
    public void loadAd() {
        // Locals keep the debug replacement out of the controller's fields.
        String appId = this.appId;
        String placementId = this.placementId;
        if (AmberAdSdkImpl.DEBUG) {
            appId = "ca-app-pub-3940256099942544";
            placementId = "ca-app-pub-3940256099942544/2247696110";
        }

        // Runs before both guards, so MobileAds is initialized even when a guard then rejects the
        // load.
        if (TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context);
        } else {
            MobileAds.initialize(context, appId);
        }
        // The placement is checked first, so with both ids empty only the "placementId is null"
        // error is reported.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.e("admob native placementId is null");
            listener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }
        // Unlike the placement, adUnitId has no debug replacement, so this guard can fail in debug
        // builds as well.
        if (TextUtils.isEmpty(adUnitId)) {
            AmberAdLog.e("admob adUnitId is null");
            listener.onAdLoadFailure(AdError.create(this, "adUnitId is null"));
            return;
        }

        // viewBinder is the binder passed to the constructor; listener precedes adLoadListener in
        // this constructor.
        AdMobNativeAd adMobNativeAd = new AdMobNativeAd(context,
                adTypeId, adStep, adKey, adUnitId, appId, placementId, viewBinder, listener, adLoadListener);
        adMobNativeAd.setLoadConfig(getLoadConfig());

        adMobNativeAd.loadAd();
    }

}
