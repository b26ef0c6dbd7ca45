/*
 * Splash ad lifecycle callbacks; every event receives the ad except a failure, which receives only
 * a message.
 */
package com.dorroto.sdk.amberadsdk.splash.base;

public interface AmberSplashAdListener {
    void onAdLoaded(AmberSplashAd ad);

    void onAdShown(AmberSplashAd ad);

    void onAdFailed(String message);

    void onAdClicked(AmberSplashAd ad);

    void onAdClosed(AmberSplashAd ad);

    void onAdExpired(AmberSplashAd ad);
}
