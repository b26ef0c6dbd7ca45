/*
 * Forwards each asset view setter straight to a NativeAppInstallAdView and exposes that view as
 * the ViewGroup to add to a layout.
 */
package com.dorroto.sdk.amberadsdk.admob.native_

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView

class NativeAppInstallAdViewCompat(private val nativeAdView: NativeAppInstallAdView) : NativeAdViewCompat() {

    override fun getViewGroup(): ViewGroup {
        return nativeAdView
    }

    override fun setBodyView(bodyView: View?) {
        nativeAdView.bodyView = bodyView
    }

    override fun setCallToActionView(ctaView: View?) {
        nativeAdView.callToActionView = ctaView
    }

    override fun setHeadlineView(headline: View?) {
        nativeAdView.headlineView = headline
    }

    override fun setIconView(icon: View?) {
        nativeAdView.iconView = icon
    }

    override fun setMediaView(mediaView: MediaView?) {
        nativeAdView.mediaView = mediaView
    }

    override fun setNativeAd(nativeAdSource: NativeAdSourceCompat) {
        // The cast needs a source whose ad is a NativeAd, such as the one held by
        // NativeAppInstallAdSourceCompat; any other ad object throws ClassCastException.
        nativeAdView.setNativeAd(nativeAdSource.getNativeAd() as NativeAd)
    }
}
