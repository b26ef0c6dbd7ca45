/*
 * Wraps a splash ad manager as a releasable resource and adapts the SDK's generic splash callbacks
 * to the public AmberSplashAdListener. destroy hands release to the held IAmberSplashManager. The
 * nested transformer casts each ad to AmberSplashAd and forwards it under the public callback
 * names, with errors reaching the listener as onAdFailed carrying only the message text.
 */
package com.dorroto.sdk.amberadsdk.manager;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.ad.core.ISplashAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAd;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdListener;

public class AmberSplashManager implements IResourceReference {

    /**
     * Underlying manager that destroy delegates to.
     */
    private IAmberSplashManager splashManager;


    @Override
    public void destroy() {
        splashManager.destroy();
    }

    /**
     * Each callback checks listener first, so events arriving while it is null are dropped without
     * error.
     */
    static class SplashAdListenerTransformer implements ISplashAdListener<ISplashAd> {
        AmberSplashAdListener listener;

        SplashAdListenerTransformer() {
        }

        @Override
        public void onAdClick(ISplashAd ad) {
            if(this.listener != null) {
                // The cast requires the splash ad to be an AmberSplashAd, otherwise
                // ClassCastException.
                this.listener.onAdClicked((AmberSplashAd)ad);
            }

        }

        @Override
        public void onError(AdError error) {
            if(this.listener != null) {
                // The AdError is reduced to its message string before it reaches the public
                // listener.
                this.listener.onAdFailed(error.getErrorMsg());
            }

        }

        @Override
        public void onAdClosed(ISplashAd ad) {
            if(this.listener != null) {
                this.listener.onAdClosed((AmberSplashAd)ad);
            }

        }

        @Override
        public void onAdLoadSuccess(ISplashAd ad) {
            if(this.listener != null) {
                this.listener.onAdLoaded((AmberSplashAd)ad);
            }

        }

        /**
         * AmberSplashAdListener has no request callback, so a request is not forwarded.
         */
        @Override
        public void onAdRequest(ISplashAd ad) {
        }

        @Override
        public void onAdShow(ISplashAd ad) {
            if(this.listener != null) {
                this.listener.onAdShown((AmberSplashAd)ad);
            }

        }
    }
}
