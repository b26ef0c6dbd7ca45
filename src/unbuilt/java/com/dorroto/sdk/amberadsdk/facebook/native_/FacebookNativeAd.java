/*
 * Loads an Audience Network native ad, copies its text and image URLs into the framework's native
 * fields, and delegates view work to a FacebookAdRender; it also serves as the SDK listener. With
 * auto-refresh on, each prepare schedules a delayed reload on the main handler. The reload
 * recreates the SDK ad, and when it loads, the saved container and click views are rendered and
 * prepared again, which schedules the next cycle. Only the first load reaches
 * adListener.onAdLoaded.
 */
package com.dorroto.sdk.amberadsdk.facebook.native_;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TickerManager;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.List;

public class FacebookNativeAd extends AmberNativeAdImpl implements NativeAdListener {
  private View clickableView;
  private AdIconView adIconView;
  private MediaView mediaView;
  private NativeAd nativeAd;
  private boolean firstLoadDone = false;
  private FacebookAdRender adRender;
  private View adContainerView = null;
  private List<View> clickableViews = null;
  /**
   * Creates a new SDK ad before loading, because initAd destroys the previous one.
   */
  private final Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      initAd();
      loadAd();
    }
  };

  public FacebookNativeAd(Context context,
                          NativeAdConfig config) {
    super(context, config);
    adRender =
        new FacebookAdRender(config.viewBinder, (INativeAdListener) config.listener);
    initAd();
  }

  /**
   * Replaces nativeAd with a new instance each call, destroying the previous one.
   */
  public void initAd() {
    AmberAdLog.debug("facebook：initAd");
    AmberAdLog.info("facebook：placementId = " + placementId);
    if (nativeAd != null) {
      nativeAd.destroy();
    }
    nativeAd = new NativeAd(AbstractAd.getAppContext(), placementId);
    nativeAd.setAdListener(this);
  }

  public void loadAd() {
    NativeAdBase base = nativeAd;
    if (base != null) {
      base.loadAd();
      adListener.onAdRequest(this);
      analyticsListener.trackRequest(this);
    } else {
      // Reached only if nativeAd is null. The failure is reported once, guarded by the same
      // callbackDone flag as the SDK callbacks.
      if (!callbackDone) {
        callbackDone = true;
        AdError error =
            AdError.ofMessage(this,
                "Failed to build NativeAd");
        adListener.onError(error);
      }
    }
  }

  @Override
  public View createAdView(ViewGroup container) {
    AmberAdLog.debug("facebook：createAdView");
    return adRender == null ? null : adRender
        .createAdView(AbstractAd
            .getAppContext(), container);
  }

  @Override
  public void setViewBinder(AmberViewBinder viewBinder) {
    if (adRender != null && viewBinder != null) {
      adRender.setBinder(viewBinder);
    }
  }

  @Override
  public void prepare(View nativeAdView) {
    prepareWithClickViews(nativeAdView, null);
  }

  @Override
  public void prepareWithClickViews(View nativeAdView,
                                    List<View> clickableViews) {
    AmberAdLog.debug("facebook：prepare");
    // Saved so a refresh load can re-register the same click views.
    this.clickableViews = clickableViews;
    if (adRender != null) {
      // A null list goes through prepare and the default targets. A non-null list goes to
      // registerAdView, which treats an empty list like null.
      if (clickableViews == null) {
        adRender.prepare(nativeAdView, this);
      } else {
        adRender.registerAdView(nativeAdView, clickableViews, this);
      }

      // Every prepare, including the one after a refresh, tries to schedule the next cycle;
      // scheduleRefresh ignores the call while one is pending.
      if (autoRefreshEnabled) {
        // 开始下次刷新
        scheduleRefresh(refreshInterval);
      }
    }
  }

  @Override
  public AmberNativeViewHolder renderAdView(View nativeAdView) {
    AmberAdLog.debug("facebook：renderAdView");
    // Saved so the refresh path in onAdLoaded can render into the same container.
    adContainerView = nativeAdView;
    return adRender == null ? null : adRender
        .renderAdView(nativeAdView, this);
  }

  public View getClickableView() {
    return clickableView;
  }

  public void setClickableView(View clickableView) {
    this.clickableView = clickableView;
  }

  public AdIconView getAdIconView() {
    return adIconView;
  }

  public void setAdIconView(AdIconView adIconView) {
    this.adIconView = adIconView;
  }

  public MediaView getMediaView() {
    return mediaView;
  }

  public void setMediaView(MediaView mediaView) {
    this.mediaView = mediaView;
  }

  NativeAd getNativeAd() {
    return nativeAd;
  }

  @Override
  public void scheduleRefresh(long millis) {
    // A pending refresh makes this a no-op, and intervals under 10 seconds are dropped: 5000 ms
    // schedules nothing, while 10000 ms posts refreshRunnable.
    if (refreshPending) {
      return;
    }
    if (millis < 10 * 1000) {
      return;
    }

    super.scheduleRefresh(millis);

    TickerManager.Ticker.mainHandler.postDelayed(refreshRunnable, millis);
  }

  @Override
  public void onAdLoaded(Ad ad) {
    // Clearing the flag on load, and likewise on error, lets the next prepare schedule another
    // refresh.
    refreshPending = false;
    if (nativeAd != null) {
      bindAdData(nativeAd);
      // The first load notifies listeners once. Later loads only re-render and re-register when
      // auto-refresh is enabled.
      if (firstLoadDone) {
        if (autoRefreshEnabled) {
          //重新刷新布局

          AmberAdLog.debug("facebook：onRefresh");
          renderAdView(adContainerView);
          prepareWithClickViews(adContainerView, clickableViews);
        }
      } else {
        firstLoadDone = true;
        if (!callbackDone) {
          callbackDone = true;
          adListener.onAdLoaded(this);
          analyticsListener.trackLoaded(this);
        }
      }
    }
  }

  private void bindAdData(NativeAd nativeAd) {
    if (nativeAd != null) {
      setTitle(nativeAd.getAdvertiserName());
      setDescription(nativeAd.getAdBodyText());
      // Image URLs are set only when the SDK returns that image, so a refresh without a cover
      // image keeps the previous cover URL.
      if (nativeAd.getAdCoverImage() != null) {
        setCoverImageUrl(nativeAd.getAdCoverImage().getUrl());
      }
      if (nativeAd.getAdIcon() != null) {
        setIconImageUrl(nativeAd.getAdIcon().getUrl());
      }
      setCallToAction(nativeAd.getAdCallToAction());
    }
  }

  @Override
  public void onError(Ad ad, com.facebook.ads.AdError adError) {
    refreshPending = false;
    if (!callbackDone) {
      callbackDone = true;
      AdError amberAdError =
          com.dorroto.sdk.amberadsdk.ad.error.AdError.ofCode(this,
              adError == null ? -1 : adError.getErrorCode(), adError == null ? "" :
              adError.getErrorMessage());
      adListener.onError(amberAdError);
      if (adError != null) {
        errorReporter.reportError(adError.getErrorMessage());
      }
    }
  }

  @Override
  public void onAdClicked(Ad ad) {
    adListener.onAdClick(this);
    analyticsListener.trackClick(this);
  }

  @Override
  public void onLoggingImpression(Ad ad) {
    analyticsListener.trackImpression(this);
  }

  @Override
  public void onMediaDownloaded(Ad ad) {

  }

  @Override
  protected void doDestroy() {
    // The pending refresh is removed first so it cannot recreate the SDK ad after destroy.
    TickerManager.Ticker.mainHandler.removeCallbacks(refreshRunnable);
    if (nativeAd != null) {
      nativeAd.destroy();
    }
    onDestroyed();
  }
}
