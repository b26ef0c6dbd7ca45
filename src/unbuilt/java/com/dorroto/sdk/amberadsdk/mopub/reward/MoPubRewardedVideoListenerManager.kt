/*
 * Shares MoPub's single global rewarded-video listener among every registered ad. The object's
 * init runs on first access, in practice the first getListeners call from a constructed ad, and
 * installs one listener with MoPubRewardedVideos. Each callback of that listener scans the shared
 * list and forwards the event to every entry whose getPlacementId matches the event's ad unit id.
 * Callers add and remove entries directly through the list returned by getListeners.
 */
package com.dorroto.sdk.amberadsdk.mopub.reward

import android.text.TextUtils
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

object MoPubRewardedVideoListenerManager {


    /**
     * This list may hold several listeners for one placement id, and every match is called in
     * insertion order.
     */
    private val listeners: MutableList<MoPubRewardedVideoListenerExt> = ArrayList()

    init {
        MoPubRewardedVideos.setRewardedVideoListener(object : MoPubRewardedVideoListener {
            override fun onRewardedVideoClicked(adUnitId: String) {
                listeners.forEach {
                    // TextUtils.equals compares by content and treats two nulls as equal, so only
                    // listeners with the same id are called.
                    if (TextUtils.equals(it.getPlacementId(), adUnitId)) {
                        it.onRewardedVideoClicked(adUnitId)
                    }
                }
            }

            override fun onRewardedVideoClosed(adUnitId: String) {
                // Iterates over a copy, so a listener may remove itself in the loop. Listeners stay
                // registered until their ad is released.
                listeners.toList().forEach {
                    if (TextUtils.equals(it.getPlacementId(), adUnitId)) {
                        it.onRewardedVideoClosed(adUnitId)
                    }
                }
            }

            override fun onRewardedVideoCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
                listeners.forEach {
                    // Completion carries a set of ad units, so one event can reach listeners of
                    // several placements.
                    if (adUnitIds.contains(it.getPlacementId())) {
                        it.onRewardedVideoCompleted(adUnitIds, reward)
                    }
                }
            }

            override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
                // This also walks a copy, so a listener removed during its own failure handler
                // does not disturb the loop.
                listeners.toList().forEach() {
                    if (TextUtils.equals(it.getPlacementId(), adUnitId)) {
                        it.onRewardedVideoLoadFailure(adUnitId, errorCode)
                    }
                }
            }

            override fun onRewardedVideoLoadSuccess(adUnitId: String) {
                listeners.forEach() {
                    if (TextUtils.equals(it.getPlacementId(), adUnitId)) {
                        it.onRewardedVideoLoadSuccess(adUnitId)
                    }
                }
            }

            override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {
                listeners.forEach() {
                    if (TextUtils.equals(it.getPlacementId(), adUnitId)) {
                        it.onRewardedVideoPlaybackError(adUnitId, errorCode)
                    }
                }
            }

            override fun onRewardedVideoStarted(adUnitId: String) {
                listeners.forEach() {
                    if (TextUtils.equals(it.getPlacementId(), adUnitId)) {
                        it.onRewardedVideoStarted(adUnitId)
                    }
                }
            }
        })
    }

    /**
     * Returns the live list, not a copy, so adds and removes through it change which listeners
     * receive later events.
     */
    fun getListeners(): MutableList<MoPubRewardedVideoListenerExt> {
        return listeners
    }
}
