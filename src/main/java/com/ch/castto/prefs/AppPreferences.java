/*
 * Reads and writes the app's persisted flags, counters and strings, all in the private
 * SharedPreferences file "base_preference". Some methods reach it through getPrefs and others open
 * it directly. Every write uses apply(), so the value is visible in memory at once and reaches
 * disk asynchronously. The two consume methods pair a read with a write, so a one-time check
 * reports its state once and then flips it. Each getter's default decides what a fresh install
 * sees.
 */
package com.ch.castto.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppPreferences {
    /**
     * Returns a boxed Long, which is 0 when no time has been stored.
     */
    public static Long getFirstOpenTime(Context context) {
        return getPrefs(context).getLong("first_open_time", 0L);
    }
    public static void setFirstOpenTime(Context context, long time) {
        getPrefs(context).edit().putLong("first_open_time", time).apply();
    }
    /**
     * Splits users into two groups by the parity of the stored time. For example, 1000 is even and
     * 1001 is odd, and an unset time reads 0 and so counts as even.
     */
    public static boolean isFirstOpenTimeEven(Context context) {
        long time = getFirstOpenTime(context);
        return time % 2 == 0;
    }
    /**
     * Returns -1 while nothing is stored, so neither isRandomGroupZero nor isRandomGroupOne holds
     * until a value is set.
     */
    public static int getNewOpenRandomValue(Context context) {
        return context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).getInt("new_open_first_open_random_value", -1);
    }
    public static void setNewOpenRandomValue(Context context, int value) {
        context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).edit().putInt("new_open_first_open_random_value", value).apply();
    }
    public static boolean isRandomGroupZero(Context context) {
        return getNewOpenRandomValue(context) == 0;
    }
    public static boolean isRandomGroupOne(Context context) {
        return getNewOpenRandomValue(context) == 1;
    }

    public static boolean isProVersion(Context context) {
        return context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).getBoolean("is_pro_version", false);
    }
    public static void setProVersion(Context context, boolean proVersion) {
        context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).edit().putBoolean("is_pro_version", proVersion).apply();
    }
    // Returns whether this is the first open and clears the flag afterwards.
    public static boolean consumeFirstOpen(Context context) {
        // On a fresh install the missing key defaults to true, so the first call returns true and
        // every later call returns false.
        boolean isFirstOpen = context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).getBoolean("is_first_open", true);
        if (isFirstOpen) {
            context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).edit().putBoolean("is_first_open", false).apply();
        }
        return isFirstOpen;
    }
    public static boolean hasShowedPermission(Context context) {
        return getPrefs(context).getBoolean("has_showed_permission", false);
    }
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("base_preference", Context.MODE_PRIVATE);
    }
    public static void setPermissionShown(Context context) {
        getPrefs(context).edit().putBoolean("has_showed_permission", true).apply();
    }
    public static boolean isStoryPermissionRequested(Context context) {
        return getPrefs(context).getBoolean("requested_story_permission", false);
    }
    public static void setStoryPermissionRequested(Context context) {
        getPrefs(context).edit().putBoolean("requested_story_permission", true).apply();
    }
    // Returns whether the store permission was already requested and marks it as requested.
    public static boolean consumeStorePermissionRequest(Context context) {
        // The sense is the opposite of consumeFirstOpen: the first call returns false and every
        // later call returns true.
        boolean hasRequestedPermission = context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).getBoolean("has_request_store_permission", false);
        if (!hasRequestedPermission) {
            context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).edit().putBoolean("has_request_store_permission", true).apply();
        }
        return hasRequestedPermission;
    }
    public static String getStringValue(Context context, String key) {
        // A null context or an empty key yields "" without touching storage. A missing key also
        // yields "", so callers cannot tell these cases apart.
        if(context == null ||TextUtils.isEmpty(key)){
            return "";
        }
        return context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).getString(key, "");
    }
    public static void setStringValue(Context context,String key,String value) {
        context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
    public static boolean isCastFinishShown(Context context) {
        return getPrefs(context).getBoolean("key_cast_finish_show", false);
    }
    public static void setCastFinishShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean("key_cast_finish_show", shown).apply();
    }
    public static boolean isNotificationCast(Context context){
        // Defaults to true until a value is stored.
        return getPrefs(context).getBoolean("notification_cast",true);
    }
    public static void setNotificationCast(Context context,boolean hasCast){
        getPrefs(context).edit().putBoolean("notification_cast",hasCast).apply();
    }
    public static int getRatingShow(Context context) {
        return getPrefs(context).getInt("key_rating_show", 0);
    }

    /**
     * Adds one to the stored count, starting from 0 when unset. For example, 2 becomes 3.
     */
    public static void incrementRatingShow(Context context) {
        int current = getRatingShow(context);
        getPrefs(context).edit().putInt("key_rating_show", current + 1).apply();
    }

    public static String getSkuId(Context context) {
        return context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).getString("key_sku_id", "");
    }

    public static void setSkuId(Context context, String skuId) {
        context.getSharedPreferences("base_preference", Context.MODE_PRIVATE).edit().putString("key_sku_id", skuId).apply();
    }
    public static boolean isMirrorGuideShown(Context context) {
        // Returns true until setMirrorGuideShown stores false.
        return getPrefs(context).getBoolean("key_mirror_guid_show",true);
    }
    /**
     * Appends the value plus a trailing space to one growing string, so "a" then "b" give "a b ".
     * Empty or null input is ignored, and this class never removes entries.
     */
    public static void appendWifiConnect(Context context, String connect){
        if(!TextUtils.isEmpty(connect)){
            String value = getPrefs(context).getString("wifi_connect","") +connect +" ";
            getPrefs(context).edit().putString("wifi_connect",value).apply();
        }
    }

    public static boolean shouldShowGuideRating(Context context) {
        // Defaults to true until setShouldShowGuideRating stores a value.
        return getPrefs(context).getBoolean("KEY_SHOULD_SHOW_GUIDE_RATING", true);
    }

    public static void setShouldShowGuideRating(Context context, boolean shouldShow) {
        getPrefs(context).edit().putBoolean("KEY_SHOULD_SHOW_GUIDE_RATING", shouldShow).apply();
    }

    public static void setMirrorGuideShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean("key_mirror_guid_show", shown).apply();
    }
    public static void setNotificationChannelCode(Context context,int Code) {
        getPrefs(context).edit().putInt("NOTIFICATION_CHANNEL_CODE", Code).apply();
    }
    public static int getNotificationChannelCode(Context context) {
        // Returns 0 when no code has been stored.
        return getPrefs(context).getInt("NOTIFICATION_CHANNEL_CODE",0);
    }
    public static void setFirstInstallVersion(Context context, int version) {
        getPrefs(context).edit().putInt("key_first_install_version", version).apply();
    }
    public static int getFirstInstallVersion(Context context) {
        return getPrefs(context).getInt("key_first_install_version", 0);
    }

    /**
     * Written as true by the supported-devices dialog when a Miracast icon is tapped.
     */
    public static void setHomeCastFlag(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean("KEY_HOME_CAST_FLAG", flag).apply();
    }
    public static boolean isHomeBottomHintShown(Context context) {
        // Defaults to false, and the setter below can only set it to true.
        return getPrefs(context).getBoolean("KEY_HOME_BOTTOM_HINT", false);
    }

    public static void setHomeBottomHintShown(Context context) {
        getPrefs(context).edit().putBoolean("KEY_HOME_BOTTOM_HINT", true).apply();
    }

    /**
     * Stores the time exactly as given. No method in this class reads it back.
     */
    public static void setGuideRatingLastShowTime(Context context, long timeMillis) {
        getPrefs(context).edit().putLong("KEY_GUIDE_RATING_LAST_SHOW_TIME", timeMillis).apply();
    }
}
