/*
 * Treats notification-listener access as granted when this app's package name is in the system's
 * set of enabled listener packages; it matches only the BIND_NOTIFICATION_LISTENER_SERVICE type
 * and returns a fixed priority of 60.
 */
package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import arch.talent.permissions.proto.PermissionChecker;

public class NotificaitonListenerChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(Context context, String permission, int sdkCompatChar) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    @Override
    public boolean matchFeature(Context context, String type, int compatChar) {
        return Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(type);
    }

    @Override
    public int priority() {
        return 60;
    }
}
