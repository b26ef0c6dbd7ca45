/*
 * Singleton that, for users who are not Pro, requests one interstitial ad for the media-open
 * position and keeps the loaded ad for callers to fetch and show. loadInterstitial builds an ad
 * manager whose listener writes the shared field when the ad loads, and clears it on close or
 * error. It also sends tracking events for the request, load, show and click. Loading is
 * asynchronous, so getInterstitialAd returns null until a load callback arrives.
 */
package com.ch.castto.ads;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.ch.castto.R;
import com.ch.castto.billing.BillingController;
import com.ch.castto.tracking.StartPageHelper;

/**
 * Loads and holds the interstitial ad shown when media is opened.
 */

public class InterstitialAdManager {

    /**
     * Written only by the listener callbacks created in loadInterstitial.
     */
    private AmberInterstitialAd interstitialAd;

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        // The holder class is initialized on first access, so the instance is created lazily and
        // once, under the JVM's class-initialization locking.
        return InterstitialAdManager.SingletonHolder.instance;
    }


    /**
     * Returns null until onAdLoadSuccess has stored an ad, and again after onAdClosed or onError clear it.
     */
    public AmberInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void loadInterstitial(final Context context) {
        // Pro users get no request and no request event, and an ad stored by an earlier load stays
        // in the field.
        boolean isPro = BillingController.getInstance().isPro();
        if (isPro) {
            return;
        }
        final String adPosition = context.getString(R.string.media_open_insert);


        // Each call creates a new manager and listener. The listener keeps context and adPosition
        // for its events.
        AmberInterstitialManager amberInterstitialAd = new AmberInterstitialManager(context, context.getString(R.string.amber_ad_app_id), adPosition, new AmberInterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(AmberInterstitialAd ad) {
                interstitialAd = ad;
                StartPageHelper.sendAdEvent(context, "Cast_MediaOpenInsert_loaded", adPosition);
            }

            @Override
            public void onAdClosed(AmberInterstitialAd amberInterstitialAd) {
                interstitialAd = null;
            }

            @Override
            public void onAdClick(AmberInterstitialAd amberInterstitialAd) {
                StartPageHelper.sendAdEvent(context, "Cast_MediaOpenInsert_click", adPosition);
            }

            @Override
            public void onAdShow(AmberInterstitialAd amberInterstitialAd) {
                StartPageHelper.sendAdEvent(context, "Cast_MediaOpenInsert_show", adPosition);

            }

            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onError(String s) {
                // An error clears any ad from an earlier load, so after a failed reload
                // getInterstitialAd returns null.
                if (interstitialAd != null) {
                    interstitialAd = null;
                }
                String msg = "loadFirstScreenAd--onError: " + s;


            }
        });
        amberInterstitialAd.loadAd();
        // Sent after loadAd() is called, once per non-Pro call, whatever the load's later outcome.
        StartPageHelper.sendAdEvent(context, "Cast_MediaOpenInsert_request", adPosition);
    }

    private static class SingletonHolder {
        private static final InterstitialAdManager instance = new InterstitialAdManager();
    }

}
