/*
 * Decides whether the user counts as an EEA user and caches the answer in EEAUserPreferences.
 * Status 0 means not yet decided: the default locale's country is checked once, and the result is
 * stored as 1 (true) or 2 (false).
 */
package com.dorroto.sdk.amberadsdk.mopub;

import android.content.Context;

import java.util.Locale;

class EEAUserChecker {

    private EEAUserChecker() {}

    public static boolean isEeaUser(Context context) {
        switch (EEAUserPreferences.getEeaUserStatus(context)) {
            case 0:
                String country = Locale.getDefault().getCountry();
                // A plain substring test against a fixed comma-separated list of country codes;
                // for example "FR" is found, so 1 is stored and true is returned.
                if ("AT,BE,BG,CY,HR,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,CH,GB,IS,LI,NO".contains(country)) {
                    EEAUserPreferences.setEeaUserStatus(context, 1);
                    return true;
                }
                EEAUserPreferences.setEeaUserStatus(context, 2);
                return false;
            case 1:
                return true;
            case 2:
                return false;
            // Any stored value other than 0, 1 or 2 is treated as not an EEA user.
            default:
                return false;
        }
    }
}
