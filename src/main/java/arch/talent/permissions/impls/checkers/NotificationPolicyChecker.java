package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import arch.talent.permissions.proto.PermissionChecker;

public class NotificationPolicyChecker implements PermissionChecker {
    /**
     * Reports whether this app has been granted Do Not Disturb (notification policy) access.
     */
    @Override
    public boolean hasPermission(Context context, String permission, int sdkCompatChar) {
        // Below API 23 there is no such access to grant, so it is reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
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
