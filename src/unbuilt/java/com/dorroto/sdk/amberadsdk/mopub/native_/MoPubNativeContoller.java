/*
 * Loads a MoPub native ad through MoPubNativeAd. loadAd checks the configuration (placementId,
 * viewBinder, adUnitId) and then connectivity, and reports the first failure to
 * adListener.onAdLoadFailure. It then initialises MoPubUtils with the effective placement id and
 * builds and starts the ad with the view binder and both listeners.
 */
package com.dorroto.sdk.amberadsdk.mopub.native_;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.mopub.MoPubUtils;
import com.dorroto.sdk.amberadsdk.natived.base.AbsNativeController;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.NetUtil;

public class MoPubNativeContoller extends AbsNativeController {

    public MoPubNativeContoller(Context context, int priority, int size, String appId,
                                String placementId, String requestId, String adsCategory,
                                AmberViewBinder viewBinder, INativeAdListener listener) {
        super(context, priority, size, 50003, appId, placementId, requestId, adsCategory, viewBinder,
                listener);
    }

    @Override
    public void loadAd() {

        // A null viewBinder is rejected in the same branch as an empty placementId and gets the
        // same "placementId is null" message.
        if (TextUtils.isEmpty(placementId) || viewBinder == null) {
            AmberAdLog.e("mopub native placementId is null");
            adListener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }
        // Unlike the MoPub banner and interstitial controllers, this one requires adUnitId,
        // because the ad is built with it.
        if (TextUtils.isEmpty(adUnitId)) {
            AmberAdLog.e("mopob adUnitId is null");
            adListener.onAdLoadFailure(AdError.create(this, "adUnitId is null"));
            return;
        }

        // The network is checked last, so configuration errors surface even offline.
        if (!NetUtil.isNetworkAvailable(context)) {
            AmberAdLog.e("the network is unavailable");
            adListener.onAdLoadFailure(AdError.create(this, "the network is unavailable"));
            return;
        }

        String adPlacementId = placementId;

        // Under DEBUG a fixed id replaces placementId for the init and the ad.
        if (AmberAdSdkImpl.DEBUG) {
            adPlacementId = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
        }

        // MoPubUtils init runs on every load, always before the ad is built.
        MoPubUtils.getInstance().init(context, adPlacementId);

        MoPubNativeAd moPubNativeAd = new MoPubNativeAd(context, priority, size, adPlatform, adUnitId, appId,
                adPlacementId, viewBinder, adListener,
                loaderListener);
        // Parameters go on before loadAd so the request uses them.
        moPubNativeAd.setLoadParams(getLoadParams());
        moPubNativeAd.loadAd();
    }
}
