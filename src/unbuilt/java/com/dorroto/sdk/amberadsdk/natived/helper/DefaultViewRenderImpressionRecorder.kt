/*
 * Bridges the impression tracker to a DefaultViewRender's listener. The tracker's own recording is
 * switched off, and setImpressionRecorded reports onAdShow for ad through that listener. render
 * and ad must be assigned first.
 */
package com.dorroto.sdk.amberadsdk.natived.helper

import android.view.View
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl

class DefaultViewRenderImpressionRecorder : AmberImpressionInterface {

    lateinit var render: DefaultViewRender
    lateinit var ad: AmberNativeAdImpl

    override fun isImpressionRecorded(): Boolean {
        //Do not use impression recorder default
        return false
    }

    /**
     * The render stores its listener with a star type argument, so it is cast unchecked before it
     * can accept an AmberNativeAdImpl.
     */
    override fun setImpressionRecorded() {
        (render.listener as INativeAdListener<AmberNativeAdImpl>).onAdShow(ad)
    }

    override fun recordImpression(view: View) {
        //Do not use impression recorder default
    }

    override fun getImpressionMinPercentageViewed(): Int = 50

    override fun getImpressionMinTimeViewed(): Int = 1000
}
