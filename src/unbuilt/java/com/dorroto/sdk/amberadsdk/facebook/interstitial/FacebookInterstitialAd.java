/*
 * Wraps an Audience Network interstitial. The constructor creates the SDK ad for placementId and
 * installs a listener that forwards load, error, click, impression and dismissal events to
 * adListener and analyticsListener. loadAd starts a request, showAd displays the loaded ad, and
 * doDestroy releases the ad and silences the listener.
 */
package com.dorroto.sdk.amberadsdk.facebook.interstitial;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAd extends AmberInterstitialAdImpl {
  private InterstitialAd interstitialAd;

  public FacebookInterstitialAd(Context context, InterstitialAdConfig config) {
    super(context, config);
    initAd();
  }

  protected void initAd() {
    AmberAdLog.debug("FacebookInterstitialAd：initAd");
    // The SDK ad is built on the application context, not the context passed to the constructor.
    interstitialAd = new InterstitialAd(AbstractAd.getAppContext(), placementId);
    AmberAdLog.info("FacebookInterstitialAd：placementId = " + placementId);
    interstitialAd.setAdListener(new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        adListener.onAdClosed(FacebookInterstitialAd.this);
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        // Load and error share callbackDone, so only the first outcome for this instance reaches
        // adListener; a later load or error is ignored.
        if (!callbackDone) {
          callbackDone = true;
          com.dorroto.sdk.amberadsdk.ad.error.AdError adError3 =
              com.dorroto.sdk.amberadsdk.ad.error.AdError.ofCode(FacebookInterstitialAd.this, adError.getErrorCode(), adError.getErrorMessage());
          adListener.onError(adError3);
          errorReporter.reportError(adError.getErrorMessage());
        }
      }

      @Override
      public void onAdLoaded(Ad ad) {
        if (!callbackDone) {
          callbackDone = true;
          adListener.onAdLoaded(FacebookInterstitialAd.this);
          analyticsListener.trackLoaded(FacebookInterstitialAd.this);
        }
      }

      @Override
      public void onAdClicked(Ad ad) {
        adListener.onAdClick(FacebookInterstitialAd.this);
        analyticsListener.trackClick(FacebookInterstitialAd.this);
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        // Impression logging is what reports onAdShow; onInterstitialDisplayed does nothing.
        adListener.onAdShow(FacebookInterstitialAd.this);
        analyticsListener.trackImpression(FacebookInterstitialAd.this);
      }
    });
  }

  @Override
  public void showAd() {
    AmberAdLog.debug("FacebookInterstitialAd：showAd");
    // interstitialAd is created in the constructor, so it is non-null here; call this after
    // onAdLoaded.
    interstitialAd.show();
  }

  public void loadAd() {
    AmberAdLog.debug("FacebookInterstitialAd：loadAd");
    interstitialAd.loadAd();
    // Request callbacks fire once the SDK load has been issued, not when it completes.
    adListener.onAdRequest(this);
    analyticsListener.trackRequest(this);
  }

  @Override
  protected void doDestroy() {
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    // Replacing the listener with the empty one means any later adListener call on this object no
    // longer reaches the caller.
    adListener = AmberInterstitialAd.EMPTY_AD_LISTENER;
    onDestroyed();
  }
}
