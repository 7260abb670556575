/*
 * Checks which Firestore conversations a clearing marks and which counters it resets, both through
 * the dashboard's buttons and through direct calls. Each test signs a user in, writes that user's
 * conversations and opens the dashboard. cleared then reads back the marked ones.
 */
package com.lanletia.firebase;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanletia.AppController;
import com.lanletia.AppHost;
import com.lanletia.R;
import com.lanletia.helpers.PreferenceHelper;
import com.lanletia.views.MainActivityV4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashboardNotificationControllerTest {

    /**
     * All tests share one collection, so conversation ids are prefixed with the user id to keep
     * tests apart.
     */
    private final CollectionReference conversations =
            FirebaseFirestore.getInstance().collection("carsonconsulting/carsonconsulting/conversations");
    private final PreferenceHelper preferences = AppController.getInstance().preferenceHelper;
    /**
     * Set by openDashboard, which every test calls, because closeDashboard destroys it after each
     * test.
     */
    private ActivityController<MainActivityV4> dashboard;

    @After
    public void closeDashboard() {
        dashboard.destroy();
    }

    /** Signs the user in, writes conversations USER-0, USER-1, ... of the given types and opens the dashboard. */
    private void openDashboard(String userId, String email, String... conversationTypes) {
        AppHost.signIn(userId, email);
        for (int i = 0; i < conversationTypes.length; i++) {
            conversations.document(userId + "-" + i).set(Map.of("type", conversationTypes[i]));
        }
        dashboard = Robolectric.buildActivity(MainActivityV4.class).setup();
        // Runs the posted main-thread work, including the dashboard's Firestore load, before the
        // test goes on.
        AppHost.settle(() -> false, 0);
    }

    /** The conversations of that user that record a clearing, with who cleared them. */
    private List<String> cleared(String userId) {
        List<String> cleared = new ArrayList<>();
        // Results arrive through the listener, so the list is filled only once the settle below
        // has run it.
        conversations.get().addOnSuccessListener(snapshot -> {
            for (DocumentSnapshot conversation : snapshot) {
                if (conversation.getId().startsWith(userId + "-") && conversation.get("clearBy") != null) {
                    cleared.add(conversation.getId() + " " + conversation.get("clearBy"));
                }
            }
        });
        AppHost.settle(() -> false, 0);
        return cleared;
    }

    @Test
    public void openingJobsClearsItsConversationsAndCounter() {
        preferences.save("com.lanletia.carsonconsulting_jobs_count", 2);
        // Only jobs-0, of type show_joblist, belongs to the jobs section. jobs-1 stays uncleared,
        // and the counter goes from 2 to 0.
        openDashboard("jobs", "worker@example.com", "show_joblist", "show_messages");

        dashboard.get().findViewById(R.id.jobs).performClick();

        assertEquals(List.of("jobs-0 [worker@example.com]"), cleared("jobs"));
        assertEquals("Jobs: 0", ((TextView) dashboard.get().findViewById(R.id.jobs)).getText().toString());
    }

    @Test
    public void localNotificationResetsOnlyItsKind() {
        openDashboard("local", "worker@example.com");
        // Saved after opening, so the call below is the only change between these values and the
        // asserts.
        preferences.save("com.lanletia.carsonconsulting_jobs_count", 2);
        preferences.save("com.lanletia.carsonconsulting_on_demand_count", 3);

        // With "local_notification", the on-demand counter goes from 3 to 0 while the jobs counter
        // keeps its 2.
        new DashboardNotificationController().initClearNotification("show_ondemand", "local_notification");

        assertEquals(0, preferences.getInt("com.lanletia.carsonconsulting_on_demand_count"));
        assertEquals(2, preferences.getInt("com.lanletia.carsonconsulting_jobs_count"));
    }

    @Test
    public void openingMessagesClearsTheFourMessageLikeTypes() {
        // The first four types count as messages and are expected in this order. chat-4, a
        // show_joblist, is not cleared.
        openDashboard("chat", "worker@example.com", "dashboard", "resume_review", "show_messages", "show_link",
                "show_joblist");

        dashboard.get().findViewById(R.id.messages).performClick();

        assertEquals(List.of("chat-0 [worker@example.com]", "chat-1 [worker@example.com]",
                "chat-2 [worker@example.com]", "chat-3 [worker@example.com]"), cleared("chat"));
    }

    @Test
    public void userWithoutEmailIsRecordedByUserId() {
        // With an empty email, the clearing records the user id, "anonymous", instead.
        openDashboard("anonymous", "", "show_ondemand");

        new DashboardNotificationController().initClearNotification("show_ondemand", "anonymous-0");

        assertEquals(List.of("anonymous-0 [anonymous]"), cleared("anonymous"));
    }
}
