/*
 * Adapts generic multi-native ad events to a public AmberMultiNativeAdListener. Every callback
 * reports the event to GlobalAdListenerDispatcher with the code shared by the other transformers,
 * then, if a listener exists, forwards it with the ad cast to AmberMultiNativeAd, the ad space
 * cast to IAmberMultiNativeManager, or the error reduced to its message.
 */
package com.dorroto.sdk.amberadsdk.manager.listenertranformer;

import com.dorroto.sdk.amberadsdk.GlobalAdListenerDispatcher;
import com.dorroto.sdk.amberadsdk.ad.core.IMultiAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IMultiAdListener;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;

class MultiAdListenerTransformer implements IMultiAdListener<IMultiAd> {
    /**
     * May be null; global dispatch happens regardless.
     */
    private AmberMultiNativeAdListener listener;

    public MultiAdListenerTransformer(AmberMultiNativeAdListener multiNativeAdListener) {
        listener = multiNativeAdListener;
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        // Global dispatch runs first and even with no listener.
        GlobalAdListenerDispatcher.dispatchEvent(this, 10, adSpace);
        if (listener != null) {
            // The ad space must be an IAmberMultiNativeManager or this cast throws
            // ClassCastException.
            listener.onAdChainBeginRun((IAmberMultiNativeManager) adSpace);
        }
    }

    @Override
    public void onError(AdError error) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 13, error);
        if (listener != null) {
            // The AdError is reduced to its message string.
            listener.onError(error.getErrorMsg());
        }
    }

    @Override
    public void onAdClick(IMultiAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 15, ad);
        if (listener != null) {
            // The ad must be an AmberMultiNativeAd or the cast fails.
            listener.onAdClick((AmberMultiNativeAd) ad);
        }
    }

    @Override
    public void onAdClosed(IMultiAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 16, ad);
        if (listener != null) {
            listener.onAdClosed((AmberMultiNativeAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IMultiAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 12, ad);
        if (listener != null) {
            listener.onAdLoadSuccess((AmberMultiNativeAd) ad);
        }
    }

    @Override
    public void onAdRequest(IMultiAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 11, ad);
        if (listener != null) {
            listener.onAdRequest((AmberMultiNativeAd) ad);
        }
    }

    @Override
    public void onAdShow(IMultiAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 14, ad);
        if (listener != null) {
            listener.onAdShow((AmberMultiNativeAd) ad);
        }
    }
}
