/*
 * Reads and writes one int status in a private SharedPreferences file. apply writes
 * asynchronously, and a missing key reads as 0.
 */
package com.dorroto.sdk.amberadsdk.mopub;

import android.content.Context;

class EEAUserPreferences {

    private EEAUserPreferences() {}

    public static void setEeaUserStatus(Context context, int status) {
        context.getSharedPreferences("_ads_lib_eea_user_preference", Context.MODE_PRIVATE)
                .edit().putInt("_is_eea_user", status).apply();
    }

    public static int getEeaUserStatus(Context context) {
        return context.getSharedPreferences("_ads_lib_eea_user_preference", Context.MODE_PRIVATE)
                .getInt("_is_eea_user", 0);
    }
}
