/*
 * Events that MainPresenter reports to its screen: ad loading, showing, closing and errors for the
 * first-launch and start interstitials, plus routing, permission and share steps.
 */
package com.ch.castto.ui.main;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

public interface MainAdCallbacks {
    void onAdError(String errorMsg);

    void onFirstAdClosed(AmberInterstitialAd ad);

    void showGuidePage();

    void showMainScreen();

    void onAdLoaded(AmberInterstitialAd ad);

    void onAdShown();

    void onAdClosed(AmberInterstitialAd ad);

    void onFirstAdLoaded(AmberInterstitialAd ad);

    void onPremiumUser();

    void onPermissionCheck();

    void onGuidePageReady();

    void onShareApp();

    /**
     * Receives the manager before loadAd() is invoked on it.
     */
    void onStartManagerReady(AmberInterstitialManager manager);

    /**
     * Receives the first-launch manager before loadAd() is invoked on it.
     */
    void onFirstManagerReady(AmberInterstitialManager manager);

    void onPermissionFinished();
}
