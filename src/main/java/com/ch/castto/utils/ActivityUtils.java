/*
 * Tells whether an activity can still take UI work, such as showing a dialog.
 */
package com.ch.castto.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * False for null and for an activity that is finishing or gone.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
