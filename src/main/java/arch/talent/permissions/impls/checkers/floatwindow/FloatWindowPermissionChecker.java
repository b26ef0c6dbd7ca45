/*
 * Decides the SYSTEM_ALERT_WINDOW permission by Settings.canDrawOverlays from API 23 on.
 */
package arch.talent.permissions.impls.checkers.floatwindow;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * Drawing over other apps is a special permission, granted on its own settings screen.
 */
public class FloatWindowPermissionChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(Context context, String permission, int sdkCompatChar) {
        // Below API 23 it is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    @Override
    public boolean matchFeature(Context context, String type, int compatChar) {
        // Priority 60 puts it ahead of the priority-10 version checkers, which would otherwise
        // answer for this permission with the ordinary OS check.
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(type);
    }

    @Override
    public int priority() {
        return 60;
    }
}
