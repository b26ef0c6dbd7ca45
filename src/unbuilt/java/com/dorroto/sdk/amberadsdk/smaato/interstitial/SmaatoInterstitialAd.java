/*
 * Wraps a third-party interstitial object. The constructor builds and configures it through
 * initAd, loadAd starts a request, show displays it only once isReady holds, and release destroys
 * it. Its listener callbacks are forwarded to mAdListener. The load outcome (loaded, load failure,
 * or an unparsable app or placement id) passes through the mHasCallback flag, so once one outcome
 * is reported the others are dropped. Click, show and close events are forwarded every time.
 */
package com.dorroto.sdk.amberadsdk.smaato.interstitial;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.smaato.soma.interstitial.b_2;
import com.smaato.soma.interstitial.c_2;

public class SmaatoInterstitialAd extends AmberInterstitialAdImpl {

    private b_2 interstitial;

    public SmaatoInterstitialAd(Context context, InterstitialAdConfig config) {
        super(context, config);
        initAd();
    }

    protected void initAd() {
        interstitial = new b_2(AbstractAd.getAppContext());
        try {
            // mAppId and mPlacementId must be decimal numbers. A value such as "abc" or null
            // throws and is reported as an error; if the app id fails, the placement id is never
            // set.
            interstitial.getAdSettings().n(Long.parseLong(mAppId));
            interstitial.getAdSettings().k(Long.parseLong(mPlacementId));
        } catch (Exception e) {
            if (!mHasCallback) {
                mHasCallback = true;
                mAdListener.onError(AdError.create(SmaatoInterstitialAd.this, "smaato Long parse error"));
            }
        }

        // The listener is registered even after a parse error, but mHasCallback then blocks any
        // later load outcome.
        interstitial.r(new c_2() {
            @Override
            public void onReadyToShow() {
                if (!mHasCallback) {
                    mHasCallback = true;
                    mAdListener.onAdLoaded(SmaatoInterstitialAd.this);
                }
            }

            @Override
            public void onWillOpenLandingPage() {
                mAdListener.onAdClick(SmaatoInterstitialAd.this);
            }

            @Override
            public void onWillShow() {
                mAdListener.onAdShow(SmaatoInterstitialAd.this);
            }

            @Override
            public void onWillClose() {
                mAdListener.onAdClosed(SmaatoInterstitialAd.this);
            }

            @Override
            public void onFailedToLoadAd() {
                if (!mHasCallback) {
                    mHasCallback = true;
                    mAdListener.onError(AdError.create(SmaatoInterstitialAd.this, "Smatto load Error"));
                    mLog.logLoadError("Smatto load Error");
                }
            }
        });
    }

    public boolean isReady() {
        return interstitial != null && interstitial.p();
    }

    @Override
    public void show() {
        if (isReady()) {
            interstitial.w();
        }
    }

    /**
     * onAdRequest is reported after the load call, and even when interstitial is null.
     */
    public void loadAd() {
        if (interstitial != null) {
            interstitial.b();
        }
        mAdListener.onAdRequest(this);
    }

    /**
     * interstitial is destroyed before onDestroyed runs.
     */
    @Override
    protected void release() {
        if (interstitial != null) {
            interstitial.destroy();
        }
        onDestroyed();
    }
}
