/*
 * Adapts MoPub's static rewarded-video API to an Amber reward ad for one placement id.
 * Constructing the ad adds its listener to the shared MoPubRewardedVideoListenerManager, which
 * forwards MoPub events for matching placements, and each forwarded event becomes an adListener
 * call. The expected order is construct, loadAd, show once loaded, then release.
 */
package com.dorroto.sdk.amberadsdk.mopub.reward

import android.content.Context
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideos

class MoPubRewardVideoAd(context: Context, adConfig: RewardAdConfig)
    : AmberRewardVideoAdImpl(context, adConfig) {

    /**
     * The manager routes by getPlacementId, so any other ad with the same placement id receives
     * these same events.
     */
    private val listener: MoPubRewardedVideoListenerExt =
        object : MoPubRewardedVideoListenerExt {
            override fun getPlacementId(): String {
                return this@MoPubRewardVideoAd.mSdkPlacementId
            }

            override fun onRewardedVideoClicked(adUnitId: String) {
                adListener.onAdClick(this@MoPubRewardVideoAd)
            }

            override fun onRewardedVideoClosed(adUnitId: String) {
                adListener.onAdClosed(this@MoPubRewardVideoAd)
            }

            // This fires whenever this placement is in adUnitIds; it reports onVideoComplete then
            // onRewarded and ignores the reward amount.
            override fun onRewardedVideoCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
                adListener.onVideoComplete(this@MoPubRewardVideoAd)
                adListener.onRewarded(this@MoPubRewardVideoAd)
            }

            override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
                // The MoPub error code's enum constant name becomes the AdError message.
                adListener.onError(AdError.create(this@MoPubRewardVideoAd, errorCode.name))
            }

            override fun onRewardedVideoLoadSuccess(adUnitId: String) {
                adListener.onAdLoaded(this@MoPubRewardVideoAd)
            }

            override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {

            }

            override fun onRewardedVideoStarted(adUnitId: String) {
                adListener.onVideoStart(this@MoPubRewardVideoAd)
            }
        }

    init {
        registerListener()
    }

    protected fun registerListener() {
        MoPubRewardedVideoListenerManager.getListeners().add(listener)
    }

    fun isVideoReady() = MoPubRewardedVideos.hasRewardedVideo(mSdkPlacementId)

    /**
     * If MoPub has no video cached for this placement, show returns without any listener callback.
     */
    override fun show() {
        if (isVideoReady()) {
            MoPubRewardedVideos.showRewardedVideo(mSdkPlacementId)
        }
    }

    override fun loadAd() {
        // onAdRequest is reported before the load starts, so it precedes any loaded or error
        // callback for this request.
        adListener.onAdRequest(this)
        MoPubRewardedVideos.loadRewardedVideo(mSdkPlacementId)
    }

    override fun release() {
        // The manager keeps the listener until this remove.
        MoPubRewardedVideoListenerManager.getListeners().remove(listener)
        destroyAd()
    }
}
