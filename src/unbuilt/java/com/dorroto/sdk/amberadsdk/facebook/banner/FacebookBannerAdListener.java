/*
 * Relays Audience Network banner callbacks to the banner's listener, analytics and error reporter.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class FacebookBannerAdListener implements AdListener {
  /**
   * Must be assigned before any SDK callback arrives, since every callback dereferences it.
   */
  FacebookBannerAd banner;

  @Override
  public void onError(Ad ad, AdError adError) {
    // callbackDone is shared with onAdLoaded, so only the first load-or-error outcome is delivered
    // and later ones are dropped.
    if (!banner.callbackDone) {
      banner.callbackDone = true;
      com.dorroto.sdk.amberadsdk.ad.error.AdError amberAdError =
          com.dorroto.sdk.amberadsdk.ad.error.AdError.ofCode(banner,
              adError.getErrorCode(),
              adError.getErrorMessage());
      banner.adListener.onError(amberAdError);
      banner.errorReporter.reportError(adError.getErrorMessage());
    }
  }

  @Override
  public void onLoggingImpression(Ad ad) {
    banner.analyticsListener.trackImpression(banner);
  }

  @Override
  public void onAdLoaded(Ad ad) {
    if (!banner.callbackDone) {
      banner.callbackDone = true;
      // The AdView is attached before listeners hear of the load, so they can display it.
      banner.setAdView(banner.adView);
      banner.adListener.onAdLoaded(banner);
      banner.analyticsListener.trackLoaded(banner);
    }
  }

  @Override
  public void onAdClicked(Ad ad) {
    // Clicks and impressions are not gated by callbackDone and are reported every time.
    banner.adListener.onAdClick(banner);
    banner.analyticsListener.trackClick(banner);
  }

  FacebookBannerAdListener() {
  }
}
