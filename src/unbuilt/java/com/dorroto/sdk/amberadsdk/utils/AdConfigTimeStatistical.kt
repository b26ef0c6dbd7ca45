/*
 * Reports how long ad configuration took to load, sending the event ad_config_load_time to two
 * statistics managers. Timing starts when the instance is constructed; recordLoadTime or
 * recordLoadFailure freeze the load time, and reportSuccess, reportFailure or recordLoadFailure
 * send it.
 */
package com.dorroto.sdk.amberadsdk.utils

import android.content.Context
import android.os.SystemClock
import com.renrafen.lib.statistical.StatisticalManager
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils
import com.dorroto.sdk.amberadsdk.manager.AdPreferenceManager
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager

/**
 * 负责统计广告配置加载相关的埋点，请用单一线程处理
 */
class AdConfigTimeStatistical(private val context: Context) {

    private val startTime = SystemClock.elapsedRealtime()

    /**
     * Read before the flag is marked below, so this instance still reports the value it saw at
     * construction.
     */
    private val firstSend = AdPreferenceManager.isFirstSend(context)

    init {
        if (firstSend) {
            AdPreferenceManager.markFirstSent(context)
        }
    }

    private var loadTime = 0L

    fun reportSuccess() {
        sendStatistics(true, "")
    }

    fun reportFailure(errorMsg: String?) {
        sendStatistics(false, errorMsg)
    }

    fun recordLoadFailure(errorMsg: String?) {
        // Example: an instance built at 10000 ms elapsed that fails at 10450 ms sends load_time
        // 450.
        loadTime = SystemClock.elapsedRealtime() - startTime
        sendStatistics(false, errorMsg)
    }

    fun recordLoadTime() {
        loadTime = SystemClock.elapsedRealtime() - startTime
    }

    private fun sendStatistics(isSuccess: Boolean, errorMsg: String?) {
        val params = AdAnalyticsUtils.getEventMap(context)
        params["isSuccess"] = isSuccess.toString()
        params["firstSend"] = firstSend.toString()
        // On success both the frozen load_time and a totalTime measured now are sent; if
        // recordLoadTime was never called, load_time stays 0.
        if (isSuccess) {
            params["load_time"] = loadTime.toString()
            params["totalTime"] = (SystemClock.elapsedRealtime() - startTime).toString()
        } else {
            params["load_time"] = loadTime.toString()
            params["reason"] = errorMsg ?: ""
        }
        StatisticalManager.getInstance().sendEvent(
            context,
            16,
            "ad_config_load_time",
            params
        )
        AdsStatisticalManager.getInstance()
            .sendEvent(context, 32, "ad_config_load_time", params)
    }
}
