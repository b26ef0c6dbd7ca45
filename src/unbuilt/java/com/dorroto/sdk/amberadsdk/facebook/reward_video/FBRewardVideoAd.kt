/*
 * Wraps a Facebook RewardedVideoAd in the SDK's reward-video base type and turns its callbacks
 * into calls on rewardListener, trackListener and analyticsAdapter. The constructor attaches the
 * callback object, and loadAd starts the request. show and onDestroy forward to the Facebook ad.
 * The isLoadFinished flag is shared between the loaded and error callbacks, so a single load
 * produces at most one outcome report.
 */
package com.dorroto.sdk.amberadsdk.facebook.reward_video

import android.content.Context

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

class FBRewardVideoAd : AmberRewardVideoAdImpl {

    /**
     * Initialized after the superclass constructor has run, so placementId is already set there;
     * the SDK ad is built on the application context, not the passed one.
     */
    private val rewardedVideoAd = RewardedVideoAd(AbstractAd.getAppContext(), placementId)

    /**
     * The listener is attached during construction, so it is in place before any loadAd call can
     * produce a callback.
     */
    constructor(context: Context, adConfig: RewardAdConfig) : super(context, adConfig) {

        AmberAdLog.i("FBRewardVideoAd initAd placementId = $placementId")

        rewardedVideoAd.setAdListener(object : RewardedVideoAdListener {
            override fun onAdClicked(ad: Ad?) {
                rewardListener.onAdClick(this@FBRewardVideoAd)
                trackListener.onAdClick(this@FBRewardVideoAd)
            }

            override fun onAdLoaded(ad: Ad?) {
                // Only the first load result is reported
                if (!isLoadFinished) {
                    isLoadFinished = true
                    rewardListener.onAdLoaded(this@FBRewardVideoAd)
                    trackListener.onAdLoaded(this@FBRewardVideoAd)
                }
            }

            // The Facebook error code and message are copied into the SDK's own AdError. Load
            // failure is reported to analyticsAdapter instead of trackListener.
            override fun onError(ad: Ad?, error: AdError) {
                if (!isLoadFinished) {
                    isLoadFinished = true
                    rewardListener.onAdLoadFailure(
                        com.dorroto.sdk.amberadsdk.ad.error.AdError.createWithCode(
                            this@FBRewardVideoAd, error.errorCode, error.errorMessage
                        )
                    )
                    analyticsAdapter.onLoadFailure(error.errorMessage)
                }
            }

            override fun onLoggingImpression(ad: Ad?) {
                rewardListener.onAdShow(this@FBRewardVideoAd)
                trackListener.onAdImpression(this@FBRewardVideoAd)
            }

            override fun onRewardedVideoClosed() {
                rewardListener.onAdClosed(this@FBRewardVideoAd)
            }

            // Completion reports the reward first and then the video completion, both to
            // rewardListener only.
            override fun onRewardedVideoCompleted() {
                rewardListener.onRewarded(this@FBRewardVideoAd)
                rewardListener.onVideoCompleted(this@FBRewardVideoAd)
            }
        })
    }

    override fun show() {
        rewardedVideoAd.show()
    }

    /**
     * The request reaches rewardListener before the Facebook load starts, and reaches
     * trackListener only after loadAd returns.
     */
    override fun loadAd() {
        rewardListener.onAdRequest(this)
        rewardedVideoAd.loadAd()
        trackListener.onAdRequest(this)
    }

    /**
     * The Facebook ad is destroyed before the base class releases its own resources.
     */
    override fun onDestroy() {
        rewardedVideoAd.destroy()
        releaseResources()
    }
}
