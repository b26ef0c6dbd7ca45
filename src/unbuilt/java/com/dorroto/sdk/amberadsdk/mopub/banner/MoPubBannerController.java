/*
 * Checks a MoPub banner request, initialises MoPubUtils with the id that will be requested, then
 * creates a MoPubBannerAd and starts it. An empty placementId or missing network reports to
 * adListener.onAdLoadFailure and returns before any SDK init or ad object exists. adUnitId is
 * passed along unchecked.
 */
package com.dorroto.sdk.amberadsdk.mopub.banner;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.net.NetUtil;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AbsBannerController;
import com.dorroto.sdk.amberadsdk.mopub.MoPubUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class MoPubBannerController extends AbsBannerController {

    public MoPubBannerController(Context context, int priority, int size,
                                 String appId, String placementId, String requestId,
                                 String adsCategory,
                                 int bannerType, IBannerAdListener moPubAdListener) {
        super(context, priority, size, 50003,
                appId, placementId, requestId, adsCategory, bannerType, moPubAdListener);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.e("mopub placementId is null");
            adListener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        // The network check runs after the placementId check, so a configuration error is reported
        // even when offline.
        if (!NetUtil.hasNetWork(context)) {
            AmberAdLog.e("the network is unavailable");
            adListener.onAdLoadFailure(AdError.create(this, "the network is unavailable"));
            return;
        }

        String adPlacementId = placementId;
        // Under DEBUG a fixed id replaces placementId: bannerType 1003 gets its own value, and
        // every other type shares a second one.
        if (AmberAdSdkImpl.DEBUG) {
            if (bannerType == 1003) {
                adPlacementId = "YOUR_MOPUB_BANNER_1003_AD_UNIT_ID";
            } else {
                adPlacementId = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
            }
        }

        // Init always happens on each load and before the ad is built, using the same id the ad
        // receives.
        MoPubUtils.getInstance().init(context, adPlacementId);

        MoPubBannerAd moPubBannerAd = new MoPubBannerAd(context, priority, size, adPlatform, adUnitId, appId,
                adPlacementId, bannerType, loaderListener, adListener);
        // Parameters are attached before loadAd so the request starts with them.
        moPubBannerAd.setLoadParams(this.getLoadParams());
        moPubBannerAd.loadAd();
    }
}
