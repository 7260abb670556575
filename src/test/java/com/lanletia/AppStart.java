/*
 * Runs the app under Robolectric against a local jobs backend and replays a file of pushes, one
 * JSON object per line. After each push it prints the notifications shown so far and the visible
 * dashboard labels. A line with "token" is passed to onNewToken; any other line becomes a data map
 * plus an optional title/body notification.
 */
package com.lanletia;

import android.app.Notification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanletia.firebase.LanleTiaMessagingService;
import com.lanletia.views.MainActivityV4;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import backend.JobsBackend;

/** The start (see the README): Robolectric hosts the app and hands it the pushes of -Dpushes=FILE. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer backend = JobsBackend.start(AppController.getInstance().getString(R.string.api_base_url));
        try {
            AppHost.signIn("worker-1", "worker@example.com");
            ViewGroup dashboard = Robolectric.buildActivity(MainActivityV4.class).setup().get().findViewById(R.id.dashboard);
            for (String line : Files.readAllLines(Paths.get(System.getProperty("pushes")))) {
                if (line.isBlank()) {
                    continue;
                }
                System.out.println("push: " + line);
                JSONObject push = new JSONObject(line);
                JSONObject fields = push.optJSONObject("data");
                JSONObject notification = push.optJSONObject("notification");
                if (push.has("token")) {
                    Robolectric.setupService(LanleTiaMessagingService.class).onNewToken(push.getString("token"));
                } else {
                    Map<String, String> data = new HashMap<>();
                    if (fields != null) {
                        // optString turns every value into text, so {"count": 3} arrives as "3".
                        fields.keys().forEachRemaining(key -> data.put(key, fields.optString(key)));
                    }
                    AppHost.deliver(data, notification == null ? null : new RemoteMessage.Notification(
                            notification.optString("title"), notification.optString("body")));
                }
                // done is always false, so this always waits the full 500 ms. That gives
                // background work such as HTTP calls time to post back.
                AppHost.settle(() -> false, 500);
                // The list is cumulative: each push reprints every notification still posted, not
                // only new ones.
                for (Notification shown : AppHost.notifications()) {
                    System.out.println("  notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " | " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
                for (int i = 0; i < dashboard.getChildCount(); i++) {
                    // Only visible children are printed, so a hidden marker is left out. Each
                    // child that is printed must be a TextView.
                    if (dashboard.getChildAt(i).getVisibility() == View.VISIBLE) {
                        System.out.println("  dashboard: " + ((TextView) dashboard.getChildAt(i)).getText());
                    }
                }
            }
        } finally {
            // Stopped with no delay, whether or not the replay threw.
            backend.stop(0);
        }
    }
}
