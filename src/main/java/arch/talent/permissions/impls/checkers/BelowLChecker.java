/*
 * Reports every permission as granted below API 21, ignoring both the permission and the compat
 * flag.
 */
package arch.talent.permissions.impls.checkers;

import android.content.Context;
import android.os.Build;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * Before Android 5 every permission is granted at install.
 */
public class BelowLChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(Context context, String permission, int sdkCompatChar) {
        return true;
    }

    @Override
    public boolean matchFeature(Context context, String type, int compatChar) {
        // Its version range does not overlap the other version checkers, so sharing priority 10
        // with them causes no conflict.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public int priority() {
        return 10;
    }
}
