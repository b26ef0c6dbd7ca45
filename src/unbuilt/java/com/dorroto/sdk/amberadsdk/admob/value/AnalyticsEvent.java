/*
 * Sends named events, with optional parameters, to Firebase Analytics using the GlobalConfig
 * context.
 */
package com.dorroto.sdk.amberadsdk.admob.value;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsEvent {

    private AnalyticsEvent() {
    }

    public static void logEvent(String event) {
        logEventWithParams(event, (Bundle) null);
    }

    @SuppressLint("MissingPermission")
    public static void logEventWithParams(String event, Bundle bundle) {
        // A null or empty event name is dropped without logging.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        Context context = GlobalConfig.getInstance().getGlobalContext();
        try {
            // Any throwable from Firebase is swallowed, so analytics failures never reach the
            // caller.
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        } catch (Throwable throwable) {
            // Ignored
        }
    }
}
