/*
 * Loads an AdMob interstitial. It chooses the app and placement ids, with fixed ones in debug
 * builds, and initializes MobileAds. An empty placement is reported to the interstitial listener
 * before any ad is created. Otherwise it creates an AdMobInterstitialAd, hands it the load config
 * and starts it.
 */
package com.dorroto.sdk.amberadsdk.admob.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AbsInterstitialController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.google.android.gms.ads.MobileAds;

public class AdMobInterstitialController extends AbsInterstitialController {

    public AdMobInterstitialController(Context context,
                                       int adTypeId, int adStep,
                                       String adKey, String adUnitId, String appId, String placementId,
                                       IInterstitialAdListener listener) {
        // 50002 identifies the AdMob platform
        super(context, adTypeId, adStep, 50002, adKey, adUnitId, appId, placementId, listener);
    }

    @Override
    public void loadAd() {
        // Copied to locals so the debug branch overrides only this call.
        String appId = this.appId;
        String placementId = this.placementId;
        if (AmberAdSdkImpl.DEBUG) {
            appId = "ca-app-pub-3940256099942544";
            placementId = "ca-app-pub-3940256099942544/1033173712";
        }

        // Initialization happens on every load attempt and before validation; with no app id the
        // no-argument overload is used.
        if (TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context);
        } else {
            MobileAds.initialize(context, appId);
        }
        // Unreachable as a failure in debug builds, where placementId is always set above.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.e("admob placementId is null");
            listener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        // The caller's listener comes before adLoadListener here, the reverse of the banner ad's
        // argument order.
        AdMobInterstitialAd adMobInterstitialAd = new AdMobInterstitialAd(context,
                adTypeId, adStep, adKey, adUnitId, appId, placementId, listener, adLoadListener);
        adMobInterstitialAd.setLoadConfig(getLoadConfig());

        adMobInterstitialAd.loadAd();
    }

}
