/*
 * Produces one id per install and caches it in a private prefs file, so later calls skip the
 * system lookup.
 */
package com.renrafen.lib.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceId {

    private static final String PREFS_NAME = "_lib_device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * A stable id for this install: the Android id, or a random UUID where the device has none. It
     * is stored on the first call and the same value is returned from then on.
     */
    public static synchronized String getDeviceId(Context context) {
        // The method is synchronized, and apply updates the in-memory prefs at once. So a caller
        // after the first sees the stored id instead of making a new UUID.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The empty default means a missing key and a stored empty string both lead to a fresh
        // lookup.
        String deviceId = prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
