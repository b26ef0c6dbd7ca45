/*
 * Wraps a Facebook NativeBannerAd as an SDK banner. Construction creates the Facebook ad and
 * attaches a listener that forwards click, load, error and impression events to bannerListener,
 * trackListener and analyticsAdapter. loadAd reports the request and then starts the Facebook
 * load. getAdView inflates and binds the view through FBNativeBannerAdRender and caches it in
 * adView. onDestroy releases the Facebook ad before calling afterDestroy.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.view.AdViewWrapper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd

class FBNativeBannerAd(context: Context, adConfig: BannerAdConfig) : AmberBannerAdImpl(context, adConfig) {

    var nativeAd: NativeBannerAd? = null
        private set
    /**
     * The config listener is handed to the render so that impressions it detects reach onAdShow.
     */
    private val render: FBNativeBannerAdRender =
        FBNativeBannerAdRender(adConfig.listener as IOnAdShowListener<IAd>)

    init {
        initAd()
    }

    override fun initAd() {
        AmberAdLog.i("$tag initAd placementId = $placementId")
        // A repeat initAd destroys the previous Facebook ad before replacing it, so one wrapper
        // holds at most one Facebook ad.
        nativeAd?.run {
            destroy()
            nativeAd = null
        }

        nativeAd = NativeBannerAd(AbstractAd.getAppContext(), placementId)

        nativeAd?.setAdListener(object : NativeAdListener {
            override fun onAdClicked(ad: Ad) {
                bannerListener.onAdClick(this@FBNativeBannerAd)
                trackListener.trackClick(this@FBNativeBannerAd)
            }

            override fun onAdLoaded(ad: Ad) {
                // isLoadReported lets the first of onAdLoaded or onError win; later callbacks of
                // either kind are ignored.
                if (!isLoadReported) {
                    isLoadReported = true
                    bannerListener.onAdLoadSuccess(this@FBNativeBannerAd)
                    trackListener.trackLoadSuccess(this@FBNativeBannerAd)
                }

            }

            override fun onError(ad: Ad, adError: AdError) {
                if (!isLoadReported) {
                    isLoadReported = true
                    bannerListener.onAdLoadFailure(
                        com.dorroto.sdk.amberadsdk.ad.error.AdError.create(
                            this@FBNativeBannerAd,
                            adError.errorCode, adError.errorMessage
                        )
                    )
                    analyticsAdapter.onLoadFailure(adError.errorMessage)
                }
            }

            // Facebook's own impression log goes to trackListener, separately from the onAdShow
            // call made by ImpressionHelper.
            override fun onLoggingImpression(ad: Ad) {
                trackListener.trackImpression(this@FBNativeBannerAd)
            }

            override fun onMediaDownloaded(ad: Ad) {

            }

        })
    }

    override fun getAdView(group: ViewGroup?): View? {
        // The view is built and bound only once; later calls return the cached view and ignore the
        // new group.
        if (adView == null) {
            val view = render.createView(AbstractAd.getAppContext(), group).run {
                if (this !is AdViewWrapper) {
                    AdViewWrapper(AbstractAd.getAppContext(), adView = this, nativeAd = this@FBNativeBannerAd)
                } else this
            }
            adView = view
            render.bindView(view, this)
        }
        return adView
    }

    override fun loadAd() {
        AmberAdLog.i("$tag loadAd")
        bannerListener.onAdRequest(this)

        nativeAd?.loadAd()
        trackListener.trackRequest(this)
    }

    override fun onDestroy() {
        nativeAd?.destroy()
        afterDestroy()
    }
}
