/*
 * Answers grant checks on Android 6 and later by asking the OS, for any permission and whatever
 * the compat flag.
 */
package arch.talent.permissions.impls.checkers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import arch.talent.permissions.proto.OSCheckerProxy;
import arch.talent.permissions.proto.PermissionChecker;

/**
 * From Android 6 on, runtime permissions are granted by the user: asks the OS.
 */
public class AtLeastMChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(Context context, String permission, int sdkCompatChar) {
        return OSCheckerProxy.Factory.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean matchFeature(Context context, String type, int compatChar) {
        // Matches every permission from API 23 on, so it decides all of them there unless a
        // higher-priority checker, such as the priority-60 ones, matches first.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public int priority() {
        return 10;
    }
}
