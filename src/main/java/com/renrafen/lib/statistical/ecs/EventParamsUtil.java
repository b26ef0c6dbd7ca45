/*
 * Reads device and install fields, caches the identifiers and install time in the private
 * "device_info" preferences, and returns the values as strings for EcsEventManager's event maps.
 * The cached getters return the stored value when it is non-empty and otherwise look it up. The
 * advertising id and the Firebase instance id are fetched asynchronously, so the call that starts
 * the lookup returns "" and later calls see the cached value. init() calls these getters early so
 * those lookups start before the first event. getUID falls back through IMEI, Android id and
 * advertising id, and caches the first non-empty one.
 */
package com.renrafen.lib.statistical.ecs;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EventParamsUtil {
    private static final String TAG = "EventParamsUtil";

    private static final String PREFERENCES_NAME = "device_info";

    private static final String KEY_IMEI = "imei";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_FIRST_INSTALL_TIME = "first_install_time";
    private static final String KEY_FIREBASE_APP_INSTANCE_ID = "firebase_app_instance_id";
    private static final String KEY_UID = "uid";

    /**
     * Every read and write goes through this, so GlobalConfig's global context must already be
     * set.
     */
    private static SharedPreferences getPreferences() {
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call returns "" and starts the lookup on a background thread, because
     * AdvertisingIdClient must not run on the main thread. The id is cached once found, so only
     * later calls return it. Each cache miss starts a new executor, shut down once its lookup ends.
     */
    static String getAdvertisingId() {
        String advertisingId = getPreferences().getString(KEY_ADVERTISING_ID, "");
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        } else {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GlobalConfig.getInstance().getGlobalContext().getApplicationContext());
                        if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                            getPreferences().edit().putString(KEY_ADVERTISING_ID, adInfo.getId()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            executor.shutdown();
        }
        return advertisingId;
    }

    static String getAndroidId() {
        String androidId = getPreferences().getString(KEY_ANDROID_ID, "");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        Context context = GlobalConfig.getInstance().getGlobalContext();
        // A null context returns "" and caches nothing, so a later call tries again.
        if (context == null) {
            return androidId;
        }

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        getPreferences().edit().putString(KEY_ANDROID_ID, androidId).apply();
        return androidId;
    }

    static String getDeepLink() {
        String deepLink = "";
        String query;
        try {
            String facebookDeepLink = FacebookEvent.getInstance().getDeepLink();
            Pattern p = Pattern.compile("analysis://authority\\?(.*)");
            Matcher m = p.matcher(facebookDeepLink);
            query = m.find() ? m.group(1) : "";
        } catch (Throwable e) {
            Log.e(TAG, "未正确依赖 statistical_facebook " + e.getMessage());
            return "";
        }

        try {
            deepLink = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return deepLink;
    }

    static String getFirebaseAppInstanceId() {
        String instanceId = getPreferences().getString(KEY_FIREBASE_APP_INSTANCE_ID, "");
        if (!TextUtils.isEmpty(instanceId)) {
            return instanceId;
        }

        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(GlobalConfig.getInstance().getGlobalContext());
            // The id is stored only when the task succeeds. Until then, this and later calls
            // return "" and each one registers another listener.
            firebaseAnalytics.getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String instanceId) {
                    getPreferences().edit().putString(KEY_FIREBASE_APP_INSTANCE_ID, instanceId).apply();
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "未依赖 firebase " + e.getMessage());
        }
        return instanceId;
    }

    static long getFirstInstallTime() {
        // -1 marks "not cached". If the package lookup fails, -1 is returned and sent as "-1".
        long firstInstallTime = getPreferences().getLong(KEY_FIRST_INSTALL_TIME, -1L);
        if (firstInstallTime != -1) {
            return firstInstallTime;
        }

        Context context = GlobalConfig.getInstance().getGlobalContext();
        Context applicationContext = context.getApplicationContext();
        PackageManager pm = applicationContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = packageInfo.firstInstallTime;
            getPreferences().edit().putLong(KEY_FIRST_INSTALL_TIME, firstInstallTime).apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    static String getIMEI() {
        String imei = getPreferences().getString(KEY_IMEI, "");
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null) {
            return imei;
        }
        // Below Android M the permission is granted at install time, so the runtime check is
        // skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(
                        Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED) {
            return imei;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            // From Android 10 on, only privileged apps may read the device id: "" as above.
            return imei;
        }
        getPreferences().edit().putString(KEY_IMEI, imei).apply();
        return imei;
    }

    static String getLocalTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * A timestamp that is not numeric falls back to the current time. The output is an 8-digit
     * date, a space, then 24-hour time in the default time zone.
     */
    static String getLocalTime(String time) {
        long timestamp;
        try {
            timestamp = Long.parseLong(time);
        } catch (NumberFormatException e) {
            timestamp = System.currentTimeMillis();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        return sdf.format(new Date(timestamp));
    }

    static String getLocalZone() {
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(System.currentTimeMillis());
        // The offset at this moment, including daylight saving, is expressed in hours: +5:30 is
        // 19800000 ms, giving "5.5", and -3 h gives "-3.0".
        float hour = offset / 1000f / 60f / 60f;
        return String.valueOf(hour);
    }

    static String getUID() {
        String uid = getPreferences().getString(KEY_UID, "");
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        uid = getIMEI();
        if (!TextUtils.isEmpty(uid)) {
            getPreferences().edit().putString(KEY_UID, uid).apply();
            return uid;
        }

        uid = getAndroidId();
        if (!TextUtils.isEmpty(uid)) {
            getPreferences().edit().putString(KEY_UID, uid).apply();
            return uid;
        }

        // On a first run the advertising id is usually still loading, so this can return "" and
        // the UID stays uncached until a later call.
        uid = getAdvertisingId();
        if (!TextUtils.isEmpty(uid)) {
            getPreferences().edit().putString(KEY_UID, uid).apply();
            return uid;
        }

        return "";
    }

    /**
     * Only warms the caches; the values are ignored, and the asynchronous ids become available on
     * later calls.
     */
    static void init() {
        getAndroidId();
        getIMEI();
        getAdvertisingId();
        getFirstInstallTime();
        getFirebaseAppInstanceId();
    }
}
