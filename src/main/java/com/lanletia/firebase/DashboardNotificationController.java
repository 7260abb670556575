/*
 * Clears dashboard notifications once they have been seen. It does this by zeroing a per-category
 * unread counter in preferences, by adding the current user to the clearBy array of Firestore
 * conversation documents, or both. initClearNotification picks the path from the document ID. The
 * "local_notification" marker only resets a counter, and a real ID clears that one document. A
 * null ID sweeps every cached notification of the given type held by the main activity and then
 * resets the counter. addUserToClearBy does the Firestore write for both document paths.
 */
package com.lanletia.firebase;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanletia.AppController;
import com.lanletia.helpers.PreferenceHelper;
import com.lanletia.models.User;
import com.lanletia.views.MainActivityV4;

import java.util.HashMap;

public class DashboardNotificationController {




    public interface NotificationControllerListener {

        void onSuccess();

    }

    private static final String TAG = "DashboardNotificationCo";

    /**
     * Type values compared against notificationType and against the type strings stored in the
     * main activity's fireStoreNotifications map, so they must match those strings exactly.
     */
    public static final String MESSAGE_ACTIVITY = "message_activity";
    public static final String DASHBOARD = "dashboard";
    public static final String RESUME_REVIEW = "resume_review";
    public static final String SHOW_LINK = "show_link";
    public static final String SHOW_MESSAGES = "show_messages";
    public static final String ONBOARDING = "onboarding";
    public static final String JOB_OFFER = "job_offer";
    public static final String OPEN_KEYWORDS = "open_keywords";
    public static final String OPEN_JOB_MATCHES = "open_jobmatches";
    public static final String OPEN_PROFILE = "open_profile";
    public static final String OPEN_NOTIFICATIONS = "open_notifications";
    public static final String OPEN_TIMESHEET = "open_timesheets";
    public static final String OPEN_REFER_A_FRIEND = "open_refer_friend";
    public static final String SHOW_JOB_LIST = "show_joblist";
    public static final String SHOW_ONDEMAND = "show_ondemand";
    public static final String TIMESHEET = "timesheet";
    public static final String SHOW_RESOURCES = "show_resources";


    /**
     * Re-fetched from the application singleton at the start of every initClearNotification call,
     * before any path reads it.
     */
    private PreferenceHelper preferenceHelper;


    /**
     * notificationType picks which counter to zero and which cached documents to clear. It must be
     * non-null on the local and null-ID paths, because both switch on it or call equals on it.
     */
    public void initClearNotification(String notificationType, String documentID) {

        preferenceHelper = AppController.getInstance().preferenceHelper;
        Log.d("delete_message", "documentId: " + documentID);

        Log.d("delete_message", "notification type: " + notificationType);


        if (documentID != null) {



            // Marker ID for locally raised notifications, which have no Firestore document, so
            // only the preference counter changes. Any type not listed, including
            // MESSAGE_ACTIVITY, falls to the messages counter.
            if(documentID.equals("local_notification")) {

                switch (notificationType) {

                    case SHOW_JOB_LIST:
                        preferenceHelper.save("com.lanletia.carsonconsulting_jobs_count", 0);
                        break;
                    case SHOW_ONDEMAND:
                        preferenceHelper.save("com.lanletia.carsonconsulting_on_demand_count", 0);
                        break;
                    case TIMESHEET:
                        preferenceHelper.save("com.lanletia.carsonconsulting_time_keeping_count", 0);
                        break;
                    case ONBOARDING:
                        preferenceHelper.save("com.lanletia.carsonconsulting_on_boarding_notification_count", 0);
                        break;
                    case JOB_OFFER:
                        preferenceHelper.save("com.lanletia.carsonconsulting_shift_offer_count", 0);
                        break;
                    default:
                        preferenceHelper.save("com.lanletia.carsonconsulting_messages_count", 0);
                        break;
                }


            } else {

                addUserToClearBy(documentID);

            }


        } else {

            // With no document ID, every cached notification whose type matches is cleared. If the
            // main activity has no live instance, nothing happens at all, not even the counter
            // reset below.
            if(MainActivityV4.instance != null) {

                if(MainActivityV4.instance.fireStoreNotifications != null) {
                    if (MainActivityV4.instance.fireStoreNotifications.size() > 0) {
                        for (String docId : MainActivityV4.instance.fireStoreNotifications.keySet()) {

                            Log.d(TAG, "clear doc id: " + docId);

                            String value = MainActivityV4.instance.fireStoreNotifications.get(docId);
                            if (value != null) {

                                // MESSAGE_ACTIVITY stands for a group: dashboard, resume_review,
                                // show_messages and show_link documents are cleared together. For
                                // example, a map {a: show_link, b: timesheet} clears only a.
                                if (notificationType.equals(MESSAGE_ACTIVITY)) {

                                    switch (value) {
                                        case DASHBOARD:
                                        case RESUME_REVIEW:
                                        case SHOW_MESSAGES:
                                        case SHOW_LINK:
                                            addUserToClearBy(docId);
                                            break;
                                    }

                                } else {

                                    if (value.equals(notificationType)) {

                                        addUserToClearBy(docId);

                                    }

                                    // A TIMESHEET request also clears documents stored as
                                    // OPEN_TIMESHEET, so both timesheet type values are swept.
                                    if (value.equals(OPEN_TIMESHEET) && notificationType.equals(TIMESHEET)) {

                                        addUserToClearBy(docId);

                                    }

                                }

                            }


                        }
                    }
                }



                // Unlike the local path, OPEN_TIMESHEET also resets the time keeping counter here,
                // and JOB_OFFER leaves every counter unchanged.
                switch (notificationType) {

                    case SHOW_JOB_LIST:
                        preferenceHelper.save("com.lanletia.carsonconsulting_jobs_count", 0);
                        break;
                    case SHOW_ONDEMAND:
                        preferenceHelper.save("com.lanletia.carsonconsulting_on_demand_count", 0);
                        break;
                    case TIMESHEET:
                    case OPEN_TIMESHEET:
                        preferenceHelper.save("com.lanletia.carsonconsulting_time_keeping_count", 0);
                        break;
                    case ONBOARDING:
                        preferenceHelper.save("com.lanletia.carsonconsulting_on_boarding_notification_count", 0);
                        break;
                    case JOB_OFFER:
                        break;
                    default:
                        preferenceHelper.save("com.lanletia.carsonconsulting_messages_count", 0);
                        break;
                }

            }

        }

    }


    /**
     * Adds the signed-in user to the clearBy array of one conversation document. Null or the local
     * marker is ignored, so callers need not filter.
     */
    private void addUserToClearBy(String documentID) {

        if(documentID != null) {

            if(!documentID.equals("local_notification")) {

                User user = AppController.getInstance().getDBAccess().getUser();

                String clearBy;
                // The email is the identity written to clearBy; the user ID is used when the email
                // is null or empty.
                if(user.getEmail() != null && !user.getEmail().isEmpty()) {
                    clearBy = user.getEmail();
                } else {
                    clearBy = user.getUserID();
                }

                final DocumentReference chatRef = FirebaseFirestore
                        .getInstance()
                        .collection("carsonconsulting/carsonconsulting/conversations")
                        .document(documentID);

                // arrayUnion appends only values not already in the array, so clearing the same
                // document twice leaves one entry. The update runs asynchronously and only success
                // is logged.
                chatRef.update("clearBy", FieldValue.arrayUnion(clearBy))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d("delete_message", "Success Delete Doc Id: " + documentID);
                            }
                        });
            }

        }

    }




}
