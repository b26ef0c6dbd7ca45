/*
 * Each panel must answer through the interface it is given, since the flow waits until it does;
 * the fragment shows each panel at most once.
 */
package arch.talent.permissions.proto;

import android.app.Activity;

import arch.talent.permissions.Chain;

/**
 * The app's own panels: why a permission is needed, and how to turn it on in settings.
 */
public interface PermissionUIFactory {

    void createShowRationPanel(Activity activity, PermissionDispatcher dispatcher, Chain chain);

    void createShowSettingsGuidePanel(Activity activity, SettingsBoost boost, Chain chain);
}
