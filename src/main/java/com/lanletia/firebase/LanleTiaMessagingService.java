/*
 * Receives Firebase Cloud Messaging pushes, turns their data keys into system notifications and
 * forwards them to UI listeners. onMessageReceived first bumps a persistent counter and posts any
 * console notification block directly. It then switches on the data "type" twice. The first switch
 * builds a NotificationPayload, creates local notification records and notifies static listeners;
 * the second maps the type to an integer for status, onboarding and time keeping updates. Listener
 * calls are posted to the main activity's UI thread and skipped when that activity has no live
 * instance. Finally a notification is posted from the data title and body unless the type
 * suppressed it; onNewToken stores a refreshed token and joins the app topic.
 */
package com.lanletia.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanletia.AppController;
import com.lanletia.fragments.dashboard_v4.PushNotificationListener;
import com.lanletia.fragments.dashboard_v4.notifications.ConversationsController;
import com.lanletia.fragments.onboarding.OnBoardingHostActivity;
import com.lanletia.fragments.rapid_deployment.listener.OnAssignShiftListener;
import com.lanletia.fragments.rapid_deployment.listener.OnCancelShiftNotificationListener;
import com.lanletia.fragments.rapid_deployment.listener.OnDemandPushNotificationListener;
import com.lanletia.helpers.PreferenceHelper;
import com.lanletia.models.NotificationPayload;
import com.lanletia.presenter.ProfileInfoPresenter;
import com.lanletia.timesheet.manager_selection.models.WorkerPendingTime;
import com.lanletia.views.MainActivityV4;

import java.util.Date;

public class LanleTiaMessagingService extends FirebaseMessagingService {

    private static final String TAG = "LanleTiaMessagingService";

    /**
     * Static listeners are registered by screens elsewhere and read here on the UI thread; each is
     * null-checked, so an unregistered one is simply skipped.
     */
    public static PushNotificationListener pushNotificationListener;

    public static OnDemandPushNotificationListener onDemandPushNotificationListener;

    public static OnAssignShiftListener onAssignShiftListener;

    public static OnCancelShiftNotificationListener onCancelShiftNotificationListener;

    /**
     * notificationPayload and messageType carry the result of the type switch to the final
     * sendNotification call.
     */
    private NotificationPayload notificationPayload;

    private String messageType;

    /**
     * Status passed to NotifManager. It is "normal" when the data has no body key, and otherwise
     * whatever notification_type holds, which may be null.
     */
    private String notificationStatusType = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "Remote message " + remoteMessage.toString());

        // Reset first because onMessageReceived runs repeatedly on the same service object, and a
        // payload left from an earlier message would otherwise be attached to this one.
        messageType = null;
        notificationPayload = null;

        // Counts every received message in preferences. With no stored value the counter becomes
        // 1; a stored 4 becomes 5.
        int count = 1;
        if(PreferenceHelper.getInstance(LanleTiaMessagingService.this).contains("notif_counter")) {
            count = PreferenceHelper.getInstance(LanleTiaMessagingService.this).getInt("notif_counter") + 1;
        }
        PreferenceHelper.getInstance(LanleTiaMessagingService.this).save("notif_counter", count);

        // A notification block, such as a console send, is posted at once with an empty payload.
        // If the data also has a title and body, a second notification is posted at the end.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                    NotifManager.sendNotification(this,
                            remoteMessage.getNotification().getTitle(),
                            remoteMessage.getNotification().getBody(),
                            "firebase_console",
                            "normal", new NotificationPayload());

        }

        if(remoteMessage.getData().containsKey("body")) {

            notificationStatusType = remoteMessage.getData().get("notification_type");

        } else {

            notificationStatusType = "normal";

        }

        Log.d(TAG, "notificationStatusType: " + notificationStatusType);

        boolean isShowPushNotif = true;
        // Without a type key both switches are skipped, and only the generic title/body
        // notification below can appear.
        if(remoteMessage.getData().containsKey("type")) {

            messageType = remoteMessage.getData().get("type");
            if(messageType != null) {
                Log.d(TAG, "Message Type: " + messageType);

                switch (messageType) {

                    case "manager_signature":

                        // Copies the signature request fields into a WorkerPendingTime carried by
                        // the payload. date and time must be present and numeric, since
                        // Long.parseLong throws NumberFormatException on null or malformed text.
                        String timesheetId = remoteMessage.getData().get("timesheet_id");
                        String timeCardId = remoteMessage.getData().get("timecard_id");
                        String signature_type = remoteMessage.getData().get("signature_type");
                        String worker_name = remoteMessage.getData().get("worker_name");
                        String timezone = remoteMessage.getData().get("timezone");
                        long date = Long.parseLong(remoteMessage.getData().get("date"));
                        long time = Long.parseLong(remoteMessage.getData().get("time"));

                        WorkerPendingTime workerPendingTime = new WorkerPendingTime();
                        workerPendingTime.setTimeCardId(timeCardId);
                        workerPendingTime.setSignatureType(signature_type);
                        workerPendingTime.setTimeSheetId(timesheetId);
                        workerPendingTime.setDate(date);
                        workerPendingTime.setTime(time);
                        workerPendingTime.setWorkerName(worker_name);
                        workerPendingTime.setTimeZone(timezone);

                        notificationPayload = new NotificationPayload();
                        notificationPayload.setWorkerPendingTime(workerPendingTime);

                        Log.d(TAG, "timesheet id: " + timesheetId + " // timecard id: " + timeCardId);

                        break;
                    case "onboarding":

                        // onboarding records a local notification and signals listener code 1
                        // here. The second switch maps the same type to 3, which also sets the
                        // onboarding counter and signals code 0.
                        new ConversationsController(LanleTiaMessagingService.this)
                                .initCreatingLocalNotification(0, -1);

                        if(MainActivityV4.instance != null) {
                            // Listener callbacks touch UI, so they are posted through the
                            // activity's runOnUiThread; when the instance is null the post is
                            // skipped.
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {

                                        pushNotificationListener.onReceivedPushNotification(1);

                                    }
                                }
                            });
                        }

                        break;
                    case "timesheet":

                        String timeSheetId = remoteMessage.getData().get("timesheet_id");
                        notificationPayload = new NotificationPayload();
                        notificationPayload.setTimeSheetId(timeSheetId);

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {

                                        pushNotificationListener.onReceivedPushNotification(3);

                                    }

                                }
                            });
                        }

                        break;
                    case "new_jobs":

                        new ConversationsController(LanleTiaMessagingService.this)
                                .initCreatingLocalNotification(4, -1);

                        // The has_new_jobs flag is persisted, so the update survives even when the
                        // activity is not running now.
                        PreferenceHelper.getInstance(this).save("has_new_jobs", true);
                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Two separate UI posts: the update checker is told first,
                                    // then the push listener with code 4, the same code
                                    // show_joblist sends.
                                    MainActivityV4.updateCheckerCallback.onJobsHasUpdates();

                                }
                            });
                        }

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pushNotificationListener != null) {

                                        pushNotificationListener.onReceivedPushNotification(4);

                                    }
                                }
                            });
                        }

                        // Runs whether or not the activity exists, so the local job data is
                        // refreshed in the background.
                        refreshJobs();

                        break;

                    case "new_shift":

                        new ConversationsController(LanleTiaMessagingService.this)
                                .initCreatingLocalNotification(2, -1);

                        // new_shift and assign_shift both put the shiftID key into the payload.
                        // They notify the dashboard and on-demand listeners with the same code (6
                        // and 7 respectively).
                        notificationPayload = new NotificationPayload();
                        String shiftID = remoteMessage.getData().get("shiftID");
                        notificationPayload.setShiftId(shiftID);

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(6);
                                    }

                                    if(onDemandPushNotificationListener != null) {
                                        onDemandPushNotificationListener.onReceivedPushNotification(6);
                                    }

                                }
                            });
                        }

                        break;
                    case "assign_shift":

                        new ConversationsController(LanleTiaMessagingService.this)
                                .initCreatingLocalNotification(7, -1);

                        notificationPayload = new NotificationPayload();
                        String shiftID_assign = remoteMessage.getData().get("shiftID");
                        notificationPayload.setShiftId(shiftID_assign);

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(7);
                                    }

                                    if(onDemandPushNotificationListener != null) {
                                        Log.d(TAG, "Refreshing the available shifts");
                                        onDemandPushNotificationListener.onReceivedPushNotification(7);
                                    }

                                }
                            });
                        }

                        break;

                    // accepted_shift only fills the payload and calls the assign listener; it
                    // creates no local notification record.
                    case "accepted_shift":

                        notificationPayload = new NotificationPayload();
                        String shiftIDA = remoteMessage.getData().get("shiftID");
                        notificationPayload.setShiftId(shiftIDA);

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(onAssignShiftListener != null) {
                                        onAssignShiftListener.onAssignShift();
                                    }

                                }
                            });
                        }

                        break;
                    // cancel_shift informs the cancel listener before the dashboard listener (code
                    // 8), in one UI post, and leaves the payload null.
                    case "cancel_shift":

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(onCancelShiftNotificationListener != null) {
                                        onCancelShiftNotificationListener.onCancelShift();
                                    }

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(8);
                                    }

                                }
                            });
                        }

                        break;
                    // shift_filled sends code 5 to both the dashboard and on-demand listeners; the
                    // payload stays null.
                    case "shift_filled":

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(5);
                                    }

                                    if(onDemandPushNotificationListener != null) {
                                        onDemandPushNotificationListener.onReceivedPushNotification(5);
                                    }

                                }
                            });
                        }
                        break;
                    // These types need no extra handling and still reach the generic notification
                    // at the end; approve_profile also maps to 4 below, which does nothing.
                    case "dashboard":
                    case "approve_profile":
                    case "resume_review":

                        break;
                    case "new_matches":

                    // new_matches only sets the persisted flag and tells the update checker; no
                    // local notification record is created.
                    PreferenceHelper.getInstance(this).save("has_new_matches", true);
                    if(MainActivityV4.instance != null) {
                        MainActivityV4.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                MainActivityV4.updateCheckerCallback.onMatchesHasUpdates();

                            }
                        });
                    }

                    break;

                    // show_joblist and show_ondemand only signal the dashboard listener (codes 4
                    // and 2) and leave the payload null.
                    case "show_joblist":

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(4);
                                    }

                                }
                            });
                        }

                        break;
                    case "show_ondemand":

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(2);
                                    }

                                }
                            });
                        }

                        break;
                    // new_chat and show_messages share this handling; new_chat also maps to 6 in
                    // the second switch, which adds nothing.
                    case "new_chat":
                    case "show_messages":

                        new ConversationsController(LanleTiaMessagingService.this)
                                .initCreatingLocalNotification(1, -1);

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(1);
                                    }

                                }
                            });
                        }

                        break;
                    // The url key is passed on in the payload only; no listener is told.
                    case "show_link":

                        String link_url = remoteMessage.getData().get("url");
                        Log.d(TAG, "SHOW LINK URL: " + link_url);

                        notificationPayload = new NotificationPayload();
                        notificationPayload.setUrl(link_url);

                        break;
                    default:
                        Log.d(TAG, "onMessageReceived: default");
                        break;
                }

                // Second mapping from message type to an integer; unlisted types keep -1 and match
                // no case. A type can hit both switches, e.g. onboarding runs its branch above and
                // then case 3.
                int type = -1;
                switch (messageType) {
                    case "application_status":
                        type = 0;
                        break;
                    case "new_chat":
                        type = 6;
                        break;
                    case "new_shift":
                        type = 5;
                        break;
                    case "approve_profile":
                        type = 4;
                        break;
                    case "timekeeping":
                        type = 2;
                        break;
                    case "onboarding":
                        type = 3;
                        break;
                    case "onboarding_new_status":
                        type = 1;
                        break;
                }
                switch (type) {

                    case 0:

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    MainActivityV4.updateCheckerCallback.onApplicationStatusUpdated();

                                }
                            });
                        }

                        break;
                    case 1:

                        // onboarding_new_status sets the onboarding counter to 1, refreshes the
                        // onboarding screen if it is alive, and signals code 0. It is the only
                        // case that suppresses the final system notification.
                        PreferenceHelper.getInstance(this)
                                .save("com.lanletia.carsonconsulting_on_boarding_notification_count", 1);

                        Log.d(TAG, "Setting push notif to false");

                        if(OnBoardingHostActivity._instance != null) {
                            OnBoardingHostActivity._instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    OnBoardingHostActivity._instance.onBoardingStatusListener.onRefreshOnBoarding();


                                }
                            });
                        }

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {

                                        pushNotificationListener.onReceivedPushNotification(0);

                                    }
                                }
                            });
                        }

                        isShowPushNotif = false;

                        break;
                    case 2:

                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(3);
                                    }

                                }
                            });
                        }

                        break;
                    case 3:

                        PreferenceHelper.getInstance(this)
                                .save("com.lanletia.carsonconsulting_on_boarding_notification_count", 1);
                        if(MainActivityV4.instance != null) {
                            MainActivityV4.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pushNotificationListener != null) {
                                        pushNotificationListener.onReceivedPushNotification(0);
                                    }

                                }
                            });
                        }

                        break;
                    // Cases 4, 5 and 6 (approve_profile, new_shift, new_chat) need no work beyond
                    // what the first switch did.
                    case 4:

                        break;
                    case 5:

                        break;
                    case 6:

                        break;
                }


            }

        }

        // Title and body come from the data map, with body falling back to the message key when
        // absent. Both must be non-null and non-empty, e.g. a title with an empty body posts
        // nothing.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        if(body == null) {
            if(remoteMessage.getData().containsKey("message")) {
                body = remoteMessage.getData().get("message");
            }
        }

        Log.d(TAG, "isShowPushNotf: " + isShowPushNotif);
        Log.d(TAG, "title: " + title);
        Log.d(TAG, "body: " + body);
        Log.d(TAG, "message type: " + messageType);
        Log.d(TAG, "notificationStatusType: " + notificationStatusType);
        if(title != null && body != null) {
            if (!title.isEmpty() && !body.isEmpty()) {
                if (isShowPushNotif) {

                    Log.d(TAG, "sendNotification() ");
                    NotifManager.sendNotification(this, title, body, messageType, notificationStatusType, notificationPayload);

                }
            }
        }

    }

    /**
     * Asks the server for the new job count asynchronously. Only a positive count clears local job
     * entries, stamps the refresh time in milliseconds and reloads city/state data; a failure is
     * only logged.
     */
    private void refreshJobs() {

        ProfileInfoPresenter profileInfoPresenter = new ProfileInfoPresenter(this);
        profileInfoPresenter.getLatestJobCount(new ProfileInfoPresenter.NewJobCountListener() {
            @Override
            public void onSuccessGetNewJobCount(int count) {

                if(count > 0) {

                    AppController.getInstance().getDBAccess().deleteEntries();

                    PreferenceHelper.getInstance(AppController.getInstance()).save("com.lanletia.fragments.DATE_IN_MS", new Date().getTime());

                    AppController.getInstance().getDBAccess().updateCityStates();
                }
            }

            @Override
            public void onFailedGetJobCount(String message) {

                Log.d(TAG, "onFailedGetJobCount: " + message);
            }
        });

    }

    /**
     * Called when FCM issues a new registration token. Sets the has_new_fcm_token flag, stores the
     * token in preferences, and subscribes the device to the shared Android topic.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "onNewToken");

        PreferenceHelper.getInstance(AppController.getInstance()).save("has_new_fcm_token", true);
        PreferenceHelper.getInstance(AppController.getInstance()).save("com.lanletia.helpers.FIREBASE_TOKEN.carsonconsulting", token);
        FirebaseMessaging.getInstance().subscribeToTopic("carsonconsulting-android");
    }


}
