package com.dorroto.sdk.amberadsdk.natived.helper

import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener
import com.dorroto.sdk.amberadsdk.natived.base.AmberAdRender
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl

/**
 * Reading listener before it is assigned throws; whoever creates the render assigns it. Its type
 * argument is unknown here.
 */
class DefaultViewRender : AmberAdRender<AmberNativeAdImpl>{
    lateinit var listener: INativeAdListener<*>

}
