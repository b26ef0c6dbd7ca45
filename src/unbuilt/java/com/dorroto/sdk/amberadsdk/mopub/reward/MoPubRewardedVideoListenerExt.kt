/*
 * A MoPub rewarded-video listener carrying the placement id the manager routes events by.
 */
package com.dorroto.sdk.amberadsdk.mopub.reward

import com.mopub.mobileads.MoPubRewardedVideoListener

interface MoPubRewardedVideoListenerExt : MoPubRewardedVideoListener {

    fun getPlacementId(): String
}
