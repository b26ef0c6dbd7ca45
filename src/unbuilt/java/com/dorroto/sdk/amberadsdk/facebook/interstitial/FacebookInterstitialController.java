/*
 * Loads a Facebook interstitial. It first rejects an empty stored placement through the
 * interstitial listener, and only then, in debug builds, prefixes the placement with a fixed tag.
 * A FacebookInterstitialAd is built with that placement and the load config, and its load starts.
 * No SDK initialization happens in this class, and appId passes through as given.
 */
package com.dorroto.sdk.amberadsdk.facebook.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AbsInterstitialController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class FacebookInterstitialController extends AbsInterstitialController {

    public FacebookInterstitialController(Context context,
                                          int adTypeId, int adStep,
                                          String adKey, String adUnitId, String appId, String placementId,
                                          IInterstitialAdListener listener) {
        // 50001 identifies the Facebook platform
        super(context, adTypeId, adStep, 50001,
                adKey, adUnitId, appId, placementId, listener);
    }

    @Override
    public void loadAd() {
        String placementId;
        // Validation uses the field itself, so debug builds cannot hide an empty placement.
        if (TextUtils.isEmpty(this.placementId)) {
            AmberAdLog.e("facebook placementId is null");
            listener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        placementId = this.placementId;
        if (AmberAdSdkImpl.DEBUG) {
            // For example, "abc" becomes "IMG_16_9_APP_INSTALL#abc" for this call only;
            // this.placementId stays "abc".
            placementId = "IMG_16_9_APP_INSTALL#" + placementId;
        }

        // Here listener precedes adLoadListener, the opposite of the Facebook banner ad's order.
        FacebookInterstitialAd facebookInterstitialAd = new FacebookInterstitialAd(context,
                adTypeId, adStep, adKey, adUnitId, appId, placementId, listener, adLoadListener);
        facebookInterstitialAd.setLoadConfig(getLoadConfig());
        facebookInterstitialAd.loadAd();
    }

}
