/*
 * Registers the app's notification channels, which must exist before a notification can be posted
 * on them on Android 8 and later.
 */
package com.ch.castto.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ch.castto.R;

public class NotificationChannels {

    /**
     * The channel of the cast shortcut notification.
     */
    public static final String CAST = "cast";

    public static void createChannels(Context context) {
        // Older systems have no channels, so there is nothing to create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance makes the notification silent.
            manager.createNotificationChannel(new NotificationChannel(CAST,
                    context.getString(R.string.notification), NotificationManager.IMPORTANCE_LOW));
        }
    }
}
