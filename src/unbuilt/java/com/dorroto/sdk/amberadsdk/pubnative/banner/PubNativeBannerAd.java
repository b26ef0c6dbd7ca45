/*
 * Wraps a HyBid banner view as an SDK banner ad. The constructor builds a standard or
 * medium-rectangle view chosen by adType, loadAd asks that view for placementId's ad and maps its
 * callbacks onto the SDK listener, and release destroys the view. The callbackSent flag makes the
 * first load outcome, success or failure, the single one reported, while clicks are passed on each
 * time.
 */
package com.dorroto.sdk.amberadsdk.pubnative.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import net.pubnative.lite.sdk.views.PNAdView;
import net.pubnative.lite.sdk.views.PNBannerAdView;
import net.pubnative.lite.sdk.views.PNMRectAdView;

/**
 * Pubnative banner ad
 */

public class PubNativeBannerAd extends AmberBannerAdImpl {
    private PNAdView adView;

    public PubNativeBannerAd(Context context, BannerAdConfig config) {
        super(context, config);
        initAd();
    }

    protected void initAd() {
        AmberAdLog.i("PubNativeBannerAdinitAd");

        // Destroys any view from an earlier call so that calling initAd again does not leave the
        // previous view alive.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // 1003 is the medium rectangle format
        if (adType != 1003) {
            adView = new PNBannerAdView(AbstractAd.getAppContext());
        } else {
            adView = new PNMRectAdView(AbstractAd.getAppContext());
        }

        AmberAdLog.log("PubNativeBannerAd placementId = " + placementId);
    }

    public void loadAd() {
        AmberAdLog.i("PubNativeBannerAd loadAd");
        // Relies on the constructor's initAd call having created adView, which is dereferenced
        // directly.
        adView.load(placementId, new PNAdView.Listener() {
            @Override
            public void onAdLoaded() {
                if (!callbackSent) {
                    callbackSent = true;
                    // The view is handed to the base class only after a successful load, before
                    // the listener hears of it.
                    setAdView(adView);
                    listener.onAdLoaded(PubNativeBannerAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(Throwable throwable) {
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onAdLoadFailure(AdError.create(PubNativeBannerAd.this, throwable.getMessage()));
                    reporter.reportLoadFailure(throwable.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClick() {
                listener.onAdClick(PubNativeBannerAd.this);
            }
        });
        // The request is reported right after loading starts, not when it finishes.
        listener.onAdRequest(this);
    }

    @Override
    protected void release() {
        if (adView != null) {
            adView.destroy();
        }
        onReleased();
    }

}
