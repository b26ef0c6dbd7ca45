/*
 * Registers one receiver for the system ACTION_TIME_TICK broadcast, which is sent each minute, and
 * forwards every tick to TickerManager.runTickers. This broadcast only reaches receivers
 * registered in code, so registration happens at runtime with the given context.
 */
package com.renrafen.lib.ticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class TimeTickReceiver extends BroadcastReceiver {

    private static boolean registered = false;

    static void register(Context context) {
        if (registered) {
            return;
        }
        synchronized (TimeTickReceiver.class) {
            if (registered) {
                return;
            }
            try {
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
                TimeTickReceiver receiver = new TimeTickReceiver();
                context.registerReceiver(receiver, filter);
                // This is set only after a successful registration, so a failure leaves a later
                // call free to retry.
                registered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TickerManager.getInstance().runTickers();
    }
}
