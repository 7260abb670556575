/*
 * Callback through which the dashboard learns that a push of a numeric type arrived.
 */
package com.lanletia.fragments.dashboard_v4;

public interface PushNotificationListener {

    void onReceivedPushNotification(int type);

}
