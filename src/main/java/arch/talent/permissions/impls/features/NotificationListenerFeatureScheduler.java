/*
 * Sends the user to the system notification-listener settings screen for the
 * BIND_NOTIFICATION_LISTENER_SERVICE feature; the outcome returns through the starter under the
 * caller's request code.
 */
package arch.talent.permissions.impls.features;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import arch.talent.permissions.Chain;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.Starter;

public class NotificationListenerFeatureScheduler implements FeaturePermissionScheduler {
    @Override
    public boolean matchFeature(Context context, String type) {
        return Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(type);
    }

    @Override
    public void scheduleRequestPermission(Starter starter, Chain reader, int requestCode) throws Throwable {
        // The intent carries only the action and no package data, and the chain is not consulted;
        // any Throwable from the starter propagates.
        Intent i = new Intent();
        i.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        starter.startActivityForResult(i, requestCode);
    }
}
