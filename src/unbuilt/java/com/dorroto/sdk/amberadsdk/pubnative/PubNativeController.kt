/*
 * Validates a PubNative ad request and hands it to a banner or interstitial ad object that does
 * the actual loading. loadAd runs its checks in a fixed order: the Activity requirement, then
 * appId, then placementId. The first check that fails reports through the config's listener and
 * returns, so no ad object is built. When every check passes, the ad object gets a fresh track
 * listener before its own loadAd is called.
 */
package com.dorroto.sdk.amberadsdk.pubnative

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.pubnative.banner.PubNativeBannerAd
import com.dorroto.sdk.amberadsdk.pubnative.interstitial.PubNativeInterstitialAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

/**
 * The raw context is kept here because the interstitial check needs to know whether it is an
 * Activity, while the ad objects are built from appContext.
 */
class PubNativeController @Throws(AdException::class) constructor(private val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    @SuppressLint("MissingPermission")
    override fun loadAd() {
        val config = adConfig
        // ad type 3 is interstitial, which needs an Activity
        if (config.adType == 3) {
            if (context !is Activity) {
                adConfig.listener.onError(AdError.create(this, "activity is null"))
                return
            }
        }
        // appId, placementId, adType and platform are not declared here, so they come from
        // BaseAdController; an empty string counts as missing, the same as null.
        if (TextUtils.isEmpty(appId)) {
            AmberAdLog.error(AdTypeNameGetter.getName(adType) + " " + AdPlatformNameGetter.getName(platform) + " appId is null.")
            adConfig.listener.onError(AdError.create(this, "appId is null"))
            return
        }
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.error(AdTypeNameGetter.getName(adType) + " " + AdPlatformNameGetter.getName(platform) + " placementId is null.")
            adConfig.listener.onError(AdError.create(this, "placementId is null"))
            return
        }
        // 2: banner, 3: interstitial
        when (config.adType) {
            2 -> {
                // The cast relies on a type-2 config being a BannerAdConfig; any other class
                // throws ClassCastException here instead of reaching the listener.
                val bannerAd = PubNativeBannerAd(appContext, config as BannerAdConfig)
                // Attaching the track listener before loadAd means the tracker exists before any
                // request or fill can be recorded.
                bannerAd.setTrackListener(createTrackListener())
                bannerAd.loadAd()
            }
            3 -> {
                val interstitialAd = PubNativeInterstitialAd(appContext, config as InterstitialAdConfig)
                interstitialAd.setTrackListener(createTrackListener())
                interstitialAd.loadAd()
            }
            else -> adConfig.listener.onError(AdError.create(this, "Don't support AdTypeId:" + adConfig.adType + "."))
        }
    }

}
