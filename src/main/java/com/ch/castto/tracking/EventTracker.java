/*
 * Wraps StatisticalManager to send analytics events. Each sender builds its parameter map and
 * skips the send when the context is null, and push clicks are also skipped when the package name
 * is empty. sendAppOpenEvent maps the launch source to a fixed label before sending.
 * getConnectionType reports which cast connection is active.
 */
package com.ch.castto.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalManager;
import com.ch.castto.utils.MiracastDisplayMonitor;
import com.ch.castto.utils.CastManager;

import java.util.HashMap;

public class EventTracker {

    public static String getConnectionType(Context context){
        // DLNA playback is checked before Miracast, so when both hold the result is
        // "connected_to_dlan".
        if(CastManager.getInstance().isPlaying()){
            return "connected_to_dlan";
        }else if(MiracastDisplayMonitor.getInstance().isConnected()){
            return "connected_to_miracast";
        }else {
            return "disconnect";
        }
    }

    public static void sendAppOpenEvent(Context context, String from) {
        if (context != null) {
            // A null or empty source becomes "icon", and any source not matched in the switch also
            // ends as "icon". For example, "intent_from_connect" and "intent_from_display" both
            // become "notification_bar".
            from = TextUtils.isEmpty(from) ? "icon" : from;
            HashMap<String, String> params = new HashMap<>();
            // The line above guarantees from is non-null, which a switch on a String requires.
            switch (from) {
                case "intent_from_connect":
                    from = "notification_bar";
                    break;
                case "intent_from_display":
                    from = "notification_bar";
                    break;
                case "intent_from_cast":
                    from = "notification";
                    break;
                case "intent_from_finish":
                    from = "cast_finish_dialog";
                    break;
                default:
                    from = "icon";
                    break;
            }
            params.put("from", from);
            StatisticalManager.getInstance().sendAllEvent(context, false, "app_open", params);
        }
    }
    public static void sendEvent(Context context, String event) {
        if (context != null) {
            // sendEvent, sendEventWithParam and sendEventWithMap all pass the same fixed
            // Integer.MAX_VALUE and false arguments and differ only in the parameter map.
            StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, false, event);
        }
    }

    public static void sendEventWithParam(Context context, String event, String paramKey, String paramValue) {
        if (context != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(paramKey, paramValue);
            StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, false, event, map);
        }
    }
    /**
     * The caller's map is handed on as given.
     */
    public static void sendEventWithMap(Context context, String event, HashMap<String,String> map) {
        if (context != null) {
            StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, false, event, map);
        }
    }
    public static void sendPushCastClick(Context context, String pkg) {
        if (context != null && !TextUtils.isEmpty(pkg)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("app_pkg", pkg);
            StatisticalManager.getInstance().sendAllEvent(context, "push_cast_click", params);
        }
    }
}
