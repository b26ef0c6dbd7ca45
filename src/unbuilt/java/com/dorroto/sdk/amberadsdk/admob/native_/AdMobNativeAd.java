/*
 * Loads AdMob native ads through an AdLoader and exposes them through the SDK's native base class,
 * with view work delegated to AdMobAdvancedRender. initAd builds the loader once, for either
 * app-install or unified ads. loadAd sends requests, and handleLoadedAd keeps the first result as
 * adSource and reports success. While refreshing, later results replace adSource and re-render the
 * remembered adView. prepare and failed loads schedule refreshRunnable on the main handler, which
 * calls loadAd again, and onDestroy cancels any pending run.
 */
package com.dorroto.sdk.amberadsdk.admob.native_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TickerManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.options.NativeAdOptions;
import com.dorroto.sdk.amberadsdk.admob.Utils;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class AdMobNativeAd extends AmberNativeAdImpl {

    /**
     * Built by initAd; if it is null, loadAd reports a failure instead of requesting.
     */
    private AdLoader adLoader;
    /**
     * Remembered from renderAdView so that a refreshed ad can be re-rendered into the same view.
     */
    private View adView = null;
    private AdMobAdvancedRender advancedRender;
    /**
     * Set on the first load and replaced, after being destroyed, on each refresh load; the
     * renderer reads it through getAdSource.
     */
    private NativeAdSourceCompat adSource;
    /**
     * A single fixed instance, so removeCallbacks in onDestroy can cancel a pending post.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };


    public AdMobNativeAd(Context context, NativeAdConfig nativeAdConfig) {
        super(context, nativeAdConfig);
        // The config's listener must be an INativeAdListener, or this cast throws.
        advancedRender = new AdMobAdvancedRender(nativeAdConfig.viewBinder, (INativeAdListener) nativeAdConfig.listener);
        initAd();
    }

    @Override
    public View createAdView(ViewGroup adContainer) {
        AmberAdLog.i("Admob advanced\uff1acreateAdView");
        return advancedRender == null ? null : advancedRender.createAdView(AbstractAd.getContext(), adContainer);
    }

    @Override
    public void prepare(View mainView) {
        prepare(mainView, null);
    }

    @Override
    public void prepare(View mainView, List<View> clickableViews) {
        AmberAdLog.i("Admob advanced\uff1aprepare");
        if (advancedRender != null) {
            advancedRender.prepareAdView(mainView, clickableViews, this);
            // schedule next refresh time if needed
            if (isRefreshing) {
                // Only while refreshing; each prepare then queues one more loadAd after
                // refreshInterval.
                scheduleRefresh(refreshInterval);
            }
        }
    }

    @Override
    public AmberNativeViewHolder renderAdView(View adView) {
        AmberAdLog.i("Admob advanced\uff1arenderAdView");
        // Stored before rendering so that handleLoadedAd can render a refreshed ad into this view.
        this.adView = adView;
        return advancedRender == null ? null : advancedRender.renderAdView(adView, this);
    }

    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        // A null binder is ignored and the renderer keeps its current one.
        if (advancedRender != null && viewBinder != null) {
            advancedRender.setViewBinder(viewBinder);
        }
    }

    @Override
    public void scheduleRefresh(final long timeToDelay) {
        // Nothing is scheduled while a load is in progress.
        if (isLoading) {
            return;
        }
        // Delays under 10,000 ms are ignored, so 5000 schedules nothing while 30000 posts
        // refreshRunnable 30 s later.
        if (timeToDelay >= 10 * 1000) {
            super.scheduleRefresh(timeToDelay);
            TickerManager.Ticker.mainHandler.postDelayed(refreshRunnable, timeToDelay);
        }
    }

    @Override
    protected void onDestroy() {
        // A pending refresh is dropped. adSource is destroyed but not cleared before release().
        TickerManager.Ticker.mainHandler.removeCallbacks(refreshRunnable);
        if (adSource != null) {
            adSource.destroy();
        }
        release();
    }

    NativeAdSourceCompat getAdSource() {
        // Package-private; AdMobAdvancedRender reads the current source through this when it binds
        // views.
        return adSource;
    }

    public void initAd() {
        AmberAdLog.i("Admob advanced\uff1ainitAd");
        AmberAdLog.debug("Admob advanced\uff1aplacementId = " + placementId);
        AdLoader.Builder builder = new AdLoader.Builder(AbstractAd.getContext(), placementId);
        NativeAdOptions adOptions = getAdOptions();
        // Native ad options with the native-ad flag enabled switch the loader to app-install ads;
        // otherwise it requests unified ads.
        if (adOptions != null && adOptions.getNativeAdEnabled()) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    handleLoadedAd(nativeAppInstallAd);
                }
            });
        } else {
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // The paid-event listener is attached only to unified ads, after the ad has
                    // been handled.
                    handleLoadedAd(unifiedNativeAd);
                    if (unifiedNativeAd != null) {
                        unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(final AdValue adValue) {
                                Utils.reportAdValue(AdMobNativeAd.this, adValue);
                            }
                        });
                    }
                }
            });
        }
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Opening the ad is reported as a listener click, while onAdClicked counts the
                // tracker click.
                listener.onAdClick(AdMobNativeAd.this);
            }

            @Override
            public void onAdClicked() {
                tracker.trackClick(AdMobNativeAd.this);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdImpression() {
                tracker.trackImpression(AdMobNativeAd.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clearing isLoading lets the scheduleRefresh call below go through.
                isLoading = false;
                // A failed refresh schedules the next one, as a refresh that loads does.
                if (isRefreshing && adSource != null) {
                    // Because adSource is checked, a failure before the first successful load
                    // schedules nothing.
                    scheduleRefresh(refreshInterval);
                }
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onAdLoadFailure(AdError.fromCode(AdMobNativeAd.this,
                            loadAdError.getCode(), loadAdError.getMessage()));
                    errorReporter.recordError(String.valueOf(loadAdError.getCode()));
                }
            }
        }).withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setAdChoicesPlacement(AmberAdSdk.getInstance().getAdChoicesPlacement())
                .setRequestMultipleImages(false)
                .build())
                .build();
    }

    @SuppressLint("MissingPermission")
    public void loadAd() {
        AmberAdLog.i("Admob advanced\uff1aloadAd");
        if (adLoader != null) {
            AdRequest adRequest;
            // Without data consent, the extras set "npa" to "1" so the request is
            // non-personalized.
            if (!AdPrivacyChecker.hasDataConsent(AbstractAd.getContext())) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            adLoader.loadAd(adRequest);
            listener.onAdRequest(this);
            tracker.trackRequest(this);
        } else if (!callbackSent) {
            callbackSent = true;
            listener.onAdLoadFailure(AdError.fromMessage(this, "Failed to build AdLoader."));
        }
    }

    private void handleLoadedAd(Object data) {
        // Runs before the null check; a null result matches neither type in bindAdAssets and sets
        // nothing.
        bindAdAssets(data);
        isLoading = false;
        if (data != null) {
            // The first result creates adSource and reports success. A later result while not
            // refreshing matches neither branch and is dropped.
            if (adSource == null) {
                adSource = NativeAdSourceCompat.companion.fromAd(data);
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onAdLoadSuccess(AdMobNativeAd.this);
                    tracker.trackLoaded(AdMobNativeAd.this);
                }
            } else if (isRefreshing) {
                //如果是自动刷新
                adSource.destroy();
                // The old source is destroyed before the new one takes its place. renderAdView
                // then rebinds, and prepare schedules the next refresh.
                adSource = NativeAdSourceCompat.companion.fromAd(data);
                AmberAdLog.debug("Admob advanced\uff1aonRefresh");
                renderAdView(adView);
                prepare(adView);
            }
        }
    }

    private void bindAdAssets(Object data) {
        // Unified ads supply strings directly, while app-install ads supply CharSequences that are
        // null-checked and converted with toString().
        if (data instanceof UnifiedNativeAd) {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) data;
            setHeadline(unifiedNativeAd.getHeadline());
            setBody(unifiedNativeAd.getBody());
            // Only the first image is used, and only when the list is non-empty and that entry is
            // non-null; the icon URL also needs a non-null Uri.
            if (unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size() > 0 && unifiedNativeAd.getImages().get(0) != null) {
                setImageUrl(unifiedNativeAd.getImages().get(0).getUri().toString());
            }
            if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getUri() != null) {
                setIconUrl(unifiedNativeAd.getIcon().getUri().toString());
            }
            setCallToAction(unifiedNativeAd.getCallToAction());
        } else if (data instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) data;
            if (nativeAppInstallAd.getHeadline() != null) {
                setHeadline(nativeAppInstallAd.getHeadline().toString());
            }
            if (nativeAppInstallAd.getBody() != null) {
                setBody(nativeAppInstallAd.getBody().toString());
            }
            if (nativeAppInstallAd.getImages() != null && nativeAppInstallAd.getImages().size() > 0 && nativeAppInstallAd.getImages().get(0) != null) {
                setImageUrl(nativeAppInstallAd.getImages().get(0).getUri().toString());
            }
            if (nativeAppInstallAd.getIcon() != null && nativeAppInstallAd.getIcon().getUri() != null) {
                setIconUrl(nativeAppInstallAd.getIcon().getUri().toString());
            }
            if (nativeAppInstallAd.getCallToAction() != null) {
                setCallToAction(nativeAppInstallAd.getCallToAction().toString());
            }
        }
    }

}
