/*
 * Loads an AdMob banner. It picks the app and placement ids, initializes MobileAds and rejects an
 * empty placement through the listener. It then builds an AdMobBannerAd carrying the controller's
 * load config and starts that ad's own load. The ad gets both the controller's adLoadListener and
 * the caller's banner listener, so a result can reach both.
 */
package com.dorroto.sdk.amberadsdk.admob.banner;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AbsBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.google.android.gms.ads.MobileAds;

public class AdMobBannerController extends AbsBannerController {

    public AdMobBannerController(Context context,
                                 int adTypeId, int adStep,
                                 String adKey, String adUnitId, String appId, String placementId,
                                 int bannerSize, IBannerAdListener listener) {
        // 50002 identifies the AdMob platform
        super(context, adTypeId, adStep, 50002, adKey, adUnitId, appId, placementId, bannerSize, listener);
    }

    @Override
    public void loadAd() {
        // Locals let the debug override swap ids without touching the controller's stored fields.
        String appId = this.appId;
        String placementId = this.placementId;
        if (AmberAdSdkImpl.DEBUG) {
            appId = "ca-app-pub-3940256099942544";
            placementId = "ca-app-pub-3940256099942544/6300978111";
        }

        // MobileAds is initialized before the placement check, so it runs even when this load then
        // fails; an empty app id takes the overload without an id.
        if (TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context);
        } else {
            MobileAds.initialize(context, appId);
        }
        // In debug builds this check cannot fail, because the placement was replaced above.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.e("admob placementId is null");
            listener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        AdMobBannerAd adMobBannerAd = new AdMobBannerAd(context,
                adTypeId, adStep, adKey, adUnitId, appId, placementId, bannerSize, adLoadListener, listener);
        // The config must be set before loadAd so the ad's load sees it.
        adMobBannerAd.setLoadConfig(getLoadConfig());

        adMobBannerAd.loadAd();
    }

}
