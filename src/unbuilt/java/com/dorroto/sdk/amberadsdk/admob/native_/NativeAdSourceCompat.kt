/*
 * Common wrapper over the AdMob native ad kinds, so callers can read text and icon and create a
 * view without knowing the concrete type; wrap picks the subclass.
 */
package com.dorroto.sdk.amberadsdk.admob.native_

import android.content.Context
import android.view.View
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.UnifiedNativeAd

abstract class NativeAdSourceCompat {

    companion object {
        /**
         * Returns null for any object that is neither a UnifiedNativeAd nor a NativeAppInstallAd.
         */
        fun wrap(obj: Any) : NativeAdSourceCompat? {
            return if (obj is UnifiedNativeAd)
                UnifiedNativeAdSourceCompat(obj)
            else if (obj is NativeAppInstallAd)
                NativeAppInstallAdSourceCompat(obj)
            else null
        }
    }

    abstract fun createView(context: Context) : View

    abstract fun destroy()

    abstract fun getBody(): String?

    abstract fun getCallToAction(): String?

    abstract fun getHeadline(): String?

    abstract fun getIcon() : NativeAd.Image?

    abstract fun getNativeAd() : Any
}
