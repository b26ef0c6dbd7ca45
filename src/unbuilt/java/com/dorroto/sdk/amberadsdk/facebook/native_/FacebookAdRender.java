/*
 * Renders a FacebookNativeAd into a layout described by an AmberViewBinder. createAdView inflates
 * and binds the layout. renderAdView wraps the root FrameLayout's content in a NativeAdLayout,
 * fills the text views and swaps in SDK MediaView, AdIconView and AdChoicesView. registerAdView
 * then registers click targets and starts impression tracking. The NativeAdLayout and view holder
 * are cached between calls, so an auto-refreshing ad updates views in place instead of re-wrapping
 * them.
 */
package com.dorroto.sdk.amberadsdk.facebook.native_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorroto.sdk.amberadsdk.Constant;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.natived.base.AmberAdRender;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeRendererHelper;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.natived.helper.ViewHolderHelper;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;

import java.util.Collections;
import java.util.List;

class FacebookAdRender implements AmberAdRender<FacebookNativeAd> {
  /**
   * Cached from the last full render and reused on auto-refresh, so updates write into views that
   * were already swapped.
   */
  private AmberNativeViewHolder viewHolder = null;

  private AmberViewBinder binder;
  private INativeAdListener listener;
  /**
   * Non-null once a full render has built a wrapper; together with viewHolder it selects the
   * in-place update path.
   */
  private NativeAdLayout adLayout = null;

  FacebookAdRender(AmberViewBinder binder, INativeAdListener listener) {
    this.binder = binder;
    this.listener = listener;
  }

  public View createAdView(Context context, ViewGroup container) {
    if (binder == null) {
      return null;
    }
    AmberAdLog.debug("FacebookAdRender：createAdView");
    if (container != null) {
      // Clears old children without requesting a layout pass. With attachToRoot false the inflated
      // view is not added to the container, so the caller must attach it.
      container.removeAllViewsInLayout();
    }
    View view =
        LayoutInflater.from(context).inflate(binder.layoutId, container, false);
    binder.bind(view);
    return view;
  }

  public void setBinder(AmberViewBinder binder) {
    this.binder = binder;
  }

  public void prepare(View nativeAdView, FacebookNativeAd ad) {
    // No click list is passed, so registerAdView falls back to the ad's stored clickable view.
    registerAdView(nativeAdView, null, ad);
  }

  public AmberNativeViewHolder renderAdView(View adView, FacebookNativeAd ad) {
    if (binder == null) {
      return null;
    }
    if (adView != null) {
      // In-place update needs an auto-refresh ad plus a cached layout and holder. Otherwise a new
      // NativeAdLayout is made, any earlier wrapper in adView is removed first so wrappers do not
      // nest, the holder is rebuilt from the binder, views are filled, and the content is wrapped
      // again.
      if (ad.isAutoRefresh() && adLayout != null && viewHolder != null) {
        updateNativeAdView(ad, adView);
      } else {
        adLayout = new NativeAdLayout(adView.getContext());
        unwrapAdLayout(adView);
        viewHolder = AmberNativeViewHolder.fromViewBinder(adView, binder);
        updateNativeAdView(ad, adView);
        wrapAdLayout(adLayout, adView);
      }
    }
    // The cached holder is returned even when adView is null; it is null before any render, or
    // left over from an earlier view.
    return viewHolder;
  }

  public void registerAdView(View nativeAdView, List<View> clickableViews,
                             FacebookNativeAd ad) {
    if (nativeAdView == null) {
      return;
    }
    NativeAd nativeAd = ad.getNativeAd();
    if (nativeAd != null) {
      // Click targets come from the caller's list if it is non-empty, else the single clickable
      // view set during rendering, else the overload with no click list.
      if (clickableViews == null || clickableViews.size() == 0) {
        if (ad.getClickableView() != null) {
          nativeAd.registerViewForInteraction(nativeAdView,
              ad.getMediaView(), ad.getAdIconView(), Collections.singletonList(ad.getClickableView()));
        } else {
          nativeAd.registerViewForInteraction(nativeAdView,
              ad.getMediaView(), ad.getAdIconView());
        }
      } else {
        nativeAd.registerViewForInteraction(nativeAdView,
            ad.getMediaView(), ad.getAdIconView(), clickableViews);
      }
    }
    // Runs on every registration, including each refresh, and each call creates a new tracker.
    trackImpression(nativeAdView, ad);
  }

  private void unwrapAdLayout(View adView) {
    // Remove ad layout from view hierarchy
    // adView is root of xml layout, it should be a FrameLayout

    if (!(adView instanceof FrameLayout) || adView.getId() != Constant
        .defaultCode) {
      return;
    }

    // 1012 is the id wrapAdLayout gives the NativeAdLayout, so this finds the wrapper from a
    // previous render.
    View adLayoutView = adView.findViewById(1012);

    if (adLayoutView != null) {
      ViewGroup adViewViewGroup = (ViewGroup) adView;
      // The wrapper's index is kept so its first child goes back into the same slot, preserving
      // sibling order.
      int adCardIndex = adViewViewGroup.indexOfChild(adLayoutView);
      adViewViewGroup.removeView(adLayoutView);

      // Add native contentView view back to the view hierarchy
      ViewGroup adCardAdViewGroup = (ViewGroup) adLayoutView;
      View adLayoutViewChild = adCardAdViewGroup.getChildAt(0);
      // Remove contentView view from ad container view
      if (adLayoutViewChild != null) {
        adCardAdViewGroup.removeView(adLayoutViewChild);
        // Add contentView view back to the original index
        adViewViewGroup.addView(adLayoutViewChild, adCardIndex);
      }
    }
  }

  private void wrapAdLayout(NativeAdLayout adLayout, View adView) {
    if (adView instanceof FrameLayout && adView.getId() == Constant
        .defaultCode) {
      adLayout.setId(1012);

      FrameLayout adCard = (FrameLayout) adView;
      // Only the card's first child is wrapped; any other children stay outside the
      // NativeAdLayout, which is appended as the last child and fills the card.
      View adContentView = adCard.getChildAt(0);

      adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
          .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
          .MATCH_PARENT));

      adCard.removeView(adContentView);
      adLayout.addView(adContentView);
      adCard.addView(adLayout);
    } else {
      AmberAdLog
          .warn(
              "FacebookAdRender：Couldn't add facebook native ad view. " +
                  "Wrapping view not found.");
    }
  }

  private void updateNativeAdView(FacebookNativeAd ad, View adView) {
    NativeAdBase nativeAd = ad.getNativeAd();
    // When the SDK ad is absent nothing is updated, and the views keep their previous content.
    if (nativeAd != null) {
      // UnRegister view first
      nativeAd.unregisterView();

      AmberNativeRendererHelper.setText(viewHolder.titleView,
          nativeAd.getAdvertiserName());
      AmberNativeRendererHelper.setText(viewHolder.textView,
          nativeAd.getAdBodyText());
      AmberNativeRendererHelper.setText(viewHolder.callToActionView,
          nativeAd.getAdCallToAction());

      // Create new media view
      final MediaView mediaView = new MediaView(adView.getContext());
      // A new MediaView replaces whatever sits in mainImageView. The holder is updated so the next
      // refresh replaces this MediaView and not a detached view.
      ViewHolderHelper.replaceView(viewHolder.mainImageView,
          mediaView);
      viewHolder.mainImageView = mediaView;
      // The call-to-action view becomes the ad's clickable view, which registerAdView uses when no
      // click list is given.
      ad.setClickableView(viewHolder.callToActionView);

      AmberAdLog.debug("FacebookAdRender：updateNativeAdView");
      mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
          .OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
          int w = mediaView.getWidth();
          AmberAdLog.debug("FacebookAdRender：change media view size" +
              " width:" + w);
          // Height is width divided by 1.91, truncated: width 382 gives 200. While width is 0 the
          // listener stays attached. It is removed only once height exceeds 1: width 3 gives 1 and
          // keeps listening, width 4 gives 2 and stops.
          lp.height = (int) (w / 1.91f);
          mediaView.setLayoutParams(lp);

          if (lp.height > 1) {
            mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
        }
      });

      ad.setMediaView(mediaView);

      AdIconView adIconView = new AdIconView(adView.getContext());
      // The icon is swapped only when the layout has an icon slot, after clearing its image. The
      // AdIconView is handed to the ad either way, so registration receives it even if it is not
      // attached.
      if (viewHolder.iconImageView != null) {
        if (viewHolder.iconImageView instanceof ImageView) {
          ((ImageView) (viewHolder.iconImageView)).setImageResource(0);
        }
        // Bind view if view not null
        ViewHolderHelper
            .replaceView(viewHolder.iconImageView, adIconView);
        viewHolder.iconImageView = adIconView;
      }
      ad.setAdIconView(adIconView);

      // Setting ad choices view
      AdChoicesView adChoiceView = new AdChoicesView(adView
          .getContext(), nativeAd, true);
      // AdChoicesView is tied to this SDK ad, so a new one is created and swapped into the slot on
      // every update.
      ViewHolderHelper.replaceView(viewHolder.adChoicesView,
          adChoiceView);
      viewHolder.adChoicesView = adChoiceView;
    }
  }

  /**
   * Gives the tracker thresholds of 50 percent and 1000 ms. setImpressionRecorded reports onAdShow
   * through the listener supplied at construction, not through the ad's adListener.
   */
  public void trackImpression(View view, final FacebookNativeAd ad) {
    // Create parent view tracker and check the ad view is on screen
    new AmberImpressionTracker(view.getContext()).addView(view, new AmberImpressionInterface() {
      @Override
      public void setImpressionRecorded() {
        listener.onAdShow(ad);
      }

      @Override
      public void recordImpression(View adView) {

      }

      @Override
      public int getImpressionMinPercentageViewed() {
        return 50;
      }

      @Override
      public int getImpressionMinTimeViewed() {
        return 1000;//1 s
      }

      @Override
      public boolean isImpressionRecorded() {
        return false;
      }

    });
  }
}
