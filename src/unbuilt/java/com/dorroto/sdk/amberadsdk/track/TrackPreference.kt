/*
 * Keeps the persisted impression and click counters in a private SharedPreferences file. Every
 * getter is also an increment: it reads the stored count, adds one, writes the result back with
 * apply(), and returns it. Callers should therefore invoke a getter exactly once for each real
 * event. Each daily counter is kept as a single string, and its stored timestamp is replaced on
 * every call. Each lifetime counter is a plain Long.
 */
package com.dorroto.sdk.amberadsdk.track

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.utils.Utils

/**
 * The constructor is private, so the class is only used through its companion functions and holds
 * no per-instance state.
 */
class TrackPreference private constructor() {
    companion object {
        private fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("preference_lib_ad_track", Context.MODE_PRIVATE)
        }

        // stored as "<timestamp>,<count>"; the count restarts on a new day
        fun getDailyClickCount(context: Context): Long {
            val preferences = getPreferences(context)
            val value = preferences.getString("ad_click_count_current_day", "")
            // A missing key returns the default "", so the first click ever stores "now,1" and
            // returns 1.
            return if (TextUtils.isEmpty(value)) {
                preferences
                        .edit()
                        .putString("ad_click_count_current_day", "${System.currentTimeMillis()},1")
                        .apply()
                1
            } else {
                // A stored value with no comma, or with a non-numeric part, makes the index or
                // toLong call throw instead of resetting the counter.
                val split = value!!.split(",")
                val timeMillis = split[0].toLong()
                val currentTimeMillis = System.currentTimeMillis()
                // The comparison uses the timestamp of the last recorded click, not the first
                // click of the day, because each write stores the current time.
                if (Utils.isSameDay(timeMillis, currentTimeMillis)) {
                    // Example: a stored "t,4" with t on the same day writes "now,5" and returns 5.
                    val count = split[1].toLong() + 1
                    preferences
                            .edit()
                            .putString("ad_click_count_current_day", "$currentTimeMillis,$count")
                            .apply()
                    count
                } else {
                    // When isSameDay reports a different day, the old count is dropped and the
                    // counter restarts at 1.
                    preferences
                            .edit()
                            .putString("ad_click_count_current_day", "$currentTimeMillis,1")
                            .apply()
                    1
                }
            }
        }


        fun getLifeClickCount(context: Context): Long {
            val preferences = getPreferences(context)
            // The default is 0, so the first call returns 1. A stored 7 becomes 8, which is both
            // saved and returned.
            val count = preferences.getLong("ad_click_count_4_in_life", 0) + 1
            // apply() writes to disk in the background, and the in-memory preferences already hold
            // the new value for the next call.
            preferences.edit().putLong("ad_click_count_4_in_life", count).apply()
            return count
        }

        /**
         * This follows the same scheme as the daily click counter, under its own key, so
         * impressions and clicks are counted separately.
         */
        fun getDailyImpressionCount(context: Context): Long {
            val preferences = getPreferences(context)
            val value = preferences.getString("ad_impression_count_current_day", "")
            return if (TextUtils.isEmpty(value)) {
                preferences
                        .edit()
                        .putString("ad_impression_count_current_day", "${System.currentTimeMillis()},1")
                        .apply()
                1
            } else {
                val split = value!!.split(",")
                val timeMillis = split[0].toLong()
                val currentTimeMillis = System.currentTimeMillis()
                if (Utils.isSameDay(timeMillis, currentTimeMillis)) {
                    val count = split[1].toLong() + 1
                    preferences
                            .edit()
                            .putString("ad_impression_count_current_day", "$currentTimeMillis,$count")
                            .apply()
                    count
                } else {
                    preferences
                            .edit()
                            .putString("ad_impression_count_current_day", "$currentTimeMillis,1")
                            .apply()
                    1
                }
            }
        }

        fun getLifeImpressionCount(context: Context): Long {
            val preferences = getPreferences(context)
            // The lifetime count never resets. It grows by one on every call for as long as the
            // preferences file is kept.
            val count = preferences.getLong("ad_impression_count_4_in_life", 0) + 1
            preferences.edit().putLong("ad_impression_count_4_in_life", count).apply()
            return count
        }
    }
}
