/*
 * Provides a file-level tag, the simple class name of FBNativeBannerAd, for log messages.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner

private val TAG: String = FBNativeBannerAd::class.java.simpleName

internal val tag:String
inline get() = TAG
