/*
 * In debuggable builds only, checks that each ad platform creator class that can be loaded was
 * also registered in the map the caller passes in, and warns when one was left out. It logs the
 * registered platforms, then walks a fixed table of platform ids and creator class names; each
 * class is created by reflection, its reported id is compared with the table key, and platforms
 * whose creator loads but has no entry in the caller's map are collected. Those names go to the
 * error log and, through a main-thread Handler, to a long Toast; creators that fail to load or
 * report another id are only logged.
 */
package com.dorroto.sdk.amberadsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查已集成的广告平台创建类是否都已配置
 */
@Keep
class AdPlatformCreatorsChecker {

    private static final String TAG = "AdPlatformChecker::";

    /**
     * LinkedHashMap keeps insertion order, so checks and the list of unconfigured names follow the
     * order of these puts; the unmodifiable wrapper makes the table read-only after class load.
     */
    private static final Map<Integer, String> PLATFORM_CLASSNAME_MAP = Collections.unmodifiableMap(new LinkedHashMap<Integer, String>() {
        {
            put(50002, "com.dorroto.sdk.amberadsdk.admob.AdMobAdPlatformCreator");
            put(50001, "com.dorroto.sdk.amberadsdk.facebook.FacebookAdPlatformCreator");
            put(50003, "com.dorroto.sdk.amberadsdk.mopub.MoPubAdPlatformCreator");
            put(50012, "com.dorroto.sdk.amberadsdk.smaato.SmaatoAdPlatformCreator");
            put(50011, "com.dorroto.sdk.amberadsdk.pubnative.PubNativeAdPlatformCreator");
            put(50013, "com.dorroto.sdk.amberadsdk.ironsource.IronSourceAdPlatformCreator");
            put(50015, "com.dorroto.sdk.amberadsdk.appmonet.AppMonetAdPlatformCreator");
            put(50019, "com.dorroto.sdk.amberadsdk.chartboost.ChartBoostAdPlatformCreator");
            put(50020, "com.dorroto.sdk.amberadsdk.unified.UnifiedAdPlatformCreator");
            put(50008, "com.dorroto.sdk.amberadsdk.tt.TTAdPlatformCreator");
        }
    });

    /**
     * Bound to the main looper so the Toast below is shown on the UI thread whichever thread calls
     * check.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A null context returns at once; in a debuggable build platformCreatorMap must be non-null,
     * because its keySet is read before any other check.
     */
    public static void check(final Context context, Map<Integer, IAdPlatformCreator> platformCreatorMap) {
        if (context == null) {
            return;
        }

        // FLAG_DEBUGGABLE is set for debuggable builds, so release builds return before any
        // reflection or logging.
        boolean isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        if (!isDebug) {
            return;// 非DEBUG模式不进行检测
        }

        // 日志打印已集成平台
        List<String> integratedPlatformsNames = new ArrayList<>();
        for (Integer id : platformCreatorMap.keySet()) {
            integratedPlatformsNames.add(AdPlatformNameGetter.getPlatformName(id));
        }

        AmberAdLog.e(String.format("%s已集成的平台 ==> %s", TAG, TextUtils.join(",", integratedPlatformsNames)));

        List<String> noConfigPlatformNames = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : PLATFORM_CLASSNAME_MAP.entrySet()) {
            int platformId = entry.getKey();
            String platformClassName = entry.getValue();

            // A null creator means the class could not be loaded or built; the "not found" message
            // is logged for any such failure, and the platform is not counted as unconfigured.
            IAdPlatformCreator creator = createAdPlatformCreatorByReflect(platformClassName);

            if (null == creator) {// 创建广告平台创建类失败，反射有问题
                logFailure(platformId, platformClassName+" not found.");
                continue;
            }

            // 获取平台ID
            int id = creator.getAdPlatformId();

            // For example, if the entry keyed 50002 loads a creator whose getAdPlatformId returns
            // 50001, the mismatch is logged and the platform is skipped.
            if (id != entry.getKey()) {// 平台ID不一致，创建者的ID和Map的ID不一致
                logFailure(platformId, "平台Id不一致");
                continue;
            }

            // A creator that loads and matches its id but is absent from the caller's map is what
            // counts as integrated but not configured.
            Object newAd = platformCreatorMap.get(platformId);

            if (null == newAd) {
                noConfigPlatformNames.add(AdPlatformNameGetter.getPlatformName(platformId));
            }
        }

        if (noConfigPlatformNames.size() > 0) {// 有未配置的平台，做出警告

            // The newline-separated text is for the Toast; the log line below swaps the newlines
            // for commas to keep it on one line.
            final String tips = String.format("广告库集成发现问题\n存在已集成未配置广告平台\n请核对\n%s", TextUtils.join(",", noConfigPlatformNames));

            AmberAdLog.e(TAG + tips.replace("\n", ","));

            // 主线程UI提醒
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(context.getApplicationContext(), tips, Toast.LENGTH_LONG);
                    try {
                        // 尝试Message居中
                        int dialogMessageID = Resources.getSystem().getIdentifier("message", "id", "android");
                        TextView dialogMessage = (TextView) toast.getView().findViewById(dialogMessageID);
                        dialogMessage.setGravity(Gravity.CENTER);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    toast.show();
                }
            });
        }
    }

    /**
     * 利用反射创建广告平台创建者。
     *
     * @param adPlatformCreatorClassesPath 广告平台创建者的全路径名
     * @return 广告平台创建者
     */
    private static IAdPlatformCreator createAdPlatformCreatorByReflect(String adPlatformCreatorClassesPath) {
        // Returns null for an empty name or for any exception from loading, casting to
        // IAdPlatformCreator or calling the no-argument constructor; the stack trace is printed,
        // not rethrown.
        IAdPlatformCreator creator = null;

        if (TextUtils.isEmpty(adPlatformCreatorClassesPath)) {
            return null;
        }

        try {
            creator = Class.forName(adPlatformCreatorClassesPath).asSubclass(IAdPlatformCreator.class).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return creator;
    }

    private static void logFailure(int platformId, String reason) {
        // For example, a missing class is logged as TAG, the platform name, " reflect failure.==>"
        // and then the class name followed by " not found."
        AmberAdLog.e(String.format("%s%s reflect failure.==>%s", TAG, AdPlatformNameGetter.getPlatformName(platformId), reason));
    }
}
