/*
 * Handles the special permissions that matchFeature accepts; if scheduleRequestPermission throws,
 * the fragment ends the request.
 */
package arch.talent.permissions.proto;

import android.content.Context;

import arch.talent.permissions.Chain;

/**
 * Asks for a special permission that the runtime permission dialog can't grant, usually by
 * opening its settings screen for a result.
 */
public interface FeaturePermissionScheduler {

    boolean matchFeature(Context context, String type);

    void scheduleRequestPermission(Starter starter, Chain reader, int requestCode) throws Throwable;
}
