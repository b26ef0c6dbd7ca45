/*
 * Stateless helper that turns density-independent sizes into pixels, using the context's display
 * metrics.
 */
package com.renrafen.lib.util;

import android.content.Context;

public class DimensionUtils {

    /**
     * Converts dp to whole pixels with the display density, rounded to the nearest pixel: 30 dp at
     * density 2.75 gives 83 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
