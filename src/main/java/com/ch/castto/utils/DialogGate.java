/*
 * Holds small checks read from a context before showing UI: whether the build is debuggable, and
 * whether a dialog has a live screen to attach to.
 */
package com.ch.castto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DialogGate {

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A dialog needs a screen that is still there.
     */
    public static boolean canShowDialog(Context context) {
        // An application or service context always gives false.
        return context instanceof Activity && ActivityUtils.isActivityAlive((Activity) context);
    }
}
