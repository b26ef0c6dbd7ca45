package com.dorroto.sdk.amberadsdk.natived.base

import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener

abstract class AbsAdRender<T : AmberNativeAdImpl> : AmberAdRender<T> {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. Whoever
     * creates the render assigns it.
     */
    lateinit var listener: INativeAdListener<T>
}
