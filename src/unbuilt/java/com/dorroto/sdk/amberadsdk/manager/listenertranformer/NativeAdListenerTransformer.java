/*
 * Adapts generic native ad events to a public AmberNativeEventListener. Each callback first
 * reports the event to GlobalAdListenerDispatcher with the code the other transformers use for the
 * same callback, then forwards it to the event listener if set, casting ads to AmberNativeAd, the
 * ad space to IAmberNativeManager, and passing errors as their message.
 */
package com.dorroto.sdk.amberadsdk.manager.listenertranformer;

import com.dorroto.sdk.amberadsdk.GlobalAdListenerDispatcher;
import com.dorroto.sdk.amberadsdk.ad.core.INativeAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;

class NativeAdListenerTransformer implements INativeAdListener<INativeAd> {
    /**
     * May be null; only the global dispatch runs then.
     */
    private AmberNativeEventListener eventListener;

    NativeAdListenerTransformer(AmberNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        // Global dispatch comes before the listener call and does not depend on it.
        GlobalAdListenerDispatcher.dispatchEvent(this, 10, adSpace);
        if (eventListener != null) {
            // The ad space must be an IAmberNativeManager or this throws ClassCastException.
            eventListener.onAdChainBeginRun((IAmberNativeManager) adSpace);
        }
    }

    @Override
    public void onError(AdError error) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 13, error);
        if (eventListener != null) {
            // The public listener gets only the error's message text.
            eventListener.onError(error.getErrorMsg());
        }
    }

    @Override
    public void onAdClick(INativeAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 15, ad);
        if (eventListener != null) {
            // The ad must be an AmberNativeAd or the cast fails.
            eventListener.onAdClick((AmberNativeAd) ad);
        }
    }

    @Override
    public void onAdLoadSuccess(INativeAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 12, ad);
        if (eventListener != null) {
            eventListener.onAdLoadSuccess((AmberNativeAd) ad);
        }
    }

    @Override
    public void onAdRequest(INativeAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 11, ad);
        if (eventListener != null) {
            eventListener.onAdRequest((AmberNativeAd) ad);
        }
    }

    @Override
    public void onAdShow(INativeAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 14, ad);
        if (eventListener != null) {
            eventListener.onAdShow((AmberNativeAd) ad);
        }
    }
}
