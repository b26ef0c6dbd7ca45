/*
 * Loads a Facebook banner. An empty placement is rejected through the banner listener. Otherwise
 * the placement id, prefixed with a fixed tag in debug builds, goes into a FacebookBannerAd
 * together with the load config, and that ad's load is started. Unlike the AdMob controllers, no
 * platform SDK is initialized here, and the app id is passed on unchanged.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AbsBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class FacebookBannerController extends AbsBannerController {

    public FacebookBannerController(Context context,
                                    int adTypeId, int adStep,
                                    String adKey, String adUnitId, String appId, String placementId,
                                    int bannerSize, IBannerAdListener listener) {
        // 50001 identifies the Facebook platform
        super(context, adTypeId, adStep, 50001,
                adKey, adUnitId, appId, placementId, bannerSize, listener);
    }

    @Override
    public void loadAd() {
        String placementId;
        // The stored field is checked before the debug prefix is added, so an empty placement
        // fails even in debug builds.
        if (TextUtils.isEmpty(this.placementId)) {
            AmberAdLog.e("facebook placementId is null");
            listener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        placementId = this.placementId;
        if (AmberAdSdkImpl.DEBUG) {
            // Example: a placement "123" becomes "IMG_16_9_APP_INSTALL#123"; the stored field
            // keeps "123".
            placementId = "IMG_16_9_APP_INSTALL#" + placementId;
        }

        // Argument order here is adLoadListener, then listener, matching the AdMob banner ad.
        FacebookBannerAd facebookBannerAd = new FacebookBannerAd(context,
                adTypeId, adStep, adKey, adUnitId, appId, placementId, bannerSize, adLoadListener, listener);
        facebookBannerAd.setLoadConfig(getLoadConfig());
        facebookBannerAd.loadAd();
    }

}
