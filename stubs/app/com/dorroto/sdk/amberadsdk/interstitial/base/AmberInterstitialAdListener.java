/*
 * Stand-in for the ad SDK's interstitial listener, with the callbacks the app implements.
 */
package com.dorroto.sdk.amberadsdk.interstitial.base;

public interface AmberInterstitialAdListener {
    void onAdLoadSuccess(AmberInterstitialAd ad);

    void onAdClosed(AmberInterstitialAd ad);

    void onAdClick(AmberInterstitialAd ad);

    void onAdShow(AmberInterstitialAd ad);

    void onAdRequest(AmberInterstitialAd ad);

    void onError(String message);
}
