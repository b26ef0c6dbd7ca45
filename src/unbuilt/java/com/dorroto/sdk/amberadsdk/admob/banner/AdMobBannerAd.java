/*
 * Wraps an AdMob AdView as a banner for the SDK's banner base class. The constructor builds and
 * configures the view through initAd. loadAd then sends a request, which is marked
 * non-personalized when data consent is missing. The AdListener turns AdMob callbacks into
 * listener and tracker calls, and the inherited callbackSent flag lets only the first load outcome
 * reach the listener. onDestroy destroys the view and then releases the base class.
 */
package com.dorroto.sdk.amberadsdk.admob.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.admob.Utils;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class AdMobBannerAd extends AmberBannerAdImpl {

    private final String tag = AdMobBannerAd.class.getSimpleName();
    /**
     * Created by initAd; loadAd calls it without a null check, so it must exist first.
     */
    private AdView adView;

    public AdMobBannerAd(Context context, BannerAdConfig bannerConfig) {
        super(context, bannerConfig);
        // Runs here so that adView is non-null before any loadAd call.
        initAd();
    }

    @Override
    protected void onPause() {

    }


    protected void initAd() {
        AmberAdLog.i(tag + " initAd");
        // A repeated initAd destroys the earlier view instead of keeping two AdView instances.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        AdSize adSize;
        // 1003 requests a medium rectangle, anything else an adaptive banner
        if (adType != 1003) {
            // The adaptive size is computed from the shared SDK context, not the constructor's
            // context argument.
            adSize = Utils.createAdaptiveBannerSize(AbstractAd.getContext());
        } else {
            adSize = AdSize.MEDIUM_RECTANGLE;
        }
        adView = new AdView(AbstractAd.getContext());
        // Paid events are forwarded to Utils.reportAdValue together with this ad.
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(final AdValue adValue) {
                Utils.reportAdValue(AdMobBannerAd.this, adValue);
            }
        });
        adView.setAdSize(adSize);
        adView.setAdUnitId(placementId);
        AmberAdLog.debug(tag + " placementId = " + placementId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only the first of onAdLoaded and onAdFailedToLoad is passed on; once
                // callbackSent is set, later load results are dropped.
                if (!callbackSent) {
                    callbackSent = true;
                    // The loaded view is handed to the base class before the listener hears of
                    // success.
                    onAdViewLoaded(adView);
                    listener.onAdLoadSuccess(AdMobBannerAd.this);
                    tracker.trackLoaded(AdMobBannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onAdLoadFailure(AdError.fromCode(AdMobBannerAd.this,
                            loadAdError.getCode(), loadAdError.getMessage()));
                    errorReporter.recordError(String.valueOf(loadAdError.getCode()));
                }
            }

            @Override
            public void onAdOpened() {
                // The listener's click comes from onAdOpened, while the tracker's click comes from
                // onAdLeftApplication.
                listener.onAdClick(AdMobBannerAd.this);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {
                tracker.trackClick(AdMobBannerAd.this);
            }

            @Override
            public void onAdImpression() {
                tracker.trackImpression(AdMobBannerAd.this);
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed(AdMobBannerAd.this);
            }
        });
    }

    @SuppressLint("MissingPermission")
    public void loadAd() {
        AmberAdLog.i(tag + " loadAd");
        AdRequest adRequest;
        // Without consent, the extras bundle sets "npa" to "1" for the AdMob adapter; otherwise a
        // plain request is built.
        if (!AdPrivacyChecker.hasDataConsent(AbstractAd.getContext())) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // The listener is told about the request before loading starts, and the tracker is told
        // after.
        listener.onAdRequest(this);
        adView.loadAd(adRequest);
        tracker.trackRequest(this);
    }


    @Override
    protected void onDestroy() {
        // The view can only be null here if initAd never completed; release() runs in either case.
        if (adView != null) {
            adView.destroy();
        }
        release();
    }
}
