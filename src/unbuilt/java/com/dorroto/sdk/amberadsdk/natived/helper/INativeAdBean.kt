/*
 * An empty marker type; NativeAdBean does not implement it.
 */
package com.dorroto.sdk.amberadsdk.natived.helper

interface INativeAdBean
