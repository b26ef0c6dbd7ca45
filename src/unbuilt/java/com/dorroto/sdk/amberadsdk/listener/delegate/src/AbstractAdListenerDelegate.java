/*
 * Passes ad lifecycle callbacks on to a single listener, calling each one only when the listener
 * can take it: plain load and click events need a non-null listener, and the other events need the
 * listener to implement the sub-interface that declares them. Subclasses supply the load-result
 * callbacks and the load-strategy setter, and use the stored controller there.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.src;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.listener.delegate.src.core.ISrcAdListenerDelegate;

abstract class AbstractAdListenerDelegate implements ISrcAdListenerDelegate {

    /**
     * Not read in this class; subclasses pass it to the load strategy with each load result.
     */
    protected final IAdController controller;

    /**
     * May be null: the null checks and instanceof tests below, which are false for null, make
     * every callback a no-op in that case.
     */
    protected final IAdListener listener;

    public AbstractAdListenerDelegate(IAdController controller, IAdListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(IAd ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onRewardVideoLoaded(IRewardVideoAd ad) {
        // A listener that is not an IRewardVideoAdListener silently gets no reward-video events.
        if (listener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) listener).onRewardVideoLoaded(ad);
        }
    }

    @Override
    public void onAdChainBegin(IAdSpace adSpace) {
        if (listener instanceof IOnAdChainBeginRunListener) {
            ((IOnAdChainBeginRunListener) listener).onAdChainBegin(adSpace);
        }
    }

    @Override
    public void onAdShown(IAd ad) {
        // Shown events for ads whose type id is 3 never reach the listener; ad is dereferenced
        // here, so a null ad throws instead of being skipped.
        if (ad.getAdTypeId() == 3) {
            return;
        }

        if (listener instanceof IOnAdShowListener) {
            ((IOnAdShowListener) listener).onAdShown(ad);
        }
    }

    @Override
    public void onRewardVideoRewarded(IRewardVideoAd ad) {
        if (listener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) listener).onRewardVideoRewarded(ad);
        }
    }

    @Override
    public void onAdClosed(IAd ad) {
        if (listener instanceof IOnAdClosedListener) {
            ((IOnAdClosedListener) listener).onAdClosed(ad);
        }
    }

    @Override
    public void onRewardVideoClosed(IRewardVideoAd ad) {
        if (listener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) listener).onRewardVideoClosed(ad);
        }
    }

    @Override
    public void onAdClicked(IAd ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }
}
