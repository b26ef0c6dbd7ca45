/*
 * Sends a load request to the Facebook ad wrapper that matches the configured ad type, once a
 * placement id is present. loadAd fails fast through the config's listener when placementId is
 * empty. It then maps adType 1 to native, 2 to native banner, 3 to interstitial and 4 to reward
 * video. Each wrapper gets the controller's track proxy before its own loadAd is called.
 * Unsupported types, and banners whose refreshInterval is not 1001, are reported as load failures
 * instead.
 */
package com.dorroto.sdk.amberadsdk.facebook

import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.facebook.banner.FBNativeBannerAd
import com.dorroto.sdk.amberadsdk.facebook.interstitial.FacebookInterstitialAd
import com.dorroto.sdk.amberadsdk.facebook.native_.FacebookNativeAd
import com.dorroto.sdk.amberadsdk.facebook.reward_video.FBRewardVideoAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

/**
 * Declared to throw AdException, so Java callers of the constructor must handle it.
 */
internal class FBController @Throws(AdException::class) constructor(context: Context, adConfig: BaseAdConfig) :
   BaseAdController(context, adConfig) {

    override fun loadAd() {

        // TextUtils.isEmpty is true for both a null and an empty id. The failure goes to the
        // config listener before any Facebook object is created.
        if (TextUtils.isEmpty(placementId)) {
            val msg = String.format(
                "%s %s placementId is null.",
                AdTypeNameGetter.getName(adType),
                AdPlatformNameGetter.getName(adPlatform)
            )

            AmberAdLog.e(msg)
            adConfig.listener.onAdLoadFailure(
                AdError.create(this, "placementId is null")
               )
            return
        }

        // Each branch casts adConfig to the class its type needs; a config of any other class
        // fails with ClassCastException.
        when (adConfig.adType) {
            1 -> {
                FacebookNativeAd(
                    mOriginContext, adConfig as NativeAdConfig
                )
                    .apply {
                        // The track proxy is attached before loadAd so that tracking triggered by
                        // the load goes through it.
                        setTrackProxy(trackProxy())
                        loadAd()
                    }
            }
            2 -> {
                // Only a refreshInterval of 1001 selects the native banner. Any other value, such
                // as 30, is reported as an unsupported type 2.
                if ((adConfig as BannerAdConfig).refreshInterval == 1001) {
                    FBNativeBannerAd(
                        mOriginContext, adConfig as BannerAdConfig
                    )
                        .apply {
                            setTrackProxy(trackProxy())
                            loadAd()
                        }
                } else {
                        adConfig.listener.onAdLoadFailure(
                            AdError.create(
                                this,
                               "Don't support AdTypeId:" + adConfig.adType + "."
                            )
                        )
                }
            }

            3 -> {
                FacebookInterstitialAd(
                    mOriginContext, adConfig as InterstitialAdConfig
                )
                    .apply {
                        setTrackProxy(trackProxy())
                        loadAd()
                    }
            }
            4 -> {
                FBRewardVideoAd(
                    mOriginContext, adConfig as RewardAdConfig
                )
                    .apply {
                        setTrackProxy(trackProxy())
                        loadAd()
                    }
            }

            else -> {
                    adConfig.listener.onAdLoadFailure(
                        AdError.create(
                            this,
                            "Don't support AdTypeId:" + adConfig.adType + "."
                        )
                    )
            }
        }
    }
}
