/*
 * Stand-in for the ad SDK's interstitial listener, under the names the app implements: a loaded,
 * b closed, c clicked, d shown, e requested, g(message) failed.
 */
package com.dorroto.sdk.amberadsdk.interstitial.base;

public interface AmberInterstitialAdListener {
    void a(AmberInterstitialAd ad);

    void b(AmberInterstitialAd ad);

    void c(AmberInterstitialAd ad);

    void d(AmberInterstitialAd ad);

    void e(AmberInterstitialAd ad);

    void g(String message);
}
