/*
 * Loads a MoPub interstitial. loadAd rejects an empty placementId or an unavailable network
 * through adListener.onAdLoadFailure and returns without side effects. Otherwise it initialises
 * MoPubUtils with the effective id and builds and loads a MoPubInterstitialAd. adUnitId is never
 * checked here.
 */
package com.dorroto.sdk.amberadsdk.mopub.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AbsInterstitialController;
import com.dorroto.sdk.amberadsdk.mopub.MoPubUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.NetUtil;

public class MoPubInterstitialController extends AbsInterstitialController {

    public MoPubInterstitialController(Context context, int priority, int size, String appId,
                                       String placementId, String requestId, String adsCategory,
                                       IInterstitialAdListener listener) {
        super(context, priority, size, 50003, appId, placementId, requestId, adsCategory, listener);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.e("mopub placementId is null");
            adListener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        // Connectivity is tested with the utils NetUtil, after configuration, so a missing
        // placementId is reported first.
        if (!NetUtil.isNetworkAvailable(context)) {
            AmberAdLog.e("the network is unavailable");
            adListener.onAdLoadFailure(AdError.create(this, "the network is unavailable"));
            return;
        }

        String adPlacementId = placementId;
        // Under DEBUG one fixed id replaces placementId for both the MoPubUtils init and the ad.
        if (AmberAdSdkImpl.DEBUG) {
            adPlacementId = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
        }
        MoPubUtils.getInstance().init(context, adPlacementId);
        // The ad receives both the effective adPlacementId and the raw placementId; the two differ
        // only under DEBUG.
        MoPubInterstitialAd moPubInterstitialAd = new MoPubInterstitialAd(context, priority, size, adPlatform,
                adPlacementId, appId,
                placementId,
                adListener, loaderListener);
        // Load parameters must be set before loadAd so they take part in the request.
        moPubInterstitialAd.setLoadParams(getLoadParams());
        moPubInterstitialAd.loadAd();

    }
}
