/*
 * Renders an AdMob native ad into a layout inflated from an AmberViewBinder. createAdView inflates
 * the layout, and renderAdView fills a view holder and registers its views on a NativeAdViewCompat
 * wrapper. That wrapper is inserted between the root FrameLayout and its first child.
 * prepareAdView starts an impression tracker that reports the show to the native listener.
 * viewHolder and adViewCompat are kept between calls, so an auto-refreshing ad can rebind new
 * assets into the existing wrapper instead of building it again.
 */
package com.dorroto.sdk.amberadsdk.admob.native_;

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
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

class AdMobAdvancedRender implements AmberAdRender<AdMobNativeAd>{

    /**
     * When null, both createAdView and renderAdView return null; setViewBinder can replace it
     * later.
     */
    private AmberViewBinder viewBinder;
    private INativeAdListener adListener;

    AdMobAdvancedRender(AmberViewBinder viewBinder, INativeAdListener adListener) {
        this.viewBinder = viewBinder;
        this.adListener = adListener;
    }

    /**
     * Both are kept after the first full render; the auto-refresh path in renderAdView reuses
     * them.
     */
    private AmberNativeViewHolder viewHolder = null;
    private NativeAdViewCompat adViewCompat = null;


    public View createAdView(Context context, ViewGroup adContainer) {
        if (viewBinder == null) {
            return null;
        }
        AmberAdLog.i("AdmobAdvancedRender\uff1acreateAdView");
        if (adContainer != null) {
            // Clears the container without requesting a layout pass; the inflated view is not
            // attached to it and must be added by the caller.
            adContainer.removeAllViewsInLayout();
        }
        // attachToRoot is false, so the container only supplies layout parameters.
        View adView = LayoutInflater.from(context).inflate(viewBinder.layoutId, adContainer, false);
        viewBinder.onViewCreated(adView);
        return adView;
    }

    public void prepareAdView(View adView, List<View> clickableViews, AdMobNativeAd nativeAd) {
        // clickableViews is not used; preparing only starts impression tracking for a non-null
        // view.
        if (adView != null) {
            trackImpression(adView,nativeAd);
        }
    }

    public AmberNativeViewHolder renderAdView(View adView, AdMobNativeAd nativeAd) {
        if (viewBinder == null) {
            return null;
        }
        AmberAdLog.i("AdmobAdvancedRender\uff1arenderAdView");
        if (adView != null) {
            // Refreshing reuses the existing holder and wrapper. Otherwise the view is unwrapped
            // first, so rendering the same view again does not nest one wrapper inside another.
            if (nativeAd.isAutoRefresh() && adViewCompat != null) {
                updateNativeAdView(viewHolder, nativeAd.getAdSource(), adViewCompat);
            } else {
                viewHolder = AmberNativeViewHolder.create(adView, viewBinder);
                unwrapAdView(adView);
                adViewCompat = NativeAdViewCompat.create(nativeAd.getAdSource(), viewHolder.mainView.getContext());
                updateNativeAdView(viewHolder, nativeAd.getAdSource(), adViewCompat);
                wrapAdView(adViewCompat, adView);
            }
        }

        // Returns the cached holder, which is still null if no non-null view has been rendered
        // yet.
        return viewHolder;
    }

    public void trackImpression(View adView, final AdMobNativeAd nativeAd) {
        // Each call creates a new tracker. The callbacks below return false for
        // isImpressionRecorded and use 50 as the minimum percentage viewed and 1000 as the minimum
        // time viewed, and setImpressionRecorded reports onAdShow to the native listener.
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(adView.getContext());
        impressionTracker.addView(adView, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View adView) {

            }

            @Override
            public boolean isImpressionRecorded() {
                return false;
            }

            @Override
            public void setImpressionRecorded() {
                adListener.onAdShow(nativeAd);
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }

    public void setViewBinder(AmberViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    private void wrapAdView(NativeAdViewCompat adViewCompat, View adView) {
        // Wrapping happens only when the root is a FrameLayout whose id equals
        // Constant.defaultCode; any other layout gets no AdMob wrapper.
        if (adView instanceof FrameLayout && adView.getId() == Constant.defaultCode) {
            ViewGroup wrappingView = adViewCompat.getViewGroup();
            // unwrapAdView finds the wrapper by this same id, 1002, so the two values must stay
            // equal.
            wrappingView.setId(1002);
            FrameLayout originAdView = (FrameLayout) adView;
            // The root's first child moves into the wrapper, and the wrapper is appended to the
            // root in its place.
            View clickView = originAdView.getChildAt(0);
            wrappingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            originAdView.removeView(clickView);
            wrappingView.addView(clickView);
            originAdView.addView(wrappingView);
        } else {
            AmberAdLog.warn("AdmobAdvancedRender\uff1aCouldn't add admob native ad view. Wrapping view not found.");
        }
    }

    private void unwrapAdView(View adView) {
        if (adView instanceof FrameLayout && adView.getId() == Constant.defaultCode) {
            View wrappingView = adView.findViewById(1002);
            if (wrappingView != null) {
                ViewGroup adParent = (ViewGroup) adView;
                // The wrapper's index is kept so its inner child goes back into the same slot.
                int index = adParent.indexOfChild(wrappingView);
                adParent.removeView(wrappingView);
                ViewGroup wrappingGroup = (ViewGroup) wrappingView;
                View clickView = wrappingGroup.getChildAt(0);
                if (clickView != null) {
                    wrappingGroup.removeView(clickView);
                    adParent.addView(clickView, index);
                }
            }
        }
    }

    /**
     * Fills the holder's views with the ad source's assets and registers them on the ad view wrapper.
     *
     * @param viewHolder       the view holder of ad
     * @param nativeAd         admob native ad source
     * @param adViewCompat     ad view wrapper
     */
    private void updateNativeAdView(AmberNativeViewHolder viewHolder,
                                    NativeAdSourceCompat nativeAd,
                                    NativeAdViewCompat adViewCompat) {
        if (nativeAd != null) {
            // The ad is set on the wrapper here and again at the end, after all asset views have
            // been registered.
            adViewCompat.setNativeAd(nativeAd);
            AmberNativeRendererHelper.bindText(viewHolder.titleView, nativeAd.getHeadline());
            adViewCompat.setHeadlineView(viewHolder.titleView);
            AmberNativeRendererHelper.bindText(viewHolder.textView, nativeAd.getBody());
            adViewCompat.setBodyView(viewHolder.textView);
            AmberNativeRendererHelper.bindText(viewHolder.callToActionView, nativeAd.getCallToAction());
            adViewCompat.setCallToActionView(viewHolder.callToActionView);
            // Replace the holder's media view with an AdMob MediaView
            MediaView mediaView = new MediaView(viewHolder.mainView.getContext());
            // The holder's media view is swapped for an AdMob MediaView, and the holder field is
            // updated so that a later refresh replaces the new view.
            ViewHolderHelper.replaceView(viewHolder.mediaView, mediaView);
            viewHolder.mediaView = mediaView;
            AmberAdLog.i("AdmobAdvancedRender\uff1aupdateNativeAdView");
            final View finalMediaView = mediaView;
            // Keep the media view at a 1.91:1 aspect ratio once it has been laid out
            mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = finalMediaView.getLayoutParams();
                    int wid = finalMediaView.getWidth();
                    AmberAdLog.i("AdmobAdvancedRender\uff1achange media view size width:" + wid);
                    // Height is width divided by 1.91 and truncated, so a width of 382 gives 200.
                    // The listener stays registered until the height exceeds 1, so a pass at width
                    // 0 or 3 keeps listening, while a width of 4 gives 2 and removes it.
                    layoutParams.height = (int) (wid / 1.91f);
                    finalMediaView.setLayoutParams(layoutParams);
                    if (layoutParams.height > 1) {
                        finalMediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            });
            adViewCompat.setMediaView(mediaView);
            View icon = viewHolder.iconView;
            if (icon != null) {
                ((ImageView) viewHolder.iconView).setImageResource(0);
                NativeAd.Image image = nativeAd.getIcon();
                if (image != null) {
                    ((ImageView) viewHolder.iconView).setImageDrawable(image.getDrawable());
                    adViewCompat.setIconView(viewHolder.iconView);
                }
            }
            adViewCompat.setNativeAd(nativeAd);
        }
    }




}
