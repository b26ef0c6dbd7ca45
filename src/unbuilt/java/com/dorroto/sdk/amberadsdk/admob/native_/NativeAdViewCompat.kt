/*
 * Wraps a platform native ad view for either ad kind behind one setter interface; create builds it
 * from a NativeAdSourceCompat, whose createView supplies the view and whose ad type picks the
 * wrapper.
 */
package com.dorroto.sdk.amberadsdk.admob.native_

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

abstract class NativeAdViewCompat {

    companion object {
        @JvmStatic
        fun create(nativeAdSource: NativeAdSourceCompat?, context: Context): NativeAdViewCompat? {
            return if (nativeAdSource != null){
                val nativeAd = nativeAdSource.getNativeAd()
                // The casts below need createView to return the view type matching the ad, as both
                // shown sources do; they also cache it, so repeated calls share one view.
                val adView = nativeAdSource.createView(context)
                when (nativeAd){
                    is UnifiedNativeAd -> {
                        UnifiedNativeAdViewCompat(adView as UnifiedNativeAdView)
                    }
                    is NativeAppInstallAd -> {
                        NativeAppInstallAdViewCompat(adView as NativeAppInstallAdView)
                    }
                    else -> {
                        // An unknown ad type still had its view created, but it yields null.
                        null
                    }
                }
            }else{
                null
            }
        }
    }

    abstract fun getViewGroup() : ViewGroup

    abstract fun setBodyView(bodyView: View?)

    abstract fun setCallToActionView(ctaView: View?)

    abstract fun setHeadlineView(headline: View?)

    abstract fun setIconView(icon: View?)

    abstract fun setMediaView(mediaView: MediaView?)

    abstract fun setNativeAd(nativeAdSource: NativeAdSourceCompat)
}
