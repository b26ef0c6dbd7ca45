/*
 * Reads Android's hidden system properties by reflection, and tests whether one vendor property is
 * set.
 */
package arch.talent.permissions;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties.
 */
public class SystemProperties {

    /**
     * MIUI applies permissions through its own app ops even before Android 6.
     */
    public static boolean isSpecialApplyDevice() {
        return !TextUtils.isEmpty(get("ro.miui.ui.version.name"));
    }

    /**
     * "" when the property is not set or can't be read.
     */
    static String get(String key) {
        try {
            // The class is not public API, so it is reached by reflection; any failure, such as a
            // missing class or method, yields an empty string.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
