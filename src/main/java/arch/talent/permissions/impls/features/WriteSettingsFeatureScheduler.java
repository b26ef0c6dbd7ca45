/*
 * Asks for WRITE_SETTINGS by opening the system write-settings screen through the fragment.
 */
package arch.talent.permissions.impls.features;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import arch.talent.permissions.Chain;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.Starter;

public class WriteSettingsFeatureScheduler implements FeaturePermissionScheduler {
    @Override
    public boolean matchFeature(Context context, String type) {
        return Manifest.permission.WRITE_SETTINGS.equals(type);
    }

    @Override
    public void scheduleRequestPermission(Starter starter, Chain reader, int requestCode) throws Throwable {
        // The chain's request code makes the result return to onActivityResult, which runs next()
        // again; the chain itself is not read.
        starter.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS), requestCode);
    }
}
