/*
 * Checks the preconditions for a MoPub load, then builds and loads the ad wrapper chosen by the
 * config's type number. loadAd runs three guards in order: an Activity context for reward video, a
 * non-empty placementId, and network connectivity. Each failing guard reports onAdLoadFailure to
 * the config listener and returns without loading anything. Once all guards pass, each wrapper
 * gets the controller's load info before its load starts.
 */
package com.dorroto.sdk.amberadsdk.mopub

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.AbstractAdController
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.mopub.banner.MoPubBannerAd
import com.dorroto.sdk.amberadsdk.mopub.interstitial.MoPubInterstitialAd
import com.dorroto.sdk.amberadsdk.mopub.native_.MoPubNativeAd
import com.dorroto.sdk.amberadsdk.mopub.reward.MoPubRewardVideoAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.utils.NetUtil

class MoPubController @Throws(AdException::class) constructor(private val context: Context, adConfig: BaseAdConfig) :
    BaseAdController(context, adConfig) {

    @SuppressLint("MissingPermission")
    override fun loadAd() {
        // Reward video ads need an Activity context
        if (adConfig.adType == 4 && context !is Activity) {
            AmberAdLog.error("${getLogPrefix()} Activity context is null")
            adConfig.listener.onAdLoadFailure(AdError.create(this, "Activity context is null"))
            return
        }
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.error("${AdTypeNameGetter.getName(adType)} ${AdPlatformNameGetter.getName(adPlatform)} placementId is null.")
            adConfig.listener.onAdLoadFailure(AdError.create(this, "placementId is null"))
            return
        }
        // Connectivity is checked with the application context, not the context passed to this
        // controller.
        if (!NetUtil.isNetworkConnected(AbstractAdController.getAppContext())) {
            AmberAdLog.error("the network is unavailable")
            adConfig.listener.onAdLoadFailure(AdError.create(this, "the network is unavailable"))
            return
        }

        // Types 1 to 4 select native, banner, interstitial and reward video. Each branch casts
        // adConfig to the matching config class, so a config of the wrong class throws
        // ClassCastException.
        when (adConfig.adType) {
            1 -> {
                // Ads are built on mOriginContext, not on the context field checked by the
                // Activity guard.
                val ad = MoPubNativeAd(mOriginContext, adConfig as NativeAdConfig)
                ad.setLoadInfo(getLoadInfo())
                ad.loadAd()
            }
            2 -> {
                val ad = MoPubBannerAd(mOriginContext, adConfig as BannerAdConfig)
                ad.setLoadInfo(getLoadInfo())
                ad.loadAd()
            }
            3 -> {
                val ad = MoPubInterstitialAd(mOriginContext, adConfig as InterstitialAdConfig)
                ad.setLoadInfo(getLoadInfo())
                ad.loadAd()
            }
            4 -> {
                // Reward video initializes the MoPub helper with the placement before the ad
                // object is built.
                MoPubUtils.getInstance().init(mOriginContext, placementId)

                val ad = MoPubRewardVideoAd(mOriginContext, adConfig as RewardAdConfig)
                ad.setLoadInfo(getLoadInfo())
                ad.loadAd()
            }
            else -> {
                // Any other type number is reported as a load failure that names it. For example,
                // adType 5 yields "Don't support AdTypeId:5.".
                adConfig.listener.onAdLoadFailure(AdError.create(this, "Don't support AdTypeId:${adConfig.adType}."))
            }
        }
    }

}
