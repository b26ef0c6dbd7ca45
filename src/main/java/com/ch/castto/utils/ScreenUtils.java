/*
 * Reads the screen height from the display metrics of the context's resources.
 */
package com.ch.castto.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * In pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
