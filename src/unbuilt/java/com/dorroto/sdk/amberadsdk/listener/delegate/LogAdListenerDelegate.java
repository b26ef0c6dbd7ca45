/*
 * Logs each ad listener callback through AmberAdLog, tagged by whether the instance sits on the
 * source or destination side. Every callback goes through logEvent, which on the source side skips
 * multi ads. That keeps a wrapping multi ad out of the source log.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IMultiAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.listener.delegate.dest.core.IAdListenerDelegate;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class LogAdListenerDelegate implements IAdListenerDelegate {

    private final boolean isSource;
    private final String tag;

    public LogAdListenerDelegate(boolean isSource) {
        this.isSource = isSource;
        // The tag is fixed per instance, so a source and a destination logger can be told apart in
        // one log stream.
        this.tag = isSource ? "SrcAdListenerLog" : "DestAdListenerLog";
    }

    private void logEvent(IAd ad, String event) {
        // Only the source side filters multi ads; the destination side logs every ad, including
        // null.
        if (isSource && ad instanceof IMultiAd) {
            return;
        }
        // The ad is formatted with its toString, so a null ad prints as "null".
        AmberAdLog.i(String.format("%s ==> %s # %s", tag, event, ad));
    }

    @Override
    public void onAdRequest(IAd ad) {
        logEvent(ad, "onAdRequest");
    }

    @Override
    public void onRewardVideoCompleted(IRewardVideoAd rewardVideoAd) {
        logEvent(rewardVideoAd, "onRewardVideoCompleted");
    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
        // No ad exists at chain start, so null is passed. adSpace must be non-null because
        // getClass() is called on it.
        logEvent(null, "onAdChainBeginRun " + adSpace.getClass().getSimpleName());
    }

    @Override
    public void onAdShow(IAd ad) {
        logEvent(ad, "onAdShow");
    }

    @Override
    public void onAdLoadFailure(AdError error) {
        // The failed ad comes from the error, and the error text is added to the event label.
        logEvent(error.getAd(), "onAdLoadFailure " + error.toString());
    }

    @Override
    public void onRewardVideoStarted(IRewardVideoAd rewardVideoAd) {
        logEvent(rewardVideoAd, "onRewardVideoStarted");
    }

    @Override
    public void onAdClosed(IAd ad) {
        logEvent(ad, "onAdClosed");
    }

    @Override
    public void onRewardVideoRewarded(IRewardVideoAd rewardVideoAd) {
        logEvent(rewardVideoAd, "IRewardVideoAd");
    }

    @Override
    public void onAdClick(IAd ad) {
        logEvent(ad, "onAdClick");
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        logEvent(ad, "onAdLoadSuccess");
    }
}
