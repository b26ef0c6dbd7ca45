/*
 * Marks an ad's analytics adapter as loaded when a load succeeds. A multi native ad is unwrapped
 * and only its first inner ad that implements IAdAnalytics is marked, checked in the order native,
 * banner, interstitial. Any other ad is marked directly if it implements IAdAnalytics.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.dest;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.listener.delegate.SimpleAdListenerDelegate;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;

class AnalyticsDelegateImpl extends SimpleAdListenerDelegate {

  @Override
  public void onAdLoadSuccess(IAd ad) {
    if ((ad instanceof AmberMultiNativeAd)) {
      AmberMultiNativeAd multiNativeAd = (AmberMultiNativeAd)ad;

      AmberNativeAd nativeAd = multiNativeAd.getNativeAd();
      if ((nativeAd instanceof IAdAnalytics)) {
        ((IAdAnalytics)nativeAd).getAnalyticsAdapter().setAdLoaded(true);
        // The return stops the banner and interstitial checks, so only one inner ad is marked.
        return;
      }

      AmberBannerAd bannerAd = multiNativeAd.getBannerAd();
      if ((bannerAd instanceof IAdAnalytics)) {
        ((IAdAnalytics)bannerAd).getAnalyticsAdapter().setAdLoaded(true);
        return;
      }

      AmberInterstitialAd interstitialAd = multiNativeAd.getInterstitialAd();
      if ((interstitialAd instanceof IAdAnalytics))
        ((IAdAnalytics)interstitialAd).getAnalyticsAdapter().setAdLoaded(true);
    }
    else if ((ad instanceof IAdAnalytics))
      ((IAdAnalytics)ad).getAnalyticsAdapter().setAdLoaded(true);
  }
}
