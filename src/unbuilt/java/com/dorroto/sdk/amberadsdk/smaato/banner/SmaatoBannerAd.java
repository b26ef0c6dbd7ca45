/*
 * Wraps a Smaato BannerView as an AmberBannerAdImpl. The constructor builds and configures the
 * view through initAd. loadAd then calls b on the view and reports the request, and release
 * destroys the view. Results come back through the e_2 callback set in initAd. callbackSent,
 * shared with the id-parsing failure, makes sure the listener hears at most one of loaded or
 * failed.
 */
package com.dorroto.sdk.amberadsdk.smaato.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.smaato.soma.BannerView;
import com.smaato.soma.c_2;
import com.smaato.soma.d_2;
import com.smaato.soma.e_2;
import com.smaato.soma.s;
import com.smaato.soma.v.i.b_2;

/**
 * Smaato banner ad
 */

public class SmaatoBannerAd extends AmberBannerAdImpl {
    private BannerView bannerView;

    /**
     * initAd reads publisherId, placementId, adType, listener and callbackSent, so these must
     * already be set when super returns.
     */
    public SmaatoBannerAd(Context context, BannerAdConfig config) {
        super(context, config);
        initAd();
    }

    protected void initAd() {
        bannerView = new BannerView(AbstractAd.getAppContext());
        // Only the first received ad is reported; later receipts, such as auto reloads, are
        // ignored here.
        bannerView.a(new e_2() {
            @Override
            public void onReceiveAd(d_2 sender, s receivedBanner) {
                if (!callbackSent) {
                    callbackSent = true;
                    // Any status other than ERROR counts as loaded.
                    if (receivedBanner.getStatus() != b_2.ERROR) {
                        // The view is handed over before onAdLoaded, so it is in place by the time
                        // the listener hears of the load.
                        setAdView(bannerView);
                        listener.onAdLoaded(SmaatoBannerAd.this);
                    } else {
                        listener.onAdLoadFailure(AdError.create(SmaatoBannerAd.this, String.valueOf(receivedBanner.h())));
                    }
                }
            }
        });


        try {
            // Both ids must parse as long; if publisherId fails, placementId is never set. Failure
            // is reported once, yet the view is still configured and loadAd still calls it.
            bannerView.getAdSettings().n(Long.parseLong(publisherId));
            bannerView.getAdSettings().k(Long.parseLong(placementId));
        } catch (Exception e) {
            if (!callbackSent) {
                callbackSent = true;
                listener.onAdLoadFailure(AdError.create(SmaatoBannerAd.this, "smatto Long parse error"));
            }
        }


        // Only adType 1001 and 1003 set a size below; other values leave the size setting
        // untouched.
        bannerView.setAutoReloadEnabled(true);
        bannerView.setLocationUpdateEnabled(true);
        // 1001: standard banner, 1003: medium rectangle
        if (adType == 1001) {
            (bannerView.getAdSettings()).i(c_2.DEFAULT);
        } else if (adType == 1003) {
            (bannerView.getAdSettings()).i(c_2.MEDIUMRECTANGLE);
        }
    }

    public void loadAd() {
        if (bannerView != null) {
            bannerView.b();
        }
        listener.onAdRequest(this);
    }

    @Override
    protected void release() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        // onReleased runs whether or not there was a view to destroy.
        onReleased();
    }
}
