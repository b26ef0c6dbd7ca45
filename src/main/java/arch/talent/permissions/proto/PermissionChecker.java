/*
 * Checkers are ordered by priority, highest first; matchFeature picks one, and hasPermission then
 * answers using the compat flag the markers produced.
 */
package arch.talent.permissions.proto;

import android.content.Context;

/**
 * Tells whether a permission is granted. For each permission the engine asks the checker of the
 * highest priority that matches it.
 */
public interface PermissionChecker {

    boolean hasPermission(Context context, String permission, int sdkCompatChar);

    boolean matchFeature(Context context, String type, int compatChar);

    int priority();
}
