/*
 * Adapts a NativeAppInstallAd to NativeAdSourceCompat, converting its text fields to String and
 * reusing one NativeAppInstallAdView.
 */
package com.dorroto.sdk.amberadsdk.admob.native_

import android.content.Context
import android.view.View
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView

class NativeAppInstallAdSourceCompat(private val nativeAd: NativeAppInstallAd)
    : NativeAdSourceCompat() {

    /**
     * Created on the first createView call and returned afterwards, even for a different context;
     * destroy does not clear it.
     */
    private var cachedView: NativeAppInstallAdView? = null

    override fun createView(context: Context): View {
        return cachedView ?: NativeAppInstallAdView(context).also {
            cachedView = it
        }
    }

    override fun destroy() {
        nativeAd.destroy()
    }

    override fun getBody(): String? {
        // Null text stays null rather than becoming the string "null".
        return nativeAd.body?.toString()
    }

    override fun getCallToAction(): String? {
        return nativeAd.callToAction?.toString()
    }

    override fun getHeadline(): String? {
        return nativeAd.headline?.toString()
    }

    override fun getIcon(): NativeAd.Image? {
        return nativeAd.icon
    }

    override fun getNativeAd(): Any {
        return nativeAd
    }

}
