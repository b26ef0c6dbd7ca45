/*
 * Stores the EEA check result as an int in a private SharedPreferences file. Reads get 0 when
 * nothing has been saved yet, which the checker treats as undecided.
 */
package com.dorroto.sdk.amberadsdk.utils.privacy;

import android.content.Context;
import android.content.SharedPreferences;

class EEAUserPreferences {

    private static final String PREF_FILENAME = "_ads_lib_eea_user_preference";

    private static final String IS_EEA_USER = "_is_eea_user";

    private EEAUserPreferences() {
    }

    static int getEeaUserState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        return preferences.getInt(IS_EEA_USER, 0);
    }

    static void setEeaUserState(Context context, int state) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate read already sees the new state.
        preferences.edit().putInt(IS_EEA_USER, state).apply();
    }
}
