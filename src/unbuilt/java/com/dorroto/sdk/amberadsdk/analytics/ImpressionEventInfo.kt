/*
 * Holds a snapshot of an ad's identifying fields plus a duration and turns it into the string map
 * sent as impression-duration parameters. create reads each field from the IAd. The unique id
 * comes from the analytics adapter when the ad implements IAdAnalytics, and is null otherwise.
 * toJsonString serializes the same map for storage in the backup file.
 */
package com.dorroto.sdk.amberadsdk.analytics

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.google.gson.Gson
import java.util.LinkedHashMap

class ImpressionEventInfo private constructor(
    val uniqueId: String?,
    private val adStep: String,
    private val loadMethod: String,
    private val adType: String,
    private val platform: String,
    private val amberAppId: String,
    private val adUnitId: String,
    private val sdkAppId: String,
    private val placementId: String,
    private val duration: Long
) {

    fun toJsonString(): String? {
        // Gson failures give null rather than an exception.
        return try {
            Gson().toJson(toMap())
        } catch (e: Exception) {
            null
        }
    }

    fun toMap(): MutableMap<String, String?> {
        // LinkedHashMap keeps the keys in the order they are inserted here.
        val eventParams: MutableMap<String, String?> = LinkedHashMap()
        eventParams["ad_unique_id"] = uniqueId
        eventParams["ad_step"] = adStep
        eventParams["ad_load_method"] = loadMethod
        eventParams["ad_type"] = adType
        eventParams["ad_platform"] = platform
        eventParams["ad_amber_app_id"] = amberAppId
        eventParams["ad_unit_id"] = adUnitId
        eventParams["ad_sdk_app_id"] = sdkAppId
        eventParams["ad_placement_id"] = placementId
        // The event time is read on every call. A backed-up JSON string therefore keeps the time
        // of the backup, while an immediate send carries the time of the send.
        eventParams["ad_event_time"] = System.currentTimeMillis().toString()
        eventParams["duration"] = duration.toString()
        return eventParams
    }

    companion object {
        fun create(ad: IAd, duration: Long): ImpressionEventInfo {
            // The unique id is null when the ad is not an IAdAnalytics or has no adapter.
            val adapter = (ad as? IAdAnalytics)?.getAnalyticsAdapter()
            val uniqueId = adapter?.getUniqueId()
            return ImpressionEventInfo(
                uniqueId,
                ad.getAdStep().toString(),
                ad.getLoadMethod().toString(),
                ad.getAdType().toString(),
                ad.getAdPlatform().toString(),
                ad.getAmberAppId(),
                ad.getAdUnitId(),
                ad.getSdkAppId(),
                ad.getPlacementId(),
                duration
            )
        }
    }
}
