// Stand-in for Firebase Messaging (the served AAR needs Google's servers): does the FCM server's
// part of a topic subscription by recording the topic among this device's subscriptions.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final Set<String> subscriptions = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        subscriptions.add(topic);
        return new Task<>(true, null);
    }
}
