/*
 * Opens the system location source settings for the LOCATION_HARDWARE feature so the user can
 * switch location on, passing the request code through so the result can be matched later.
 */
package arch.talent.permissions.impls.schdulers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import arch.talent.permissions.Chain;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.Starter;

public class LocationFeatureScheduler implements FeaturePermissionScheduler {

    @Override
    public boolean matchFeature(Context context, String type) {
        return Manifest.permission.LOCATION_HARDWARE.equals(type);
    }

    @Override
    public void scheduleRequestPermission(Starter starter, Chain reader, int requestCode) throws Throwable {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Any Throwable from the starter propagates to the caller.
        starter.startActivityForResult(intent, requestCode);
    }

}
