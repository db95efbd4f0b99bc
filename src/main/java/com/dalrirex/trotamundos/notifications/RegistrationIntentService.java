/*
 * Handles each start intent on a background thread by asking Firebase for this device's instance
 * ID, then, depending on the KEY extra, subscribing to a messaging topic, unsubscribing from one,
 * or registering the token for a user. The token only arrives in an asynchronous success listener,
 * so the extras are read from the captured intent inside that callback. Registration hands the
 * token and user id to DownloadManager, saves the token in the default shared preferences, sets a
 * "sentTokenToServer" flag and sends a local "registrationComplete" broadcast. If requesting the
 * instance ID throws, the flag is set to false instead.
 */
package com.dalrirex.trotamundos.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalrirex.trotamundos.DownloadManager;
import com.dalrirex.trotamundos.util.Utils;

/**
 * An IntentService passes each start intent in turn to onHandleIntent on its own worker thread.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * Intent extra names and values: TOPIC carries the topic name, and KEY chooses the action,
     * where SUBSCRIBE or UNSUBSCRIBE pick a topic change and any other value means registration.
     */
    public static final String TOPIC = "topic";
    public static final String KEY = "key";
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final String SUBSCRIBE = "subscribe";

    /**
     * TAG is passed to the superclass, which uses it as the worker thread's name.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Kept per intent, so the token callback registers for the user of its own intent.
        final String idUser = intent.getStringExtra("IDUser");

        Utils.logE(TAG, "Registration Intent Service " + idUser);

        try {
            // getInstanceId returns a Task, so the listener below may run after onHandleIntent has
            // already returned.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String deviceToken = instanceIdResult.getToken();
                            Utils.logE(TAG, "ID Device listo");

                            String key = intent.getStringExtra(KEY);
                            // A string switch compares KEY with equals, so a value such as
                            // "Subscribe" does not match a case and falls through to registration.
                            switch (key) {
                                case SUBSCRIBE:
                                    // subscribe to a topic
                                    subscribeToTopic(intent.getStringExtra(TOPIC), deviceToken);
                                    break;

                                case UNSUBSCRIBE:
                                    // un subscribe from a topic
                                    unSubscribeFromTopic(intent.getStringExtra(TOPIC), deviceToken);
                                    break;

                                // The flag and broadcast only follow a true result, so a null
                                // token or a missing "IDUser" extra leaves both unchanged.
                                default:
                                    // register the device token for the user
                                    if (!sendRegistrationToServer(deviceToken, idUser)) break;
                                    // Remember that the token was sent to the server
                                    sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

                                    // Notify that registration is complete
                                    Intent registrationComplete = new Intent("registrationComplete");
                                    // LocalBroadcastManager delivers only to receivers registered
                                    // inside this app's process.
                                    LocalBroadcastManager.getInstance(RegistrationIntentService.this).sendBroadcast(registrationComplete);
                                    break;

                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while requesting the Task or attaching the listener reach
            // here, because the listener body runs later, outside this try block.
            Utils.logE(TAG, "Failed to complete token refresh " + e);
            // Mark the token as not sent
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

    }

    /**
     * Registers the device token for the current user and stores it locally.
     *
     * @param token The new token.
     * @return false when nothing was registered.
     */
    private boolean sendRegistrationToServer(String token, String idUser) {
        Utils.logE(TAG, "Token received");
        // Both values are required: if the intent had no "IDUser" extra, nothing is sent or stored
        // and false is returned.
        if(token != null && idUser != null){
            DownloadManager downloadManager = new DownloadManager(this);
            downloadManager.registerDevice(token, idUser);

            SharedPreferences sharePreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharePreferences.edit();
            // The token is kept under a fixed key; commit writes synchronously before true is
            // returned.
            editor.putString("KDKLCASDFLNXSJDFSDYHFSDF", token);
            editor.commit();
            return true;
        }
        return false;
    }


    // subscribing to a topic
    public static void subscribeToTopic(String newTopicName, String deviceToken) {
        // The token is only checked for null, not passed on; the topic gets the "/topics/" prefix,
        // so "offers" becomes "/topics/offers".
        if (deviceToken != null) {
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + newTopicName);
            Utils.logE(TAG, "Subscribed to topic: " + newTopicName);
        } else {
            Utils.logE(TAG, "error: gcm registration id is null");
        }
    }

    // un subscribing for a topic
    public static void unSubscribeFromTopic(String topicName, String deviceToken) {
        // Unlike subscribeToTopic, a null token here is skipped without logging anything.
        if (deviceToken != null) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + topicName);
            Utils.logE(TAG, "Unsubscribed from topic " + topicName);
        }
    }

}
