/*
 * Receives a chain's result once, by request code: the chain's whole permission list on success,
 * or what was still missing when the flow ended.
 */
package arch.talent.permissions;

import java.util.List;

/**
 * The outcome of a request: every permission granted, or some denied.
 */
public interface PermissionCallbacks {

    void onPermissionGranted(int requestCode, List<String> grantedPermission, boolean allGranted);

    /**
     * shouldShowRationalePermission holds the denied ones that may still be asked for again.
     */
    void onPermissionDenied(int requestCode, List<String> deniedPermission, List<String> shouldShowRationalePermission);
}
