/*
 * Wraps a HyBid interstitial as an SDK interstitial ad. The constructor takes the activity from
 * the base class and builds the HyBid ad with a listener that reports the first load outcome once,
 * guarded by callbackSent, and passes impressions, clicks and dismissals on each time. loadAd and
 * show act only when the HyBid ad exists, and release destroys it before calling onReleased.
 */
package com.dorroto.sdk.amberadsdk.pubnative.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import net.pubnative.lite.sdk.interstitial.PNInterstitialAd;

/**
 * Pubnative interstitial ad
 */

public class PubNativeInterstitialAd extends AmberInterstitialAdImpl {
    private Activity activity;
    private PNInterstitialAd interstitialAd;

    public PubNativeInterstitialAd(Context context, InterstitialAdConfig config) {
        super(context, config);
        // The activity must be captured before initAd, which needs it to build the HyBid ad.
        activity = getActivity();
        initAd();
    }

    protected void initAd() {
        AmberAdLog.i("PubNativeInterstitialAdinitAd");
        AmberAdLog.log("PubNativeInterstitialAdplacementId = " + placementId);

        // Without an activity no HyBid ad is made, so interstitialAd stays null and later loadAd
        // and show calls do nothing; the failure is reported here, during construction.
        if (activity == null) {
            if (!callbackSent) {
                callbackSent = true;
                listener.onAdLoadFailure(AdError.create(this, "activity is null"));
                reporter.reportLoadFailure("activity is null");
            }
            return;
        }

        interstitialAd = new PNInterstitialAd(activity, placementId, new PNInterstitialAd.Listener() {
            @Override
            public void onInterstitialLoaded() {
                if (!callbackSent) {
                    callbackSent = true;
                    listener.onAdLoaded(PubNativeInterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialLoadFailed(Throwable throwable) {
                if (!callbackSent) {
                    callbackSent = true;
                    // The throwable's message is read here, and the same text goes to both the
                    // listener and the reporter.
                    listener.onAdLoadFailure(AdError.create(PubNativeInterstitialAd.this, throwable.getMessage()));
                    reporter.reportLoadFailure(throwable.getMessage());
                }
            }

            @Override
            public void onInterstitialImpression() {
                listener.onAdImpression(PubNativeInterstitialAd.this);
            }

            @Override
            public void onInterstitialClick() {
                listener.onAdClick(PubNativeInterstitialAd.this);
            }

            @Override
            public void onInterstitialDismissed() {
                listener.onAdClosed(PubNativeInterstitialAd.this);
            }
        });
    }

    @Override
    public void show() {
        if (interstitialAd != null) {
            AmberAdLog.i("PubNativeInterstitialAdshowAd");
            interstitialAd.show();
        }
    }

    public void loadAd() {
        if (interstitialAd != null) {
            AmberAdLog.i("PubNativeInterstitialAdloadAd");
            interstitialAd.load();
            // onAdRequest is sent only when a load was actually started, so a missing ad produces
            // no request event.
            listener.onAdRequest(this);
        }
    }

    @Override
    protected void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // onReleased runs even when no HyBid ad was ever built.
        onReleased();
    }
}
