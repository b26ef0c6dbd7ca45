/*
 * Lets debuggable builds force the premium state on or off and broadcast the change.
 */
package com.ch.castto.billing.aidl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ch.castto.billing.BillingController;
import com.ch.castto.event.VipEvent;

import org.greenrobot.eventbus.EventBus;

public class VipHelper {
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            // Any exception reading the flags leaves the result false.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
        }
        return debuggable;
    }

    // Only debuggable builds may override the VIP state
    public static boolean enableVip(Context context, boolean enabled) {
        if (isDebuggable(context)) {
            BillingController.getInstance().setPremiumOverride(enabled);
            EventBus.getDefault().post(new VipEvent(enabled));
            // Reports what BillingController says after the override, not the requested value.
            return BillingController.getInstance().isPro();
        }
        // Outside debuggable builds nothing changes and the answer is always false.
        return false;
    }
}
