/*
 * Tracks the lifecycle of one ad and sends analytics events through a single Bundle that is reused
 * for every event. recordRequest, recordFill and recordImpression each take effect only once and
 * store timestamps. The impression event reports the gaps between those timestamps, so the calls
 * are expected in that order. Clicks are reported on every call and reuse the same Bundle, so a
 * click sent after an impression still carries req_fill_time and fill_imp_time.
 */
package com.dorroto.sdk.amberadsdk.track

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.renrafen.lib.util.Md5Utils
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.module.ModuleConfig
import com.dorroto.sdk.amberadsdk.utils.FirebaseAnalyticsEvent
import com.dorroto.sdk.amberadsdk.utils.IdUtil
import com.dorroto.sdk.amberadsdk.utils.NetUtil

import java.util.UUID

class AdTrackListenerImpl(private val context: Context, private val ad: IAd) {

    //仅填充一次
    @Volatile
    private var filled = false
    //仅曝光一次
    @Volatile
    private var impressed = false

    //这里的毫秒
    private var requestTime: Long = 0
    /**
     * These stay 0 until their record call runs; if fill was never recorded, req_fill_time becomes
     * 0 minus requestTime, a large negative value.
     */
    private var fillTime: Long = 0
    private var impressionTime: Long = 0

    private val uniqueId: String
    private val eventParams = Bundle()
    @Volatile
    private var requestStarted: Boolean = false

    init {
        // The id mixes the current time, a random UUID and the device id, so two trackers created
        // in the same millisecond still get different hashes.
        uniqueId = Md5Utils.md5("" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + "_" + IdUtil.getDeviceId(context))
        eventParams.putString("unique_id", uniqueId)
        eventParams.putString("app_id", ad.appId)
        eventParams.putString("placement_id", ad.placementId)
        eventParams.putString("unit_id", ad.unitId)
        eventParams.putString("ad_type", ad.getAdType().toString())
        eventParams.putString("platform_id", ad.getPlatformId().toString())
        eventParams.putString("load_method", ad.getLoadMethod().toString())
        // step is stored as an Int, while the other ad fields are stored as strings.
        eventParams.putInt("step", ad.getStep())

        val config = ModuleConfig.getInstance()
        eventParams.putString("sdk_version_code", config.sdkVersionCode)
    }

    /**
     * Logs at error level with the full Bundle, so each event appears in logcat regardless of the
     * log filter.
     */
    private fun reportEvent(eventName: String) {
        FirebaseAnalyticsEvent.logEvent(eventName, eventParams)
        Log.e("AdTrackListenerImpl", "${eventName}==>$eventParams")
    }

    fun recordRequest(ad: IAd) {
        // The flag keeps the first request time; repeated requests do not move the start of
        // req_fill_time.
        if (!requestStarted) {
            requestStarted = true
            requestTime = System.currentTimeMillis()
        }
    }

    fun recordFill(ad: IAd) {
        if (!filled) {
            filled = true
            fillTime = System.currentTimeMillis()
        }
    }

    fun recordImpression(ad: IAd) {
        if (!impressed) {
            impressed = true
            impressionTime = System.currentTimeMillis()
            eventParams.putString("net", NetUtil.getNetType(context))
            eventParams.putLong("life_count", TrackPreference.getLifeImpressionCount(context))
            eventParams.putLong("day_count", TrackPreference.getDailyImpressionCount(context))
            // Example: request at 1000 ms, fill at 1250 ms and impression at 3250 ms give
            // req_fill_time 250 and fill_imp_time 2000.
            eventParams.putLong("req_fill_time", (fillTime - requestTime))
            eventParams.putLong("fill_imp_time", (impressionTime - fillTime))
            reportEvent("bi_ad_impression")
        }

    }

    /**
     * There is no once-only flag, so each call increments the persisted click counters and sends
     * another event.
     */
    fun recordClick(ad: IAd) {
        eventParams.putString("net", NetUtil.getNetType(context))
        eventParams.putLong("life_count", TrackPreference.getLifeClickCount(context))
        eventParams.putLong("day_count", TrackPreference.getDailyClickCount(context))
        reportEvent("bi_ad_click")
    }

}
