/*
 * Posts or removes one notification under a fixed id. prepare checks three conditions, builds a
 * tap action that opens MainActivity, and posts; release cancels by the same id. Calling prepare
 * again replaces the shown notification rather than adding another.
 */
package com.ch.castto.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ch.castto.R;
import com.ch.castto.prefs.AppPreferences;
import com.ch.castto.ui.main.MainActivity;

/**
 * The cast shortcut notification, which stands in for a cast while there is none: tapping it
 * opens the app's screen mirroring setup.
 */
public class PlaceholderUtils {

    /**
     * Shared by prepare and release so that release removes what prepare posted.
     */
    private static final int NOTIFICATION_ID = 8196;

    /**
     * Shows the shortcut, unless the user turned the casting notification off or something is
     * being cast.
     */
    public static void prepare(Context context) {
        if (!AppPreferences.isNotificationCast(context) || CastManager.getInstance().isPlaying()
                || MiracastDisplayMonitor.getInstance().isConnected()) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("intent_from", "intent_from_cast");
        // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP reuses
        // MainActivity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // UPDATE_CURRENT refreshes the extras of the pending intent kept under request code 0;
        // IMMUTABLE is required for pending intents on newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.CAST)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.cast_to_tv))
                .setContentText(context.getString(R.string.mirror_cast))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void release(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}
