/*
 * Posts one system notification whose tap reopens the dashboard, carrying the push's type, status
 * and payload as extras. The channel is registered first. The intent is then wrapped in a
 * PendingIntent and the notification is posted, both keyed by the same id, which is read from
 * preferences.
 */
package com.lanletia.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanletia.R;
import com.lanletia.helpers.PreferenceHelper;
import com.lanletia.models.NotificationPayload;
import com.lanletia.views.MainActivityV4;

public class NotifManager {

    private static final String CHANNEL_ID = "lanletia_notifications";

    public static void sendNotification(Context context, String title, String body, String messageType,
                                        String notificationStatusType, NotificationPayload payload) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // A channel must be registered before posting on Android 8 and later. Registering the same
        // id again adds no second channel, so this can run on every send.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));

        Intent intent = new Intent(context, MainActivityV4.class)
                .putExtra("messageType", messageType)
                .putExtra("notificationStatusType", notificationStatusType)
                .putExtra("payload", payload)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id is whatever "notif_counter" holds, or 0 when it is unset. A later notification
        // posted with an equal id replaces the earlier one.
        int id = PreferenceHelper.getInstance(context).getInt("notif_counter");
        // Extras take no part in intent matching, so the request code id is what keeps
        // PendingIntents apart. FLAG_UPDATE_CURRENT writes this push's extras into a matching one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        manager.notify(id, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
