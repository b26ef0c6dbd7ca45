/*
 * Decides grants on API 21 and 22: a permission counts as granted unless bit 4 of the compat flag
 * is set, in which case the compat proxy's answer counts.
 */
package arch.talent.permissions.impls.checkers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import arch.talent.permissions.impls.V4CompatCheckerProxy;
import arch.talent.permissions.proto.PermissionChecker;

/**
 * Android 5: permissions are granted at install, but devices marked special (flag 4) can take
 * them back through app ops, which the compat proxy reads.
 */
public class BelowMChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(Context context, String permission, int sdkCompatChar) {
        // Example: flag 5 has bit 4 set (5 & 4 = 4), so the proxy is asked; flag 3 gives 0, so the
        // permission counts as granted.
        if ((sdkCompatChar & 4) == 0) {
            return true;
        }
        return new V4CompatCheckerProxy().checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean matchFeature(Context context, String type, int compatChar) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Override
    public int priority() {
        return 10;
    }
}
