/*
 * Implemented by the fragment: opening settings finishes the request once the user returns, and
 * giving up finishes it at once.
 */
package arch.talent.permissions.proto;

import arch.talent.permissions.Chain;

/**
 * The settings guide's answer: open the app's settings page, or give up.
 */
public interface SettingsBoost {

    void goSettingsPage(Chain chain);

    void finishSettingsBoost(Chain chain);
}
