/*
 * Reports the location feature, keyed by LOCATION_HARDWARE, as granted when the GPS provider is
 * switched on; the permission and compat arguments do not affect the result.
 */
package arch.talent.permissions.impls.checkers;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import arch.talent.permissions.proto.PermissionChecker;

/**
 * GPS开关
 */
public class LocationFeatureChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(Context context, String permission, int sdkCompatChar) {
        // Before API 26 the GPS check is skipped and the feature counts as enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as disabled rather than throwing.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean matchFeature(Context context, String type, int compatChar) {
        return Manifest.permission.LOCATION_HARDWARE.equals(type);
    }

    @Override
    public int priority() {
        return 60;
    }
}
