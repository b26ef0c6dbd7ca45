/*
 * Wraps the Google Mobile Ads rewarded video singleton as an SDK reward ad and turns its callbacks
 * into calls on the inherited listener, adStatListener and reporter. The constructor registers the
 * callback adapter. loadAd builds a request that follows the user's data consent and starts the
 * load. showAd plays the video once it has loaded, and destroyAd tears the native object down.
 * Load success and load failure share the inherited callbackHandled flag, so only the first load
 * outcome is reported.
 */
package com.dorroto.sdk.amberadsdk.admob.reward_video;

import android.content.Context;
import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardVideoAd extends AmberRewardVideoAdImpl {

    private final String logTag = AdMobRewardVideoAd.class.getSimpleName() + ":";

    private RewardedVideoAd rewardedVideoAd;

    public AdMobRewardVideoAd(Context context, RewardAdConfig config) {
        super(context, config);
        // Called from the constructor, so the callback adapter is in place before any loadAd call
        // can start a request.
        initAd();
    }

    protected void initAd() {

        AmberAdLog.i(logTag + " initAd");

        // Takes the global context held by AbstractAd, not the context passed to the constructor.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AbstractAd.getContext());

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                listener.onRewarded(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Leaving the app counts as a click for both the listener and the statistics
                // listener.
                listener.onAdClick(AdMobRewardVideoAd.this);
                adStatListener.onAdClick(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onAdClosed(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // The first load outcome wins, and any later success or failure for this object is
                // dropped.
                if (!callbackHandled) {
                    callbackHandled = true;
                    listener.onAdLoadSuccess(AdMobRewardVideoAd.this);
                    adStatListener.onAdLoadSuccess(AdMobRewardVideoAd.this);
                }
            }

            @Override
            public void onRewardedVideoStarted() {
                listener.onVideoStart(AdMobRewardVideoAd.this);
                adStatListener.onAdShow(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoCompleted() {
                listener.onVideoComplete(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                if (!callbackHandled) {
                    callbackHandled = true;
                    // The numeric error code also serves as the error message; for example, code 3
                    // gives the message "3".
                    listener.onAdLoadFailure(AdError.create(AdMobRewardVideoAd.this, i, String.valueOf(i)));
                    reporter.reportLoadFailure(String.valueOf(i));
                }
            }
        });
    }

    @Override
    public void showAd() {
        // Does nothing when no video has loaded yet, and no callback reports the skipped show.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public void loadAd() {
        AmberAdLog.i(logTag + " loadAd");

        AdRequest request;
        if (!AdPrivacyChecker.hasDataConsent(AbstractAd.getContext())) {
            // request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            request = new AdRequest.Builder().build();
        }

        AmberAdLog.f(logTag + " placementId = " + placementId);
        rewardedVideoAd.loadAd(placementId, request);
        // Request events are reported only after the load call has been issued.
        listener.onAdRequest(this);
        adStatListener.onAdRequest(this);
    }

    @Override
    protected void destroyAd() {
        // The native ad is destroyed before the shared resources are released.
        rewardedVideoAd.destroy();
        releaseResources();
    }

}
