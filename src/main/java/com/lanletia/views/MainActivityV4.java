/*
 * Draws the dashboard from saved counters and flags. It redraws whenever a push callback, the
 * update callback or a button tap signals a change. On create it registers itself in static fields
 * of the messaging service and of this class, wires six section buttons and loads conversation
 * types from Firestore; onDestroy clears those fields. Every redraw rereads preferences, so the
 * screen shows whatever was saved before the callback.
 */
package com.lanletia.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanletia.R;
import com.lanletia.firebase.DashboardNotificationController;
import com.lanletia.firebase.LanleTiaMessagingService;
import com.lanletia.fragments.dashboard_v4.PushNotificationListener;
import com.lanletia.fragments.onboarding.OnBoardingHostActivity;
import com.lanletia.fragments.rapid_deployment.listener.OnAssignShiftListener;
import com.lanletia.fragments.rapid_deployment.listener.OnCancelShiftNotificationListener;
import com.lanletia.fragments.rapid_deployment.listener.OnDemandPushNotificationListener;
import com.lanletia.helpers.PreferenceHelper;

import java.util.HashMap;

/** The dashboard: one button per section, labelled with its counter, and the new jobs/matches markers. */
public class MainActivityV4 extends Activity implements PushNotificationListener, OnDemandPushNotificationListener, OnAssignShiftListener,
        OnCancelShiftNotificationListener {

    public interface UpdateCheckerCallback {

        void onJobsHasUpdates();

        void onMatchesHasUpdates();

        void onApplicationStatusUpdated();

    }

    /**
     * These three arrays and R.array.sections are matched by index. Index 1, for example, ties
     * together the jobs button, SHOW_JOB_LIST, the jobs counter and the second label, so an entry
     * must move in all four together.
     */
    private static final int[] SECTION_BUTTONS = {R.id.messages, R.id.jobs, R.id.on_demand,
            R.id.timesheets, R.id.onboarding, R.id.shift_offers};

    private static final String[] SECTION_TYPES = {DashboardNotificationController.MESSAGE_ACTIVITY,
            DashboardNotificationController.SHOW_JOB_LIST, DashboardNotificationController.SHOW_ONDEMAND,
            DashboardNotificationController.TIMESHEET, DashboardNotificationController.ONBOARDING,
            DashboardNotificationController.JOB_OFFER};

    private static final String[] SECTION_COUNTERS = {"com.lanletia.carsonconsulting_messages_count",
            "com.lanletia.carsonconsulting_jobs_count", "com.lanletia.carsonconsulting_on_demand_count",
            "com.lanletia.carsonconsulting_time_keeping_count",
            "com.lanletia.carsonconsulting_on_boarding_notification_count",
            "com.lanletia.carsonconsulting_shift_offer_count"};

    /**
     * Non-null only between a dashboard's onCreate and its onDestroy.
     */
    public static MainActivityV4 instance;

    public static UpdateCheckerCallback updateCheckerCallback;

    /**
     * Maps each conversation id to its "type" field. It stays empty until the Firestore query
     * completes on the main thread.
     */
    public HashMap<String, String> fireStoreNotifications = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v4);

        instance = this;
        updateCheckerCallback = new UpdateCheckerCallback() {
            @Override
            public void onJobsHasUpdates() {
                showDashboard();
            }

            @Override
            public void onMatchesHasUpdates() {
                showDashboard();
            }

            @Override
            public void onApplicationStatusUpdated() {
                showDashboard();
            }
        };
        // The service reaches the dashboard only through these static fields, which onDestroy sets
        // back to null.
        LanleTiaMessagingService.pushNotificationListener = this;
        LanleTiaMessagingService.onDemandPushNotificationListener = this;
        LanleTiaMessagingService.onAssignShiftListener = this;
        LanleTiaMessagingService.onCancelShiftNotificationListener = this;

        for (int i = 0; i < SECTION_BUTTONS.length; i++) {
            // Copied into a local variable because the lambda cannot capture the changing loop
            // index.
            String type = SECTION_TYPES[i];
            findViewById(SECTION_BUTTONS[i]).setOnClickListener(view -> openSection(type));
        }

        FirebaseFirestore.getInstance().collection("carsonconsulting/carsonconsulting/conversations").get()
                .addOnSuccessListener(conversations -> {
                    for (DocumentSnapshot conversation : conversations) {
                        fireStoreNotifications.put(conversation.getId(), conversation.getString("type"));
                    }
                });

        showDashboard();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        updateCheckerCallback = null;
        LanleTiaMessagingService.pushNotificationListener = null;
        LanleTiaMessagingService.onDemandPushNotificationListener = null;
        LanleTiaMessagingService.onAssignShiftListener = null;
        LanleTiaMessagingService.onCancelShiftNotificationListener = null;
        super.onDestroy();
    }

    private void openSection(String type) {
        new DashboardNotificationController().initClearNotification(type, null);
        // Clearing runs first, so the redraw below already sees what it saved. The tests expect
        // "Jobs: 2" to read "Jobs: 0" after the Jobs tap.
        if (type.equals(DashboardNotificationController.ONBOARDING)) {
            startActivity(new Intent(this, OnBoardingHostActivity.class));
        }
        showDashboard();
    }

    private void showDashboard() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
        // The label array needs at least six entries, one per button, or the loop throws.
        String[] sections = getResources().getStringArray(R.array.sections);
        for (int i = 0; i < SECTION_BUTTONS.length; i++) {
            ((Button) findViewById(SECTION_BUTTONS[i])).setText(
                    getString(R.string.section_label, sections[i], preferenceHelper.getInt(SECTION_COUNTERS[i])));
        }
        // Missing flags read as false, so both markers stay hidden until something saves true.
        findViewById(R.id.new_jobs).setVisibility(preferenceHelper.getBoolean("has_new_jobs") ? View.VISIBLE : View.GONE);
        findViewById(R.id.new_matches).setVisibility(preferenceHelper.getBoolean("has_new_matches") ? View.VISIBLE : View.GONE);
    }

    /**
     * The type is ignored; every counter is reread.
     */
    @Override
    public void onReceivedPushNotification(int type) {
        showDashboard();
    }

    @Override
    public void onAssignShift() {
        showDashboard();
    }

    @Override
    public void onCancelShift() {
        showDashboard();
    }
}
