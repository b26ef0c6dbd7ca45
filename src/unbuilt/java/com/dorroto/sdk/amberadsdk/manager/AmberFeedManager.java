/*
 * Wraps a feed ad manager as a releasable resource and adapts the SDK's generic feed callbacks to
 * the public AmberFeedAdListener. destroy hands all release work to the held IAmberFeedManager.
 * The nested transformer receives IFeedAdListener events, casts each ad to AmberFeedAd and the ad
 * space to IAmberFeedManager, and forwards them under the public callback names, with errors
 * reduced to their message.
 */
package com.dorroto.sdk.amberadsdk.manager;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.ad.core.IFeedAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdListener;

public class AmberFeedManager implements IResourceReference {

    /**
     * Underlying manager that destroy delegates to.
     */
    private IAmberFeedManager feedManager;


    @Override
    public void destroy() {
        feedManager.destroy();

    }

    /**
     * Each callback does nothing while listener is null, so events that arrive before a listener
     * is set are dropped, not queued.
     */
    static class FeedAdListenerTransformer implements IFeedAdListener<IFeedAd> {
        AmberFeedAdListener listener;

        FeedAdListenerTransformer() {
        }

        @Override
        public void onAdChainBeginRun(IAdSpace adSpace) {
            // The ad space is cast to IAmberFeedManager, so the chain must be started by a manager
            // implementing it, as AmberFeedManagerImpl does by passing itself, or this throws
            // ClassCastException.
            if(this.listener != null) {
                this.listener.onFeedManagerReady((IAmberFeedManager)adSpace);
            }

        }

        @Override
        public void onError(AdError error) {
            if(this.listener != null) {
                // Only the message text is passed on; the rest of the AdError stays here.
                this.listener.onFeedError(error.getErrorMsg());
            }

        }

        @Override
        public void onAdClick(IFeedAd ad) {
            if(this.listener != null) {
                this.listener.onFeedAdClicked((AmberFeedAd)ad);
            }

        }

        @Override
        public void onAdClosed(IFeedAd ad) {
            if(this.listener != null) {
                this.listener.onFeedAdClosed((AmberFeedAd)ad);
            }

        }

        @Override
        public void onAdLoadSuccess(IFeedAd ad) {
            if(this.listener != null) {
                this.listener.onFeedAdLoaded((AmberFeedAd)ad);
            }

        }

        /**
         * AmberFeedAdListener has no request callback, so a request is not forwarded.
         */
        @Override
        public void onAdRequest(IFeedAd ad) {
        }

        @Override
        public void onAdShow(IFeedAd ad) {
            if(this.listener != null) {
                this.listener.onFeedAdShown((AmberFeedAd)ad);
            }

        }
    }
}
