/*
 * Classifies the user as EEA or not. It reads a stored state first; otherwise it matches the
 * default locale's country against a fixed list and stores the result.
 */
package com.dorroto.sdk.amberadsdk.utils.privacy;

import android.content.Context;

import java.util.Locale;

class EEAUserChecker {

    // Is EEAUser
    static boolean isEeaUser(Context context) {
        int state = EEAUserPreferences.getEeaUserState(context);
        // State 0 means undecided and falls through to the locale check. State 1 returns true; 2
        // or any other value returns false.
        switch (state) {
            case 0:
                break;
            case 1:
                return true;
            default:
                return false;
        }

        String eea = "AT,BE,BG,CY,HR,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE," + "CH,GB,IS,LI,NO";    //欧盟，欧洲以及周边国家
        String country = Locale.getDefault().getCountry();

        // contains is a substring test on the comma list, so "FR" matches. After this write, later
        // calls return the stored answer even if the locale changes.
        if (eea.contains(country)) {
            EEAUserPreferences.setEeaUserState(context, 1);
            return true;
        } else {
            EEAUserPreferences.setEeaUserState(context, 2);
            return false;
        }
    }

    private EEAUserChecker() {
    }
}
