/*
 * Drives the messaging service with data pushes, a console notification and a new token. It then
 * checks the posted notifications, the open dashboard's labels and markers, the onboarding screen
 * and the saved preferences.
 */
package com.lanletia.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lanletia.AppController;
import com.lanletia.AppHost;
import com.lanletia.R;
import com.lanletia.fragments.onboarding.OnBoardingHostActivity;
import com.lanletia.views.MainActivityV4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LanleTiaMessagingServiceTest {

    /**
     * A field initializer runs once per test because JUnit builds a new instance for each test.
     * Every test therefore starts with its own registered dashboard, so the service's callbacks
     * have a listener to redraw.
     */
    private final ActivityController<MainActivityV4> dashboard = Robolectric.buildActivity(MainActivityV4.class).setup();

    @After
    public void closeDashboard() {
        dashboard.destroy();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sorted, so the assertions do not depend on posting order.
     */
    private static List<String> shownTitles() {
        return AppHost.notifications().stream().map(shown -> shown.extras.getString(Notification.EXTRA_TITLE))
                .sorted().collect(Collectors.toList());
    }

    @Test
    public void dataPushIsShownAndMovesTheOpenDashboard() {
        AppHost.deliver(Map.of("type", "new_chat", "title", "New message", "body", "Hello there"), null);
        // This push has no title, so nothing is posted, yet it still turns the new-matches marker
        // on.
        AppHost.deliver(Map.of("type", "new_matches"), null);

        assertEquals(List.of("New message"), shownTitles());
        Notification shown = AppHost.notifications().get(0);
        assertEquals("Hello there", shown.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one NotifManager built, with the push type under "messageType".
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivityV4.class.getName(), opens.getComponent().getClassName());
        assertEquals("new_chat", opens.getStringExtra("messageType"));
        assertEquals("Messages: 1", text(dashboard.get(), R.id.messages));
        assertEquals(View.VISIBLE, dashboard.get().findViewById(R.id.new_matches).getVisibility());
    }

    @Test
    public void pushWithoutTitleOrWithEmptyBodyShowsNothing() {
        AppHost.deliver(Map.of("type", "new_chat", "body", "Hello there"), null);
        // Neither push is shown, but both are counted, so the messages label reads 2.
        AppHost.deliver(Map.of("type", "new_chat", "title", "New message", "body", ""), null);

        assertEquals(List.of(), shownTitles());
        assertEquals("Messages: 2", text(dashboard.get(), R.id.messages));
    }

    @Test
    public void onboardingNewStatusRefreshesOnboardingAndPostsNothing() {
        // Opened before the push, so a live onboarding screen exists to refresh.
        OnBoardingHostActivity onboarding = Robolectric.buildActivity(OnBoardingHostActivity.class).setup().get();

        // This type posts nothing despite its title and body. It still raises both the onboarding
        // screen's count and the dashboard's count to 1.
        AppHost.deliver(Map.of("type", "onboarding_new_status", "title", "Onboarding", "body", "Status changed"), null);

        assertEquals("Onboarding updates: 1", text(onboarding, R.id.onboarding_count));
        assertEquals("Onboarding: 1", text(dashboard.get(), R.id.onboarding));
        assertEquals(List.of(), shownTitles());
    }

    @Test
    public void consoleNotificationIsShownBesideThePushBefore() {
        AppHost.deliver(Map.of("type", "new_chat", "title", "New message", "body", "Hello there"), null);
        // A message with empty data and only a console notification is still posted, and both
        // titles remain shown.
        AppHost.deliver(Map.of(), new RemoteMessage.Notification("Welcome", "Thanks for joining"));

        assertEquals(List.of("New message", "Welcome"), shownTitles());
    }

    @Test
    public void newTokenIsKeptAndTheDeviceSubscribed() {
        // This one call saves the token, sets has_new_fcm_token and subscribes to the
        // "carsonconsulting-android" topic.
        Robolectric.setupService(LanleTiaMessagingService.class).onNewToken("token-1");

        assertTrue(AppController.getInstance().preferenceHelper.getBoolean("has_new_fcm_token"));
        // Read from the raw preferences file, where mode 0 is MODE_PRIVATE, because
        // PreferenceHelper has no string getter.
        assertEquals("token-1", AppController.getInstance().getSharedPreferences("com.lanletia.preferences", 0)
                .getString("com.lanletia.helpers.FIREBASE_TOKEN.carsonconsulting", null));
        assertTrue(FirebaseMessaging.getInstance().subscriptions.contains("carsonconsulting-android"));
    }
}
