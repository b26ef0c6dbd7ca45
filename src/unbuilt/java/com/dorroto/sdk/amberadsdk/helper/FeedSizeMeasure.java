/*
 * Converts a feed media template into its fixed height in pixels. Each template maps to a
 * density-independent height, which is then scaled with the system display metrics. Templates
 * without a case get 0 dp and so 0 px.
 */
package com.dorroto.sdk.amberadsdk.helper;

import android.content.res.Resources;
import android.util.TypedValue;

import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;

public final class FeedSizeMeasure {

    private static float toPixels(int sizeDp) {
        // This uses Resources.getSystem() rather than a Context, so scaling follows the system
        // display density; at density 2.0 a 90 dp template becomes 180.0 px.
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                sizeDp, Resources.getSystem().getDisplayMetrics());
    }

    public static float getTemplateHeightPx(FeedMediaTemplate mediaTemplate) {
        return toPixels(getTemplateHeightDp(mediaTemplate));
    }

    private static int getTemplateHeightDp(FeedMediaTemplate mediaTemplate) {
        // Stays 0 for any template with no case below, and switching on a null template throws
        // NullPointerException.
        int templateHeightDp = 0;
        switch (mediaTemplate) {
            case HORIZONTAL_VIDEO:
                templateHeightDp = 90;
                break;
            case L_IMAGE_R_TEXT:
            case L_TEXT_R_IMAGE:
                templateHeightDp = 32;
                break;
            case T_TEXT_B_IMAGE:
            case THREE_IMAGE:
            case T_TEXT_B_IMAGE_EXTRA:
                templateHeightDp = 90;
                break;
            case T_TEXT_B_IMAGE_OVERLAY:
                templateHeightDp = 60;
                break;
            case TEXT_OVERLAY_IMAGE:
                templateHeightDp = 16;
                break;
        }
        return templateHeightDp;
    }

}
