/*
 * Forwards a named event with optional parameters to Firebase Analytics through the global
 * application context, skipping empty names.
 */
package com.dorroto.sdk.amberadsdk.utils

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import com.renrafen.lib.config.GlobalConfig
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsEvent private constructor() {

    companion object {
        @SuppressLint("MissingPermission")
        fun logEvent(eventName: String?, params: Bundle?) {
            // isEmpty is also true for null, so the !! below cannot throw.
            if (TextUtils.isEmpty(eventName)) {
                return
            }
            val context = GlobalConfig.getInstance().globalContext
            // Errors from Firebase are swallowed, so logging never raises an exception to the
            // caller.
            try {
                FirebaseAnalytics.getInstance(context).logEvent(eventName!!, params)
            } catch (e: Throwable) {
            }
        }
    }
}
