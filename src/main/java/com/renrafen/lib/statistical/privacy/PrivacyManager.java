/*
 * Holds the privacy settings used by the event sinks and the policy dialogs. The link URLs, icon,
 * app name and privacy version live only in memory and are set through the chained setters. The
 * privacy level and the user's answer are kept in a private preferences file, so they survive
 * restarts. canSendEvent compares the stored answer with the in-memory version, so
 * setPrivacyVersion must run before the first check or answer, or version 0 is used.
 */
package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renrafen.lib.R;

/**
 * The app's privacy settings and the user's consent to data collection. Consent is given for one
 * privacy version: a newer version asks again. Until the user answers, the privacy level decides:
 * below 2 only sensitive events wait for consent, from 2 on every event does.
 */
public class PrivacyManager {

    private static final String PREFS_NAME = "_lib_privacy";
    private static final String KEY_LEVEL = "privacy_level";
    private static final String KEY_AGREED_VERSION = "agreed_version";
    private static final String KEY_REFUSED_VERSION = "refused_version";

    private static volatile PrivacyManager instance;

    private int iconRes;
    private int nameRes;
    private String privacyUrl;
    private String termsOfUseUrl;
    /**
     * Compared against the stored agreed or refused version. An answer counts only if it was given
     * for this version or a later one.
     */
    private int privacyVersion;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public PrivacyManager setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PrivacyManager setNameRes(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    public PrivacyManager setPrivacyLevel(Context context, int level) {
        prefs(context).edit().putInt(KEY_LEVEL, level).apply();
        return this;
    }

    public PrivacyManager setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public PrivacyManager setPrivacyVersion(int privacyVersion) {
        this.privacyVersion = privacyVersion;
        return this;
    }

    public PrivacyManager setTermsOfUse(String termsOfUseUrl) {
        this.termsOfUseUrl = termsOfUseUrl;
        return this;
    }

    /**
     * Stores the user's answer for the current privacy version.
     */
    public void setUserAgreeAuthorizeDataCollection(Context context, boolean agree) {
        // Writes the current version under the chosen key and removes the opposite key, so a later
        // agreement undoes an earlier refusal and the reverse.
        prefs(context).edit()
                .putInt(agree ? KEY_AGREED_VERSION : KEY_REFUSED_VERSION, privacyVersion)
                .remove(agree ? KEY_REFUSED_VERSION : KEY_AGREED_VERSION)
                .apply();
    }

    public boolean canSendEvent(Context context, boolean sensitive) {
        SharedPreferences prefs = prefs(context);
        // Refusal is checked before agreement. A missing answer reads as -1, which is below any
        // version from 0 up. Example: agreed at 2 with privacyVersion now 3 does not count, so the
        // call falls through to the level rule.
        if (prefs.getInt(KEY_REFUSED_VERSION, -1) >= privacyVersion) {
            return false;
        }
        if (prefs.getInt(KEY_AGREED_VERSION, -1) >= privacyVersion) {
            return true;
        }
        // With no valid answer, level 0 or 1 lets non-sensitive events through and level 2 or more
        // blocks them all. Sensitive events are blocked in this case at any level.
        return !sensitive && prefs.getInt(KEY_LEVEL, 0) < 2;
    }

    public void showDescOfPrivacyDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        showDescDialog(activity, R.string._lib_privacy_policy, R.string._lib_privacy_policy_desc, privacyUrl, listener);
    }

    public void showDescOfTermsDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        showDescDialog(activity, R.string._lib_terms_of_use, R.string._lib_terms_of_use_desc, termsOfUseUrl, listener);
    }

    /**
     * Names the app and the document; the read button opens the document's page in a browser.
     */
    private void showDescDialog(final Activity activity, int titleRes, int descRes, final String url,
                                DialogInterface.OnDismissListener listener) {
        // With no name resource set, an empty string fills the description's placeholder.
        String appName = nameRes != 0 ? activity.getString(nameRes) : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(titleRes))
                .setMessage(activity.getString(descRes, appName))
                .setNegativeButton(android.R.string.ok, null)
                .setPositiveButton(R.string._lib_privacy_read, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NEW_TASK lets the viewer start in its own task. A failure to start, such
                        // as no app for the URL, is only printed, so the dialog stays usable.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setOnDismissListener(listener);
        // An icon id of 0 means none was set, so the dialog shows without one.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.show();
    }
}
