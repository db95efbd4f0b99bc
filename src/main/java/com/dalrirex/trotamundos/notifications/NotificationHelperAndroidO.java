/*
 * Creates the notification channel whose id NotificationUtils uses for every notification it
 * posts. The channel has to exist before those notifications can be shown on Android O and later.
 */
package com.dalrirex.trotamundos.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalrirex.trotamundos.R;

/**
 * Creates, on Android O and later, the channel of the offer notifications.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationHelperAndroidO {

    public static final String CHANNEL_OFFERS = "offers";

    public NotificationHelperAndroidO(Context context) {
        // Creating a channel whose id already exists keeps the existing one, so running this again
        // does no harm. The high importance lets its notifications pop up over the screen.
        NotificationChannel channel = new NotificationChannel(CHANNEL_OFFERS,
                context.getString(R.string.channel_offers), NotificationManager.IMPORTANCE_HIGH);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
