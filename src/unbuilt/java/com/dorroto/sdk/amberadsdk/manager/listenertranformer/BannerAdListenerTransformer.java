package com.dorroto.sdk.amberadsdk.manager.listenertranformer;

import com.dorroto.sdk.amberadsdk.GlobalAdListenerDispatcher;
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;

/**
 * Adapts generic banner ad events to a public AmberBannerAdListener. Each callback first reports
 * the event to GlobalAdListenerDispatcher with a fixed event code and its argument, then, if a
 * listener was given, forwards it with the ad cast to AmberBannerAd, the ad space cast to
 * IAmberBannerManager, or the error reduced to its message.
 */
class BannerAdListenerTransformer implements IBannerAdListener<IBannerAd> {
    /**
     * May be null; global dispatch still runs for every event.
     */
    private AmberBannerAdListener listener;

    BannerAdListenerTransformer(AmberBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        // Global dispatch runs before the listener call and even with no listener; each callback
        // uses the same code as the matching callback in the other transformers, so change them
        // together.
        GlobalAdListenerDispatcher.dispatchEvent(this, 10, adSpace);
        if (listener != null) {
            // The ad space must be an IAmberBannerManager or this cast throws ClassCastException.
            listener.onAdChainBeginRun((IAmberBannerManager) adSpace);
        }
    }

    @Override
    public void onError(AdError error) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 13, error);
        if (listener != null) {
            // Only the message string reaches the public listener; the full AdError is seen by the
            // global dispatcher alone.
            listener.onError(error.getErrorMsg());
        }
    }

    @Override
    public void onAdClick(IBannerAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 15, ad);
        if (listener != null) {
            // The banner ad must be an AmberBannerAd or the cast fails.
            listener.onAdClick((AmberBannerAd) ad);
        }
    }

    @Override
    public void onAdClosed(IBannerAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 16, ad);
        if (listener != null) {
            listener.onAdClosed((AmberBannerAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IBannerAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 12, ad);
        if (listener != null) {
            listener.onAdLoadSuccess((AmberBannerAd) ad);
        }
    }

    @Override
    public void onAdRequest(IBannerAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 11, ad);
        if (listener != null) {
            listener.onAdRequest((AmberBannerAd) ad);
        }
    }

    @Override
    public void onAdShow(IBannerAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 14, ad);
        if (listener != null) {
            listener.onAdShow((AmberBannerAd) ad);
        }
    }
}
