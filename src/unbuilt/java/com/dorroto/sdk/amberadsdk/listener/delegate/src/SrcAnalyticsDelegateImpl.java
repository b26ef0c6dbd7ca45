/*
 * Reports ad lifecycle events through each ad's analytics adapter when the ad implements
 * IAdAnalytics. Ads that are IMultiAd are skipped for fill, load, show and click events, while
 * reward and reward-close events are sent for any analytics-capable ad. A single instance sits in
 * SrcAdListenerDelegate's static global list, so its adLoaded flag is shared by all loads.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.src;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IMultiAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.listener.delegate.SimpleAdListenerDelegate;

class SrcAnalyticsDelegateImpl extends SimpleAdListenerDelegate {

    /**
     * Set by any ad's load, multi-ads included, and never cleared.
     */
    private volatile boolean adLoaded;

    private boolean isMultiAd(IAd ad) {
        return ad instanceof IMultiAd;
    }

    @Override
    public void onAdSucceeded(IAd ad) {
        if (isMultiAd(ad)) {
            return;
        }

        // Calls getAnalyticsAdapter() without a null check, unlike the serial timeout path.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(false);
        }
    }

    @Override
    public void onAdLoaded(IAd ad) {
        // Set before the multi-ad check, so a multi-ad load also counts.
        adLoaded = true;

        if (isMultiAd(ad)) {
            return;
        }

        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdLoad();
        }
    }

    @Override
    public void onAdFailed(AdError error) {
        // Failures arriving before any load has been seen on this shared instance are ignored.
        if (!adLoaded) {
            return;
        }

        boolean isAnalytics = error.getAd() instanceof IAdAnalytics;
    }

    @Override
    public void onAdShown(IAd ad) {
        if (isMultiAd(ad)) {
            return;
        }

        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdShow();
        }
    }

    @Override
    public void onAdClicked(IAd ad) {
        if (isMultiAd(ad)) {
            return;
        }

        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdClick();
        }
    }

    @Override
    public void onRewardVideoRewarded(IRewardVideoAd ad) {
        // A reward is reported with sendAdShow, and there is no multi-ad check on this path.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdShow();
        }
    }

    @Override
    public void onRewardVideoClosed(IRewardVideoAd ad) {
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendRewardVideoClosed();
        }
    }
}
