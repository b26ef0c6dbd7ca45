package com.dorroto.sdk.amberadsdk.natived.base

import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener

abstract class AbsAdRender<T : AmberNativeAdImpl> : AmberAdRender<T> {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. Only this
     * class's own code can assign it.
     */
    lateinit var listener: INativeAdListener<T>
        private set
}
