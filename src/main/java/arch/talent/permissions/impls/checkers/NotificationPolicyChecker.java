package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import arch.talent.permissions.proto.PermissionChecker;

public class NotificationPolicyChecker implements PermissionChecker {
    /**
     * Reports whether notifications are enabled for this app.
     */
    @Override
    public boolean hasPermission(Context context, String permission, int sdkCompatChar) {
        // Below API 21 this is always reported as granted.
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public boolean matchFeature(Context context, String type, int compatChar) {
        return Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(type);
    }

    @Override
    public int priority() {
        return 60;
    }
}
