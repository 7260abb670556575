/*
 * Counts local notifications per kind by bumping the matching counter in preferences. The
 * dashboard shows these same counters on its buttons.
 */
package com.lanletia.fragments.dashboard_v4.notifications;

import android.content.Context;

import com.lanletia.helpers.PreferenceHelper;

public class ConversationsController {

    private final Context context;

    public ConversationsController(Context context) {
        this.context = context;
    }

    /** A local notification of a kind is one more on that kind's counter. */
    public void initCreatingLocalNotification(int type, int position) {
        String counter;
        // Only kinds 0, 1, 2, 4 and 7 have a counter. Any other kind, such as 3, returns without
        // saving anything.
        switch (type) {
            case 0:
                counter = "com.lanletia.carsonconsulting_on_boarding_notification_count";
                break;
            case 1:
                counter = "com.lanletia.carsonconsulting_messages_count";
                break;
            case 2:
                counter = "com.lanletia.carsonconsulting_on_demand_count";
                break;
            case 4:
                counter = "com.lanletia.carsonconsulting_jobs_count";
                break;
            case 7:
                counter = "com.lanletia.carsonconsulting_shift_offer_count";
                break;
            default:
                return;
        }
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        // Reads and then writes, so a stored 3 becomes 4, and an unset counter reads as 0 and
        // becomes 1.
        preferenceHelper.save(counter, preferenceHelper.getInt(counter) + 1);
    }
}
