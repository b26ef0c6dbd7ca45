/*
 * Renders Facebook native ads wrapped in FacebookNative.FacebookNativeAd into layouts described by
 * an AmberViewBinder. createAdView inflates the binder's layout. renderAdView looks up or builds a
 * view holder for the given view, caches it in a weak map keyed by that view, fills it through
 * update and then applies the extras. update swaps the holder's placeholders for a MediaView, an
 * AdIconView and an AdChoicesView, then registerChildViewsForInteraction hands the root view and
 * its clickable children to the Facebook SDK. supports limits the renderer to Facebook native ads.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.natived.helper.ViewHolderHelper;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.mopub.common.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * A class which binds {@link View}s to {@link FacebookNative.FacebookNativeAd}s. After receiving an ad
 * from the Facebook SDK, this class inflates the Views that should show
 * the ad first, and then renders the native components from the ad into the
 * View before showing it to the user.
 */

public class FacebookAdRendererCompat implements MoPubAdRenderer<FacebookNative.FacebookNativeAd> {

    private final AmberViewBinder mViewBinder;

    @VisibleForTesting
    final WeakHashMap<View, AmberNativeViewHolder> mViewHolderMap;

    public FacebookAdRendererCompat(@NonNull AmberViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<View, AmberNativeViewHolder>();
    }

    /**
     * Builds the clickable list from the ids returned by viewBinder.a(), looked up under the
     * holder's root view; ids not found are skipped. If none are found, holder field d, which
     * update fills with the call-to-action text, becomes the only clickable view when it is
     * non-null. With neither, the whole view is registered. A plain NativeAd is registered only
     * when a media view exists, and a NativeBannerAd gets only the icon. Any other NativeAdBase
     * type is not registered.
     */
    private static void registerChildViewsForInteraction(final NativeAdBase facebookNative,
                                                         final MediaView mediaView,
                                                         final MediaView adIconView,
                                                         final AmberViewBinder viewBinder,
                                                         final AmberNativeViewHolder amberNativeViewHolder) {
        if (facebookNative == null) {
            return;
        }
        View view = amberNativeViewHolder.a;
        // List used to set clickable
        List<View> clickableViews = new ArrayList<>();
        List<Integer> clickableIds = viewBinder.a();
        if (clickableIds != null) {
            for (Integer clickableId : clickableIds) {
                View clickableView = view.findViewById(clickableId);
                if (clickableView != null) {
                    clickableViews.add(clickableView);
                }
            }
        }
        if (facebookNative instanceof com.facebook.ads.NativeAd && mediaView != null) {
            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) facebookNative;
            if (clickableViews.size() == 0) {
                if (amberNativeViewHolder.d == null) {
                    nativeAd.registerViewForInteraction(view, mediaView, adIconView);
                } else {
                    clickableViews.add(amberNativeViewHolder.d);
                    nativeAd.registerViewForInteraction(view, mediaView, adIconView, clickableViews);
                }
            } else {
                nativeAd.registerViewForInteraction(view, mediaView, adIconView, clickableViews);
            }
        } else if (facebookNative instanceof NativeBannerAd) {
            NativeBannerAd nativeBannerAd = (NativeBannerAd) facebookNative;
            if (clickableViews.size() == 0) {
                if (amberNativeViewHolder.d == null) {
                    nativeBannerAd.registerViewForInteraction(view, adIconView);
                } else {
                    clickableViews.add(amberNativeViewHolder.d);
                    nativeBannerAd.registerViewForInteraction(view, adIconView, clickableViews);
                }
            } else {
                nativeBannerAd.registerViewForInteraction(view, adIconView, clickableViews);
            }
        }
    }

    @Override
    @NonNull
    public View createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
        Preconditions.checkNotNull(context);

        // The layout id comes from the binder. Inflating with attachToRoot false lets parent
        // supply layout params while the caller adds the view itself.
        int layout = mViewBinder.a;

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(layout, parent, false);
    }

    @Override
    public void renderAdView(@NonNull final View view, @NonNull final FacebookNative.FacebookNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        Preconditions.checkNotNull(view);

        // The first render of a view builds its holder, and later renders of the same view object
        // reuse it.
        AmberNativeViewHolder amberNativeViewHolder = mViewHolderMap.get(view);
        if (amberNativeViewHolder == null) {
            amberNativeViewHolder = AmberNativeViewHolder.a(view, mViewBinder);
            mViewHolderMap.put(view, amberNativeViewHolder);
        }
        update(amberNativeViewHolder, nativeAd);

        // Setting up the extras.
        NativeRendererHelper.updateExtras(amberNativeViewHolder.a, mViewBinder.h, nativeAd.getExtras());

    }

    private void update(@NonNull final AmberNativeViewHolder nativeViewHolder,
                        @NonNull final FacebookNative.FacebookNativeAd facebookAd) {
        // Returns without touching the view when the holder has no root view or the ad carries no
        // Facebook object.
        if (nativeViewHolder.a == null || facebookAd == null) {
            return;
        }
        NativeAdBase facebookNative = facebookAd.getFacebookNativeAd();
        if (facebookNative == null) {
            return;
        }
        // Unregister the view from the facebook SDK.
        facebookNative.unregisterView();
        final Context context = nativeViewHolder.a.getContext();

        // Set up the basic components.
        NativeRendererHelper.addTextView(nativeViewHolder.b, facebookAd.getTitle());
        NativeRendererHelper.addTextView(nativeViewHolder.c, facebookAd.getText());
        NativeRendererHelper.addTextView(nativeViewHolder.d, facebookAd.getCallToAction());

        // Set up the media view.
        MediaView facebookMediaView = null;
        // A MediaView is created only when the layout has a media placeholder. Otherwise
        // facebookMediaView stays null and a plain NativeAd is then left unregistered. The holder
        // field is replaced, so a later render swaps out the MediaView itself.
        if (nativeViewHolder.e != null) {
            facebookMediaView = new MediaView(context);
            ViewHolderHelper.a(nativeViewHolder.e, facebookMediaView);
            nativeViewHolder.e = facebookMediaView;
            final MediaView tempMediaView = facebookMediaView;
            facebookMediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Adjust height based on aspect ratio.
                    ViewGroup.LayoutParams layoutParams = tempMediaView.getLayoutParams();
                    // Applies a 1.91 width-to-height ratio, so a view 573 px wide gets a height of
                    // 300.
                    layoutParams.height = (int) (tempMediaView.getWidth() / 1.91f);
                    tempMediaView.setLayoutParams(layoutParams);

                    // Only want to do this once.
                    if (layoutParams.height > 1) {
                        tempMediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // Set up the icon view.
        AdIconView facebookIconView = new AdIconView(context);
        // The icon view is always created and passed for registration, even when no placeholder
        // exists and it is never attached.
        View iconHolder = nativeViewHolder.f;
        if (iconHolder != null) {
            ViewHolderHelper.a(iconHolder, facebookIconView);
            nativeViewHolder.f = facebookIconView;
        }

        // Set up the ad choices view.
        AdChoicesView adChoicesView = new AdChoicesView(context, facebookNative, true);
        ViewHolderHelper.a(nativeViewHolder.g, adChoicesView);

        // Register the views for interaction.
        registerChildViewsForInteraction(facebookNative, facebookMediaView, facebookIconView, mViewBinder, nativeViewHolder);

    }

    @Override
    public boolean supports(@NonNull final BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        // Only FacebookNative.FacebookNativeAd instances are accepted, which matches the ad type
        // that renderAdView takes.
        return nativeAd instanceof FacebookNative.FacebookNativeAd;
    }
}
