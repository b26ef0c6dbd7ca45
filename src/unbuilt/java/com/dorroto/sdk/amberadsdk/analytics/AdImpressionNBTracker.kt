/*
 * Backs up ad impression-duration events in a private SharedPreferences file and, on first
 * creation, resends every stored entry and then clears the file. All preference reads and writes
 * run on one HandlerThread as messages, so they apply in the order they were sent. trackImpression
 * either queues a backup or deletes any backup with the same unique id and sends the event on the
 * caller's thread. sendImpressionEvent merges the base analytics parameters with the event map and
 * sends the result to two statistics managers.
 */
package com.dorroto.sdk.amberadsdk.analytics

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager
import com.google.gson.Gson

/**
 * 展示时长事件先备份到 SharedPreferences，创建时补报之前未上报的数据。
 */
class AdImpressionNBTracker private constructor() {
    /**
     * Read at construction, so GlobalConfig's global context must already be set when getInstance
     * is first called.
     */
    private val context: Context = GlobalConfig.getInstance().globalContext
    private var sharedPreferences: SharedPreferences
    private val handlerThread: HandlerThread
    private val handler: Handler

    init {
        val sharedPreferencesName = "_lib_ad_impression_duration_tracker"
        sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        val handlerThreadName = "AdImpressionDurationTracker"
        handlerThread = HandlerThread(handlerThreadName)
        handlerThread.start()
        // The handler is bound to the tracker's own looper and handles one message at a time, in
        // the order sent.
        handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_PARSE_BACKUPS -> {
                        // Values that are not strings become null and parseAndSend skips them.
                        val all = sharedPreferences.all
                        if (all != null) {

                            for (entry in all.entries) {
                                parseAndSend(context, entry.value as? String)
                            }
                            // The whole file is cleared only after every entry has been passed to
                            // parseAndSend, even entries that failed to parse.
                            if (all.isNotEmpty()) {
                                // 清除缓存
                                sharedPreferences.edit().clear().commit()
                            }
                        }
                    }
                    MSG_REMOVE_BACKUP -> {
                        sharedPreferences.edit().remove(msg.obj.toString()).commit()
                    }
                    MSG_BACKUP_DATA -> {
                        val eventInfo = msg.obj as ImpressionEventInfo
                        // If toJsonString returned null, putString with a null value acts as a
                        // remove in SharedPreferences, so nothing is stored for that id.
                        sharedPreferences.edit()
                            .putString(eventInfo.uniqueId, eventInfo.toJsonString()).commit()
                    }
                }
            }
        }
        // 上报之前没有上报成功的数据
        handler.sendEmptyMessage(MSG_PARSE_BACKUPS)
    }

    fun trackImpression(ad: IAd, loadDuration: Long, sendImmediately: Boolean) {
        // Zero or negative durations are dropped without a backup or a send.
        if (loadDuration <= 0) {
            return
        }
        val eventInfo = ImpressionEventInfo.create(ad, loadDuration)
        // The removal is queued on the handler thread, but the send itself runs right away on the
        // calling thread.
        if (sendImmediately) {
            val msg = Message.obtain()
            msg.what = MSG_REMOVE_BACKUP
            msg.obj = eventInfo.uniqueId
            handler.sendMessage(msg)
            sendImpressionEvent(context, eventInfo.toMap())
        } else {
            // A deferred event is only stored; it is sent when a later tracker instance replays
            // the backups.
            val msg = Message.obtain()
            msg.what = MSG_BACKUP_DATA
            msg.obj = eventInfo
            handler.sendMessage(msg)
        }
    }

    fun stop() {}

    companion object {
        //解析备份数据并尝试上报
        private const val MSG_PARSE_BACKUPS = 0

        //删除备份数据
        private const val MSG_REMOVE_BACKUP = 1

        //保存备份数据
        private const val MSG_BACKUP_DATA = 2

        /**
         * Volatile plus the double check under the lock ensures only one tracker, and one
         * HandlerThread, is ever created.
         */
        @Volatile
        private var instance: AdImpressionNBTracker? = null

        @JvmStatic
        fun getInstance(): AdImpressionNBTracker {
            return instance ?: synchronized(this) {
                instance ?: AdImpressionNBTracker().also {
                    instance = it
                }
            }
        }

        private fun parseAndSend(context: Context, json: String?) {
            if (json == null) {
                return
            }
            try {
                // The cast is unchecked. Any parse exception is swallowed, so one bad entry does
                // not stop the loop over the others.
                val data =
                    Gson().fromJson(json, MutableMap::class.java) as? MutableMap<String, String?>
                if (data != null) {
                    sendImpressionEvent(context, data)
                }
            } catch (e: Exception) {
                //ignore
            }
        }

        fun sendImpressionEvent(context: Context, extra: Map<String, String?>?) {
            // The base parameters are filled in first, so an extra key with the same name
            // overwrites its base value.
            val map = AdAnalyticsUtils.getBaseEventParams(context)
            extra?.forEach { (key, value) ->
                map[key] = value
            }
            // Both managers receive the same map under the same event name.
            StatisticalManager.getInstance()
                .sendEvent(context, 16, "_ad_impression_duration", map)
            AdsStatisticalManager.getInstance().sendEvent(context, 32, "_ad_impression_duration", map)
        }
    }
}
