/*
 * Adapts a UnifiedNativeAd to NativeAdSourceCompat, returning its String text fields as they are
 * and reusing one UnifiedNativeAdView.
 */
package com.dorroto.sdk.amberadsdk.admob.native_

import android.content.Context
import android.view.View
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class UnifiedNativeAdSourceCompat(private val nativeAd: UnifiedNativeAd)
    : NativeAdSourceCompat() {

    /**
     * Built on the first createView call and handed back afterwards, whatever context is passed;
     * destroy leaves it set.
     */
    private var cachedView: UnifiedNativeAdView? = null

    override fun createView(context: Context): View {
        return cachedView ?: UnifiedNativeAdView(context).also {
            cachedView = it
        }
    }

    override fun destroy() {
        // Releases only the ad; the cached view is kept.
        nativeAd.destroy()
    }

    override fun getBody(): String? {
        return nativeAd.body
    }

    override fun getCallToAction(): String? {
        return nativeAd.callToAction
    }

    override fun getHeadline(): String? {
        return nativeAd.headline
    }

    override fun getIcon(): NativeAd.Image? {
        return nativeAd.icon
    }

    override fun getNativeAd(): Any{
        return nativeAd
    }

}
