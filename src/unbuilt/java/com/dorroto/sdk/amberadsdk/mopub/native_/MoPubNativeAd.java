/*
 * Adapts a MoPub native ad to the SDK's native ad base class. The constructor builds a MoPubNative
 * request tied to the caller's view binder layout, and loadAd sends it. On success the returned
 * NativeAd is stored, its text and image fields are copied into the base class, and its clicks are
 * forwarded. Callers then create or render a view, and registerViewWithClickables prepares that
 * view with MoPub and starts a separate viewability tracker that reports impressions. Success or
 * failure of the load is reported once through callbackSent, and destroyAd releases both the
 * request and the loaded ad.
 */
package com.dorroto.sdk.amberadsdk.mopub.native_;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.mopub.MoPubMediationCompat;
import com.dorroto.sdk.amberadsdk.natived.base.AmberEventTracker;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.HashMap;
import java.util.List;

public class MoPubNativeAd extends AmberNativeAdImpl implements AmberEventTracker<MoPubNativeAd> {
    private MoPubNative moPubNative;
    private NativeAd nativeAd;

    public MoPubNativeAd(Context context, NativeAdConfig config) {
        super(context, config);
        initMoPubNative();
    }

    /**
     * Copies creative fields only for the two MoPub base types handled here. A null ad, or any
     * other base type, leaves the title, description, images and call to action unset.
     */
    private void bindNativeAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
                StaticNativeAd staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
                setTitle(staticNativeAd.getTitle());
                setDescription(staticNativeAd.getText());
                setMainImageUrl(staticNativeAd.getMainImageUrl());
                setIconUrl(staticNativeAd.getIconImageUrl());
                setCallToAction(staticNativeAd.getCallToAction());
            } else if (nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
                VideoNativeAd videoNativeAd = (VideoNativeAd) nativeAd.getBaseNativeAd();
                setTitle(videoNativeAd.getTitle());
                setDescription(videoNativeAd.getText());
                setMainImageUrl(videoNativeAd.getMainImageUrl());
                setIconUrl(videoNativeAd.getIconImageUrl());
                setCallToAction(videoNativeAd.getCallToAction());
            }
        }
    }

    /**
     * Prefers the activity so MoPubNative gets an activity context, and falls back to the
     * application context when getActivity returns null.
     */
    private Context getActivityContext() {
        Context context = getActivity();
        return context == null ? AbstractAd.getAppContext() : context;
    }

    @Override
    public View createAdView(ViewGroup viewGroup) {
        if (nativeAd != null) {
            AmberAdLog.info("Mopub：" + "createAdView");
            if (viewGroup != null) {
                // Clears the container's existing children first, so an earlier ad view does not
                // stay beside the new one.
                viewGroup.removeAllViewsInLayout();
            }
            // Inflates with the application context rather than the activity context used for the
            // request.
            View view = nativeAd.createAdView(AbstractAd.getAppContext(), viewGroup);
            viewBinder.bindView(view);
            return view;
        }
        return null;
    }

    @Override
    public void registerView(View anchorView) {
        // Passes no clickables; registerViewWithClickables does not use that list in any case.
        registerViewWithClickables(anchorView, null);
    }

    @Override
    public void bindViewBinder(AmberViewBinder binder) {
    }

    @Override
    public void registerViewWithClickables(View anchorView, List<View> clickables) {
        // Both the loaded ad and an anchor view are required; otherwise nothing is prepared and no
        // impression tracking starts.
        if (nativeAd != null && anchorView != null) {
            AmberAdLog.info("Mopub：" + "prepare");
            nativeAd.prepare(anchorView);
            // Each call builds a new tracker, so registering the same view twice tracks it twice.
            trackImpression(anchorView, this);
        }
    }

    @Override
    public AmberNativeViewHolder renderAdView(View container) {
        if (nativeAd != null) {
            AmberAdLog.info("Mopub：" + "renderAdView");
            nativeAd.renderAdView(container);
        }

        // A holder is still returned when no ad has loaded, as long as a container is given.
        if (container == null) {
            return null;
        }
        return AmberNativeViewHolder.create(container, viewBinder);
    }

    public void loadAd() {
        AmberAdLog.info("Mopub：" + "loadAd");
        if (moPubNative != null) {
            moPubNative.makeRequest();
            // onLoadStart is reported only after the request has been made.
            listener.onLoadStart(this);
        } else {
            // Without a MoPubNative the failure is reported once, under the same callbackSent rule
            // as the load callbacks.
            if (!callbackSent) {
                callbackSent = true;
                listener.onError(AdError.createError(this, "Failed to build Native"));
            }
        }
    }

    public void initMoPubNative() {
        AmberAdLog.info("Mopub：" + "initAd");
        AmberAdLog.debug("Mopub：" + "placementId = " + placementId);

        moPubNative = new MoPubNative(getActivityContext(), placementId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // The ad is stored even when callbackSent is already set, so a later load replaces
                // the ad used for views. Field binding and onLoaded happen only for the first
                // result.
                MoPubNativeAd.this.nativeAd = nativeAd;
                if (!callbackSent) {
                    callbackSent = true;
                    bindNativeAd(nativeAd);
                    listener.onLoaded(MoPubNativeAd.this);
                }

                // MoPub's own impression callback is left empty, because impressions are reported
                // by trackImpression. Only clicks are forwarded from here.
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                    }

                    @Override
                    public void onClick(View view) {
                        listener.onClick(MoPubNativeAd.this);
                    }
                });
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onError(AdError.createError(
                            MoPubNativeAd.this,
                            errorCode.getIntCode(),
                            errorCode.toString()));
                    logger.error(errorCode.toString());
                }
            }
        });
        HashMap<String, Object> localExtras = new HashMap<>();
        // The SDK-wide ad choices placement is passed to MoPub as a local extra under
        // "ad_choices_placement".
        localExtras.put("ad_choices_placement", AmberAdSdk.getInstance().getAdChoicesPlacement());
        moPubNative.setLocalExtras(localExtras);

        // Copies the SDK binder's layout and view ids into a MoPub ViewBinder, so the static
        // renderer fills the same views that the SDK binder knows about.
        ViewBinder mopubViewBinder =
                new ViewBinder.Builder(viewBinder.layoutId)
                        .iconImageId(viewBinder.iconImageId)
                        .mainImageId(viewBinder.mainImageId)
                        .callToActionId(viewBinder.callToActionId)
                        .privacyInformationIconImageId(viewBinder.privacyInformationIconImageId)
                        .textId(viewBinder.textId)
                        .titleId(viewBinder.titleId)
                        .build();

        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(mopubViewBinder));
        MoPubMediationCompat.configure(moPubNative, viewBinder);
    }

    public void trackImpression(View view, final MoPubNativeAd ad) {
        // The tracker is built from the view's own context.
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.track(view, new AmberImpressionInterface() {
            @Override
            public int getImpressionMinPercentageViewed() {
                // The tracker receives 50 as the minimum percentage viewed and 1000 as the minimum
                // time viewed.
                return 50;
            }
            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
            @Override
            public void recordImpression(View view) {
            }
            @Override
            public void setImpressionRecorded() {
                // The impression is reported here, not in recordImpression. isImpressionRecorded
                // always returns false, so this object never tells the tracker an impression was
                // already recorded.
                listener.onImpression(ad);
            }
            @Override
            public boolean isImpressionRecorded() {
                return false;
            }
        });
    }

    @Override
    protected void destroyAd() {
        if (moPubNative != null) {
            moPubNative.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Both MoPub objects are destroyed before the base class releases its state.
        release();
    }
}
