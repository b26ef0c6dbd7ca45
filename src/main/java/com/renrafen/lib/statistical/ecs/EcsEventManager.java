/*
 * Turns an event name and optional parameters into one flat string map of id, time and device
 * fields, and sends it as an asynchronous GET to the collector. sendEvent builds an Event with an
 * MD5 id, createEventParams(Event) expands it into the map, and onSend sends it. Each failed send
 * is stored in EventDatabase. On every connectivity broadcast, NetWorkReceiver runs
 * checkFailEvent, which rebuilds and resends the stored events off the main thread. userProperties
 * is shared by all of these calls and read and written only under this instance's lock.
 */
package com.renrafen.lib.statistical.ecs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.statistical.ecs.db.Event;
import com.renrafen.lib.statistical.ecs.db.EventDatabase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * 组装事件参数，然后发送出去
 */
public class EcsEventManager {
    private final String TAG = EcsEventManager.class.getSimpleName();

    // The Java system property "ecs.service" puts another collector in place, e.g. one on this machine.
    private final String ECS_SERVICE = System.getProperty("ecs.service", "https://stats-collector.example/e.php");

    public static final String EVENT_PARAM_KEY_ID = "id";  // 事件id
    public static final String EVENT_PARAM_KEY_TIMESTAMP = "t";  // 时间戳
    public static final String EVENT_PARAM_KEY_EVENT_NAME = "event_name";  // 事件名字
    public static final String EVENT_PARAM_KEY_PARAM = "param";  // 事件参数
    public static final String EVENT_PARAM_KEY_UID = "uid";  // 唯一id
    private final String EVENT_PARAM_KEY_IMEI = "imei";
    private final String EVENT_PARAM_KEY_ANDROID_ID = "android_id";
    private final String EVENT_PARAM_KEY_FTIME = "ftime";
    private final String EVENT_PARAM_KEY_LOCAL_TIME = "local_time";
    private final String EVENT_PARAM_KEY_LOCAL_ZONE = "local_zone";
    private final String EVENT_PARAM_KEY_IS_RESEND = "is_resend"; // 事件补发
    private final String EVENT_PARAM_KEY_PROPERTIES = "properties"; // 用户属性参数
    private final String EVENT_PARAM_KEY_DEVICE_AD_ID = "device_ad_id"; // Google ID
    private final String EVENT_PARAM_KEY_FIREBASE_INSTANCE_ID = "firebase_instance_id"; // firebase_instance_id
    private final String EVENT_PARAM_KEY_FACEBOOK_DEEP_LINK = "deep_link"; // Facebook defer deep link

    /**
     * Holds events whose send failed until checkFailEvent resends them; the same database instance
     * is used for adding and deleting.
     */
    private EventDatabase eventDatabase;

    /**
     * GlobalConfig's global context must be set before construction, because both the database and
     * the receiver registration use it.
     */
    EcsEventManager() {
        userProperties = new HashMap<>();
        eventDatabase = EventDatabase.getInstance(GlobalConfig.getInstance().getGlobalContext());
        GlobalConfig.getInstance().getGlobalContext().registerReceiver(new NetWorkReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A change of network resends the stored events once the network is there.
     */
    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkFailEvent();
        }
    }

    /**
     * With no network it returns at once, leaving stored events for a later broadcast.
     */
    private void checkFailEvent() {
        try {
            if (!NetUtil.hasNetWork(GlobalConfig.getInstance().getGlobalContext())) {
                return;
            }
            // A new single-thread executor is created for each broadcast that finds a network, and
            // it reads the whole stored list.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<Event> failEventList = eventDatabase.getAllEvent();
                    if (failEventList.isEmpty()) {
                        return;
                    }
                    for (Event event : failEventList) {
                        // Stored id, time, name and parameters are kept, but the device fields and
                        // user properties are read again as they are now.
                        Map<String, String> eventParams = createEventParams(event);
                        // A resend that fails again is passed to addFailEvent once more by
                        // onFailed.
                        onSend(eventParams);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    private Map<String, String> createEventParams(String eventName) {
        return createEventParams(eventName, null);
    }

    /**
     * Joins entries as key>value separated by "|", so {a=1, b=2} becomes "a>1|b>2" with the last
     * "|" cut off. Entry order follows HashMap iteration. Being synchronized, it holds the lock
     * while it reads userProperties.
     */
    private synchronized String map2ParamsString(Map<String, String> properties) {
        if (properties == null || properties.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> set = properties.entrySet();
        for (Map.Entry<String, String> entry : set) {
            builder.append(entry.getKey());
            builder.append(">");
            builder.append(entry.getValue());
            builder.append("|");
        }
        String propertyString = builder.toString();
        if (TextUtils.isEmpty(propertyString)) {
            return "";
        }
        return propertyString.substring(0, propertyString.length() - 1);
    }

    private void onSend(final Map<String, String> eventParams) {

        // GET with every field in the query string. A failed send is stored, and a stored one that
        // gets through is deleted.
        NetManager.getInstance().fastRequestStringAsync(null, ECS_SERVICE, Method.GET, null, Params.create(eventParams), new NetManager.FastCallback<String>() {
            @Override
            public void onSuccess(Context context, String s) {
                // Only maps flagged "1" came from the database, so a first-time send that succeeds
                // has nothing to delete. The row is found by the event id.
                if ("1".equals(eventParams.get(EVENT_PARAM_KEY_IS_RESEND))) {
                    eventDatabase.deleteEvent(eventParams.get(EVENT_PARAM_KEY_ID));
                }
            }

            @Override
            public void onFailed(Context context, int errCode, String errMsg) {
                // Every failure is stored, whether it was a first send or a resend.
                eventDatabase.addFailEvent(eventParams);
            }

            @Override
            public void onComplete(Context context) {

            }
        });
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the string's bytes in the default charset. It
     * returns "" when the input is empty or MD5 is unavailable.
     */
    private String textToMD5L32(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return "";
        }
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(paramString.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking turns the signed byte into 0–255. Bytes below 0x10 get a leading 0, so
                // 0x0a becomes "0a" and every byte takes exactly two characters.
                int b = 0xFF & aMessageDigest;
                if (b < 0x10)
                    hexString.append(0);
                hexString.append(Integer.toHexString(b));
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Created in the constructor and never null. It is replaced through setUserProperties and
     * joined into each outgoing event's "properties" field.
     */
    private Map<String, String> userProperties;

    public synchronized Map<String, String> getUserProperties() {
        // Returns a copy, so callers can't change the shared map without holding the lock.
        return new HashMap<>(userProperties);
    }

    /**
     * Exceptions are logged and swallowed, so a failed build sends nothing and stores nothing.
     */
    void sendEvent(String eventName) {
        try {
            Map<String, String> eventParams = createEventParams(eventName);
            onSend(eventParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces all properties instead of merging. A null map fails at putAll after clear(), which
     * leaves the properties empty.
     */
    synchronized void setUserProperties(Map<String, String> properties) {
        userProperties.clear();
        userProperties.putAll(properties);
    }

    private Map<String, String> createEventParams(String eventName, Map<String, String> eventParams) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String uid = "";
        try {
            // Catching Throwable also catches the class-loading error thrown when the device
            // library is absent; uid then falls back to EventParamsUtil.
            uid = DeviceId.getDeviceId(context);
        } catch (Throwable e) {
            Log.e(TAG, "EcsEventManager:  未依赖 Device 库 " + e.getMessage());
            uid = "";
        }

        if (TextUtils.isEmpty(uid)) {
            uid = EventParamsUtil.getUID();
        }
        // The id is the MD5 of name + millisecond timestamp + uid + package name, so two sends of
        // one name in the same millisecond on one device share an id.
        String id = textToMD5L32(eventName + timeStamp + uid + context.getPackageName());
        String paramsString = map2ParamsString(eventParams);

        Event event = new Event();
        event.setId(id);
        event.setUid(uid);
        event.setEventTime(timeStamp);
        event.setEventName(eventName);
        event.setEventParams(paramsString);

        return createEventParams(event);

    }

    void sendEvent(String eventName, Map<String, String> eventParams) {
        try {
            Map<String, String> event = createEventParams(eventName, eventParams);
            onSend(event);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Every base field is put even when its getter returned ""; "param" and "properties" are added
     * only when non-empty.
     */
    private Map<String, String> createEventParams(Event event) {
        Map<String, String> eventParams = new HashMap<>();
        // Local time is derived from the event's own timestamp, so a resent event keeps its
        // original time of occurrence.
        String localTime = EventParamsUtil.getLocalTime(event.getEventTime());
        // 时区
        String localZone = EventParamsUtil.getLocalZone();
        String googleId = EventParamsUtil.getAdvertisingId();
        String firebaseInstanceId = EventParamsUtil.getFirebaseAppInstanceId();
        String deepLink = EventParamsUtil.getDeepLink();
        String imei = EventParamsUtil.getIMEI();
        String androidId = EventParamsUtil.getAndroidId();
        long firstInstallTime = EventParamsUtil.getFirstInstallTime();

        eventParams.put(EVENT_PARAM_KEY_ID, event.getId());
        eventParams.put(EVENT_PARAM_KEY_TIMESTAMP, event.getEventTime());
        eventParams.put(EVENT_PARAM_KEY_EVENT_NAME, event.getEventName());
        eventParams.put(EVENT_PARAM_KEY_UID, event.getUid());
        eventParams.put(EVENT_PARAM_KEY_IS_RESEND, event.getIsResend());
        eventParams.put(EVENT_PARAM_KEY_LOCAL_TIME, localTime);
        eventParams.put(EVENT_PARAM_KEY_LOCAL_ZONE, localZone);
        eventParams.put(EVENT_PARAM_KEY_DEVICE_AD_ID, googleId);
        eventParams.put(EVENT_PARAM_KEY_FIREBASE_INSTANCE_ID, firebaseInstanceId);
        eventParams.put(EVENT_PARAM_KEY_FACEBOOK_DEEP_LINK, deepLink);
        eventParams.put(EVENT_PARAM_KEY_IMEI, imei);
        eventParams.put(EVENT_PARAM_KEY_ANDROID_ID, androidId);
        eventParams.put(EVENT_PARAM_KEY_FTIME, String.valueOf(firstInstallTime));

        String paramsName = event.getEventParams();
        if (!TextUtils.isEmpty(paramsName)) {
            eventParams.put(EVENT_PARAM_KEY_PARAM, paramsName);
        }

        String userProperties = map2ParamsString(this.userProperties);
        if (!TextUtils.isEmpty(userProperties)) {
            eventParams.put(EVENT_PARAM_KEY_PROPERTIES, userProperties);
        }

        return eventParams;
    }

}
