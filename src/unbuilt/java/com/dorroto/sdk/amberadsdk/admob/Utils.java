/*
 * Static helpers shared by the AdMob ad classes. One sizes an anchored adaptive banner to the
 * screen width. The other reports a paid-ad value to the value-upload manager, to Firebase and to
 * the SDK's own statistics, each time with the same ad fields attached.
 */
package com.dorroto.sdk.amberadsdk.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.admob.value.AdMobAdValueUploadManager;
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils;
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Admob共用工具类
 */
public class Utils {

    /**
     * The private constructor keeps this helper class from being instantiated.
     */
    private Utils() {
    }

    /**
     * 传入设备的屏幕宽度创建自适应广告
     * @return 返回适配屏幕的高度的自适应广告大小
     */
    public static AdSize createAdaptiveBannerSize(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display;
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a window manager, the resources' display metrics are used instead.
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
            display.getMetrics(outMetrics);
        } else {
            outMetrics = mContext.getResources().getDisplayMetrics();
        }

        float density = outMetrics.density;
        float adWidthPixels;
        int adWidth;
        adWidthPixels = outMetrics.widthPixels;
        // Converts the width from pixels to density-independent units and truncates it. For
        // example, 1080 px at density 2.75 gives 392.7, cast to 392, which then sizes the anchored
        // banner for the current orientation.
        adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    public static void reportAdValue(AbstractAd ad, AdValue adValue) {
        // A null value returns before anything is tracked or sent.
        if (adValue == null) {
            return;
        }

        AdMobAdValueUploadManager.getInstance().trackAdValue(adValue);

        Context context = GlobalConfig.getInstance().getGlobalContext();

        // Adds the ad's identity and load state to the common analytics parameters, plus the
        // current time in milliseconds as the event time.
        Map<String, String> reportValues = AdAnalyticsUtils.getCommonParams(context);
        reportValues.put("ad_style", ad.getAdStyle());
        reportValues.put("ad_platform", String.valueOf(ad.getPlatformId()));
        reportValues.put("ad_amber_app_id", ad.getAmberAppId());
        reportValues.put("ad_unit_id", ad.getAdUnitId());
        reportValues.put("ad_placement_id", ad.getPlacementId());
        reportValues.put("ad_event_time", String.valueOf(System.currentTimeMillis()));
        reportValues.put("ad_step", String.valueOf(ad.getAdStep()));
        reportValues.put("ad_load_method", String.valueOf(ad.getLoadMethod()));

        // Firebase failures are caught and printed, so the SDK's own event below is still sent.
        try {
            // 上传Firebase统计
            FirebaseEvent.getInstance().sendUserAdValue(adValue.getValueMicros(), adValue.getCurrencyCode(), reportValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 上传自己的统计
        Map<String, String> values = new HashMap<>(reportValues);
        // Only the copy gets the raw micro-unit value, currency code and precision type, so
        // reportValues stays as it was. For example, a value of 0.0025 in the currency arrives as
        // "2500".
        values.put("value", String.valueOf(adValue.getValueMicros()));
        values.put("currency", adValue.getCurrencyCode());
        values.put("precision_type", String.valueOf(adValue.getPrecisionType()));

        AdsStatisticalManager.getInstance().sendEvent(context, 32, "lib_ad_paid", values);

    }
}
