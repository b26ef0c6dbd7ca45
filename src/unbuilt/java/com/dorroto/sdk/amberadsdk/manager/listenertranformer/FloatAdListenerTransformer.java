/*
 * Passes generic floating ad events to an AmberFloatAdListener after reporting each to
 * GlobalAdListenerDispatcher with the same event code the other transformers use for that
 * callback. Unlike them it does no casting: ads go through as IFloatAd and errors as the whole
 * AdError.
 */
package com.dorroto.sdk.amberadsdk.manager.listenertranformer;

import com.dorroto.sdk.amberadsdk.GlobalAdListenerDispatcher;
import com.dorroto.sdk.amberadsdk.ad.core.IFloatAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFloatAdListener;
import com.dorroto.sdk.amberadsdk.float_.base.AmberFloatAdListener;

public class FloatAdListenerTransformer implements IFloatAdListener<IFloatAd> {
    /**
     * May be null, in which case only the global dispatch runs.
     */
    private AmberFloatAdListener listener;

    public FloatAdListenerTransformer(AmberFloatAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClick(IFloatAd ad) {
        // Dispatch comes first, so global observers see the event even if the listener call
        // throws.
        GlobalAdListenerDispatcher.dispatchEvent(this, 15, ad);
        if (listener != null) {
            listener.onAdClick(ad);
        }
    }

    @Override
    public void onError(AdError error) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 13, error);
        if (listener != null) {
            // The full AdError is forwarded, not just its message.
            listener.onError(error);
        }
    }

    @Override
    public void onAdClosed(IFloatAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 16, ad);
        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IFloatAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 12, ad);
        if (listener != null) {
            listener.onAdLoadSuccess(ad);
        }
    }

    @Override
    public void onAdRequest(IFloatAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 11, ad);
        if (listener != null) {
            listener.onAdRequest(ad);
        }
    }

    @Override
    public void onAdShow(IFloatAd ad) {
        GlobalAdListenerDispatcher.dispatchEvent(this, 14, ad);
        if (listener != null) {
            listener.onAdShow(ad);
        }
    }
}
