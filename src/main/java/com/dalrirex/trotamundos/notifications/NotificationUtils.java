/*
 * Wraps the intent in a PendingIntent and posts one notification on the offers channel with
 * auto-cancel, so a tap opens the intent and removes the notification.
 */
package com.dalrirex.trotamundos.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dalrirex.trotamundos.R;

/**
 * Shows a notification that opens the given intent when pressed.
 */
public class NotificationUtils {

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * A heads-up notification pops up over the screen; the others only go to the tray.
     */
    public void showNotificationMessage(int id, String title, String message, String timeStamp, Intent intent, boolean headsUp) {
        // The id doubles as the request code, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras when the same id is used again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelperAndroidO.CHANNEL_OFFERS)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timeStamp)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(headsUp ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
        if (headsUp) {
            // Adds the default sound, vibration and lights, but only for heads-up notifications.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
