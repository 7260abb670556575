/*
 * Callback carrying a push's numeric type; the dashboard redraws on any type.
 */
package com.lanletia.fragments.rapid_deployment.listener;

public interface OnDemandPushNotificationListener {

    void onReceivedPushNotification(int type);

}
