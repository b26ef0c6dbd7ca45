/*
 * Holds a native ad's texts and image URLs; every field is optional and defaults to null.
 */
package com.dorroto.sdk.amberadsdk.natived.helper

data class NativeAdBean(
        val mainImageUrl: String? = null,
        val iconImageUrl: String? = null,
        val title: String? = null,
        val desc: String? = null, val callToAction: String? = null,
        val privacyImageUrl: String? = null
)
