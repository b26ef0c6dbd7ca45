/*
 * Measures how long an ad was shown, from recordStartTime to reportImpression, using
 * elapsedRealtime. Only ad types 3 and 4 are reported, and the event is sent straight away with no
 * backup. For example, a start at 10000 ms and a report at 12500 ms give 2500.
 */
package com.dorroto.sdk.amberadsdk.analytics

import android.os.SystemClock
import com.renrafen.lib.config.GlobalConfig
import com.dorroto.sdk.amberadsdk.ad.core.IAd

class AdImpressionTracker {
    private var lastShownTime: Long = 0
    fun reportImpression(ad: IAd) {
        if (ad.getAdType() == 3 || ad.getAdType() == 4) {
            // If recordStartTime was never called, lastShownTime is 0, so the duration equals the
            // whole elapsedRealtime value.
            val duration = SystemClock.elapsedRealtime() - lastShownTime
            trackDuration(ad, duration)
        }
    }

    fun recordStartTime(ad: IAd) {
        lastShownTime = SystemClock.elapsedRealtime()
    }

    companion object {
        fun trackDuration(ad: IAd, duration: Long) {
            if (duration <= 0) {
                return
            }
            val context = GlobalConfig.getInstance().globalContext
            val eventInfo = ImpressionEventInfo.create(ad, duration)
            AdImpressionNBTracker.sendImpressionEvent(context, eventInfo.toMap())
        }
    }
}
