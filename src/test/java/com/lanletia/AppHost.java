package com.lanletia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lanletia.firebase.LanleTiaMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part around the app, for the start and the tests: sign-in's row, FCM's delivery, the main thread. */
public final class AppHost {

    private AppHost() {
    }

    /** Writes the signed-in user's row, as sign-in (not part of this app) would. */
    public static void signIn(String userId, String email) {
        AppController.getInstance().getDBAccess().getWritableDatabase()
                .execSQL("INSERT INTO user (user_id, email) VALUES (?, ?)", new Object[]{userId, email});
    }

    /** Hands a push to the messaging service, as FCM would, and runs what it posts to the main thread. */
    public static void deliver(Map<String, String> data, RemoteMessage.Notification notification) {
        Robolectric.setupService(LanleTiaMessagingService.class).onMessageReceived(new RemoteMessage(data, notification));
        settle(() -> false, 0);
    }

    /** Runs the main thread's work, with what other threads post to it, until done or the time is up. */
    public static void settle(BooleanSupplier done, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        looper.idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            looper.poll(50);
            looper.idle();
        }
    }

    public static List<Notification> notifications() {
        return shadowOf(AppController.getInstance().getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
