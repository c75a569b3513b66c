// Stand-in for Firebase's FirebaseMessaging: records the topics subscribed to.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final List<String> topics = new ArrayList<String>();

    /** getInstance() */
    public static FirebaseMessaging a() {
        return INSTANCE;
    }

    /** subscribeToTopic(topic) */
    public void b(String topic) {
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
    }

    /** Test hook: the topics subscribed to so far. */
    public List<String> getTopics() {
        return topics;
    }
}
