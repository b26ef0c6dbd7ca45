/*
 * Wraps an AdMob app-open ad behind the SDK's interstitial interface. The constructor builds two
 * callback objects. loadAd builds a request, personalized only when data consent exists, and hands
 * it to AppOpenAd.load together with the load callback. That callback stores the loaded ad and
 * passes either success or failure to the listeners. showAd then shows the stored ad with the
 * full-screen callback, which relays shown and dismissed events. When there is no ad or no
 * context, showAd reports shown and closed at once, so the caller's show flow still ends.
 */
package com.dorroto.sdk.amberadsdk.admob.openad

import android.content.Context
import android.os.Bundle
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl
import com.dorroto.sdk.amberadsdk.utils.ActivityLifeAware
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AdMobOpenAd(context: Context, adConfig: InterstitialAdConfig) :
    AmberInterstitialAdImpl(context, adConfig) {

    /**
     * Stays null until a load succeeds; showAd checks it to choose between a real show and the
     * immediate shown/closed pair.
     */
    private var appOpenAd: AppOpenAd? = null
    private lateinit var mAppOpenAdLoadCallback: AppOpenAd.AppOpenAdLoadCallback
    private lateinit var mFullScreenContentCallback: FullScreenContentCallback

    init {
        // Both lateinit callbacks must exist before loadAd or showAd reads them, so they are
        // created during construction.
        initCallbacks()
    }

    protected fun initCallbacks() {
        mAppOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAppOpenAdLoaded(appOpenAd: AppOpenAd) {
                // The isLoadHandled flag lets only the first load outcome reach the listeners; any
                // later success or failure callback for the same load is ignored.
                if (!isLoadHandled) {
                    isLoadHandled = true
                    this@AdMobOpenAd.appOpenAd = appOpenAd
                    listener.onAdLoaded(this@AdMobOpenAd)
                    trackListener.onAdLoaded(this@AdMobOpenAd)
                }
            }

            override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                if (!isLoadHandled) {
                    isLoadHandled = true
                    // The AdMob code and message become an AdError, and the analytics adapter
                    // receives the code as a string.
                    listener.onError(AdError.create(this@AdMobOpenAd, loadAdError.code, loadAdError.message))
                    analyticsAdapter.onAdLoadFailure(loadAdError.code.toString())
                }
            }
        }

        mFullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                // The shown event goes to both listener and trackListener, while dismissal goes
                // only to listener.
                listener.onAdShown(this@AdMobOpenAd)
                trackListener.onAdShown(this@AdMobOpenAd)
            }

            override fun onAdDismissedFullScreenContent() {
                listener.onAdClosed(this@AdMobOpenAd)
            }

        }
    }

    override fun showAd() {
        // The ad's own context is preferred, and the currently tracked activity is the fallback.
        val ctx = context ?: ActivityLifeAware.currentActivity
        if (ctx != null) {
            val ad = appOpenAd
            if (ad != null) {
                appOpenAd?.show(ctx, mFullScreenContentCallback)
            } else {
                // 没有可展示的广告时，直接回调展示和关闭
                listener.onAdShown(this)
                listener.onAdClosed(this)
            }
        } else {
            // With no context at all, the same shown-then-closed pair is sent, so callers waiting
            // for a close are not left hanging.
            listener.onAdShown(this)
            listener.onAdClosed(this)
        }
    }

    override fun release() {
        releaseInternal()
    }

    fun loadAd() {
        AmberAdLog.i("AdMobOpenAd" + "loadAd")
        val adRequest = if (AdPrivacyChecker.hasDataConsent(AbstractAd.getAppContext())) {
            AdRequest.Builder().build()
        } else {
            // 未获得同意时请求非个性化广告
            val extras = Bundle()
            extras.putString("npa", "1")
            AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        }
        // The listener hears of the request before the load starts, and trackListener hears of it
        // after the load call returns.
        listener.onAdRequest(this)
        AppOpenAd.load(
            AbstractAd.getAppContext(), adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            mAppOpenAdLoadCallback
        )
        trackListener.onAdRequest(this)
    }
}
