/*
 * Reports an ad as shown once its view meets the tracker's thresholds. startRecordImpression
 * registers the view with an AmberImpressionTracker, and the first recorded impression calls
 * listener.onAdShow(ad) and then destroys that tracker.
 */
package com.dorroto.sdk.amberadsdk.analytics.impression

import android.view.View

import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener

class ImpressionHelper<Ad : IAd> (
    val ad: Ad,
    val listener: IOnAdShowListener<Ad>
) {
    private var viewTracker: AmberImpressionTracker? = null

    fun startRecordImpression(view: View) {
        // Each helper has one tracker, created from the view's context on the first call and
        // reused by later calls.
        val tracker = viewTracker ?: AmberImpressionTracker(
            view.context
        ).also {
            viewTracker = it
        }

        tracker.addView(view,
            object : AmberImpressionInterface {
                private var impressionRecorded: Boolean = false

                override fun isImpressionRecorded(): Boolean {
                    return impressionRecorded
                }

                //view 没用
                override fun recordImpression(view: View) {
                    listener.onAdShow(ad)
                    tracker.destroy()
                }

                override fun setImpressionRecorded() {
                    impressionRecorded = true
                }

                override fun getImpressionMinPercentageViewed(): Int {
                    // The thresholds are fixed: 50 for the minimum percentage viewed and 1000 for
                    // the minimum time viewed.
                    return 50
                }

                override fun getImpressionMinTimeViewed(): Int {
                    return 1000
                }
            })
    }
}
