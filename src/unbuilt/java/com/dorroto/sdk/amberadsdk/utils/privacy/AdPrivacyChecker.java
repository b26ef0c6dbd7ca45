/*
 * Decides whether ad data collection may go ahead. It pairs the EEA check, whose answer is stored
 * in preferences, with the agree and refuse answers held by PrivacyManager.
 */
package com.dorroto.sdk.amberadsdk.utils.privacy;

import android.content.Context;

import com.renrafen.lib.statistical.privacy.PrivacyManager;

public class AdPrivacyChecker {

    private AdPrivacyChecker() {
    }

    /**
     * EEA users need an explicit agreement; other users only must not have refused.
     */
    public static boolean hasDataConsent(Context activity) {
        boolean isConsent;
        if (isEeaUser(activity)) {
            isConsent = PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(activity);
        } else {
            // A user who has neither agreed nor refused counts as consenting here, whereas the EEA
            // branch would return false for that same user.
            isConsent = !PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(activity);
        }
        return isConsent;
    }


    public static boolean isEeaUser(Context context) {
        return EEAUserChecker.isEeaUser(context);
    }
}
