/*
 * Validates a native ad request and hands it to a FacebookNativeAd, which performs the actual
 * load. loadAd checks placementId and then adUnitId, and reports the first gap through
 * adListener.onAdLoadFailure rather than throwing. Only when both are present does it build the ad
 * with the inherited context, listeners and load parameters, and start it.
 */
package com.dorroto.sdk.amberadsdk.facebook.native_;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AbsNativeController;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class FacebookNativeController extends AbsNativeController {

    public FacebookNativeController(Context context, int priority, int size,
                                    String appId, String placementId, String requestId, String adsCategory,
                                    AmberViewBinder viewBinder, INativeAdListener listener) {

        // Every instance passes the same fixed constant 50001 to AbsNativeController; callers
        // cannot supply it.
        super(context, priority, size, 50001, appId, placementId, requestId, adsCategory, viewBinder, listener);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.e("facebook native placementId is null");
            adListener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            AmberAdLog.e("facebook adUnitId is null");
            adListener.onAdLoadFailure(AdError.create(this, "adUnitId is null"));
            return;
        }

        String adPlacementId = placementId;
        // Under DEBUG the id sent to the ad gets a prefix, so placementId "123" becomes
        // "IMG_16_9_APP_INSTALL#123", while the placementId field keeps its value.
        if (AmberAdSdkImpl.DEBUG) {
            adPlacementId = "IMG_16_9_APP_INSTALL" + "#" + placementId;
        }
        FacebookNativeAd nativeAd = new FacebookNativeAd(context, priority, size, adPlatform, adUnitId,
                appId, adPlacementId, viewBinder, adListener, loaderListener);
        // Load parameters are set before loadAd so they are in place when the request starts.
        nativeAd.setLoadParams(getLoadParams());
        nativeAd.loadAd();
    }
}
