/*
 * Answers the OS-level permission check by delegating to ContextCompat, which returns
 * PERMISSION_GRANTED or PERMISSION_DENIED for the given context and permission.
 */
package arch.talent.permissions.impls;

import android.content.Context;

import androidx.core.content.ContextCompat;

import arch.talent.permissions.proto.OSCheckerProxy;

/**
 * Android OS Default Proxy
 */
public class AndroidOSProxy implements OSCheckerProxy {
    @Override
    public int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
