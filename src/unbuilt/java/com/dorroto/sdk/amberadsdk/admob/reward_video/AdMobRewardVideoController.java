/*
 * Loads an AdMob rewarded video. It picks app and placement ids, with fixed values in debug
 * builds, and initializes MobileAds. An empty placement is reported through the reward video
 * listener. Otherwise it creates an AdMobRewardVideoAd, gives it the controller's load config and
 * starts its load.
 */
package com.dorroto.sdk.amberadsdk.admob.reward_video;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.reward.video.base.AbsRewardVideoController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.google.android.gms.ads.MobileAds;

public class AdMobRewardVideoController extends AbsRewardVideoController {

    public AdMobRewardVideoController(Context context,
                                      int adTypeId, int adStep,
                                      String adKey, String adUnitId, String appId, String placementId,
                                      IRewardVideoAdListener listener) {
        // 50002 identifies the AdMob platform
        super(context, adTypeId, adStep, 50002, adKey, adUnitId, appId, placementId, listener);
    }

    @Override
    public void loadAd() {
        // Locals let debug builds substitute ids for this call only.
        String appId = this.appId;
        String placementId = this.placementId;
        if (AmberAdSdkImpl.DEBUG) {
            appId = "ca-app-pub-3940256099942544";
            placementId = "ca-app-pub-3940256099942544/5224354917";
        }

        // MobileAds is initialized before validation on each call; with no app id the overload
        // without one is used.
        if (TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context);
        } else {
            MobileAds.initialize(context, appId);
        }
        // Only a release build can reach this failure, because debug builds always have a
        // placement here.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.e("admob placementId is null");
            listener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        // The argument order is listener, then adLoadListener, as in the interstitial controller.
        AdMobRewardVideoAd adMobRewardVideoAd = new AdMobRewardVideoAd(context,
                adTypeId, adStep, adKey, adUnitId, appId, placementId, listener, adLoadListener);
        adMobRewardVideoAd.setLoadConfig(getLoadConfig());

        adMobRewardVideoAd.loadAd();
    }

}
