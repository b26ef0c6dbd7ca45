/*
 * Turns one ad config into a Smaato ad load. loadAd first requires a placementId, then picks
 * SmaatoBannerAd or SmaatoInterstitialAd by adType, gives it a fresh track listener from the base
 * controller and starts its load. Any other type, like a missing placementId, is reported through
 * the config's listener rather than thrown, and then no ad object is made.
 */
package com.dorroto.sdk.amberadsdk.smaato

import android.annotation.SuppressLint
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
import com.dorroto.sdk.amberadsdk.smaato.banner.SmaatoBannerAd
import com.dorroto.sdk.amberadsdk.smaato.interstitial.SmaatoInterstitialAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

/**
 * Loads a Smaato banner or interstitial. Only placementId is required; there is no appId or
 * Activity check.
 */
class SmaatoController @Throws(AdException::class) constructor( context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    @SuppressLint("MissingPermission")
    override fun loadAd() {
        // A missing placementId is reported before the ad type is looked at. So an unsupported
        // type with no placementId reports the placementId error.
        if (TextUtils.isEmpty(placementId)) {
            // The log names the ad type and platform; the listener then gets the error, and return
            // keeps any ad from being built.
            AmberAdLog.error(AdTypeNameGetter.getName(adType) + " " + AdPlatformNameGetter.getName(platform) + " placementId is null.")
            adConfig.listener.onError(AdError.create(this, "placementId is null"))
            return
        }
        // The property is read once into a local, so the type check, the cast and the error
        // message below all use the same config.
        val adConfig = adConfig
        // 2: banner, 3: interstitial
        when (adConfig.adType) {
            2 -> {
                // A new ad object and track listener are attached on every loadAd call. An adType
                // of 2 must come with a BannerAdConfig, or the cast throws.
                val bannerAd = SmaatoBannerAd(appContext, adConfig as BannerAdConfig)
                bannerAd.setTrackListener(createTrackListener())
                bannerAd.loadAd()
            }
            3 -> {
                val interstitialAd = SmaatoInterstitialAd(appContext, adConfig as InterstitialAdConfig)
                interstitialAd.setTrackListener(createTrackListener())
                interstitialAd.loadAd()
            }
            else -> adConfig.listener.onError(AdError.create(this, "Don't support AdTypeId:" + adConfig.adType + "."))
        }
    }

}
