// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging: keeps the set of topics this install is
// subscribed to ("/topics/" prefixes are dropped, as Firebase does).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOPIC_PREFIX = "/topics/";

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(normalize(topic));
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(normalize(topic));
        return Tasks.forResult(null);
    }

    /** The topics subscribed to now, what the messaging server would hold for this install. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return new LinkedHashSet<>(topics);
        }
    }

    private static String normalize(String topic) {
        return topic.startsWith(TOPIC_PREFIX) ? topic.substring(TOPIC_PREFIX.length()) : topic;
    }
}
