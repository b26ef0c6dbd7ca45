/*
 * Alternative OS-level check built on androidx PermissionChecker, which also consults app-ops and
 * so can return PERMISSION_DENIED_APP_OP.
 */
package arch.talent.permissions.impls;

import android.content.Context;

import androidx.core.content.PermissionChecker;

import arch.talent.permissions.proto.OSCheckerProxy;

public class V4CompatCheckerProxy implements OSCheckerProxy {
    @Override
    public int checkSelfPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission);
    }
}
