package com.ch.castto.e;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import arch.talent.permissions.Chain;
import arch.talent.permissions.PermissionsDog;
import arch.talent.permissions.RationaleCallbacks;

/**
 * Handles the permission library's rationale callbacks by polling for the requested permission on
 * the main thread. When the user accepts a rationale, the first check is scheduled 500 ms later;
 * once the permission is granted, the same activity class is started again. Denying cancels any
 * pending check.
 */
public class PermissionRetryHandler implements RationaleCallbacks {

    private final Activity activity;

    private final Handler handler;

    private String permission;
    public PermissionRetryHandler(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onRationaleAccepted(Chain chain) {
        // Only the first permission in the chain is recorded and polled.
        permission = chain.getPermissions()[0];
        // Removing any earlier post first keeps at most one retry pending when accepts repeat.
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, 500);
    }

    @Override
    public void onRationaleDenied(Chain chain) {
        handler.removeCallbacks(retryRunnable);
    }

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            // Re-checks every 500 ms on the main thread until granted or none was recorded; a
            // denied rationale or the activity's end stops this loop.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (TextUtils.isEmpty(permission) || PermissionsDog.hasPermission(activity, 0, permission)) {
                // An empty recorded permission counts as granted, so the activity is restarted at
                // once.
                Intent intent = new Intent(activity, activity.getClass());
                activity.startActivity(intent);
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };
}
