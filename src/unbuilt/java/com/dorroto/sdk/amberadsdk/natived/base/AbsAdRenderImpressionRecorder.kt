/*
 * Bridges the impression tracker to a native render's listener. The tracker's own recording is
 * switched off, and when the tracker marks an impression, the listener receives onAdShow for ad.
 * Both lateinit fields must be assigned before any call.
 */
package com.dorroto.sdk.amberadsdk.natived.base

import android.view.View
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface

class AbsAdRenderImpressionRecorder : AmberImpressionInterface {

    lateinit var render: AbsAdRender<AmberNativeAdImpl>
    lateinit var ad: AmberNativeAdImpl

    override fun isImpressionRecorded(): Boolean {
        //Do not use impression recorder default
        return false
    }

    override fun setImpressionRecorded() {
        render.listener.onAdShow(ad)
    }

    override fun recordImpression(view: View) {
        //Do not use impression recorder default
    }

    override fun getImpressionMinPercentageViewed(): Int = 50

    override fun getImpressionMinTimeViewed(): Int = 1000

}
