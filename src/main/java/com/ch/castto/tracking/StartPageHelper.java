/*
 * Small helpers for start-page analytics. One picks the page label from string resources, one
 * compares an experiment value with a resource string, and one sends an ad event carrying the ad
 * id.
 */
package com.ch.castto.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalManager;
import com.ch.castto.R;

import java.util.HashMap;

public class StartPageHelper {

    public static String getStartPageName(Context context, boolean shouldShowGuide) {
        return shouldShowGuide ? context.getString(R.string.Cast_GuidePage)
                : context.getString(R.string.Cast_StartPage_);
    }

    /**
     * TextUtils.equals returns false when exp is null, because the resource string is non-null.
     */
    public static boolean isOpenAdTestB(Context context, String exp) {
        return TextUtils.equals(context.getString(R.string.exp_startPage_openAd_test_b), exp);
    }

    /**
     * The context goes to StatisticalManager without a null check. A null adId is still put into
     * the map.
     */
    public static void sendAdEvent(Context context, String adEventName, String adId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ads_id", adId);
        StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, false,
                adEventName, map);
    }

}
