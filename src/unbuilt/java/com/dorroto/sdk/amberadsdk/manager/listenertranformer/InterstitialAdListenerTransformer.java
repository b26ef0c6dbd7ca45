/*
 * Adapts generic interstitial ad events to a public AmberInterstitialAdListener. Each callback
 * reports to GlobalAdListenerDispatcher first with the event code shared by the other
 * transformers, then forwards to the listener if one is set, casting ads to AmberInterstitialAd
 * and passing errors as their message text.
 */
package com.dorroto.sdk.amberadsdk.manager.listenertranformer;

import com.dorroto.sdk.amberadsdk.GlobalAdListenerDispatcher;
import com.dorroto.sdk.amberadsdk.ad.core.IInterstitialAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

class InterstitialAdListenerTransformer implements IInterstitialAdListener<IInterstitialAd> {
    /**
     * May be null; only the global dispatch runs then.
     */
    private AmberInterstitialAdListener listener;

    public InterstitialAdListenerTransformer(AmberInterstitialAdListener listener) {
        this.listener = listener;
    }


    @Override
    public void onAdClick(IInterstitialAd ad) {
        // Global dispatch runs before and independently of the listener.
        GlobalAdListenerDispatcher.dispatchEvent(this, 15, ad);
        if (listener != null) {
            // The ad must be an AmberInterstitialAd or this throws ClassCastException.
            listener.onAdClick((AmberInterstitialAd) ad);
        }
    }

    @Override
    public void onError(AdError error) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 13, error);
        if (listener != null) {
            // Only the message text reaches the listener.
            listener.onError(error.getErrorMsg());
        }
    }

    @Override
    public void onAdClosed(IInterstitialAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 16, ad);
        if (listener != null) {
            listener.onAdClosed((AmberInterstitialAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IInterstitialAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 12, ad);
        if (listener != null) {
            listener.onAdLoadSuccess((AmberInterstitialAd) ad);
        }
    }

    @Override
    public void onAdRequest(IInterstitialAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 11, ad);
        if (listener != null) {
            listener.onAdRequest((AmberInterstitialAd) ad);
        }
    }

    @Override
    public void onAdShow(IInterstitialAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 14, ad);
        if (listener != null) {
            listener.onAdShow((AmberInterstitialAd) ad);
        }
    }
}
