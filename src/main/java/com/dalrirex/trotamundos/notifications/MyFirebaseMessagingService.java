package com.dalrirex.trotamundos.notifications;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrirex.trotamundos.SplashScreenActivity;
import com.dalrirex.trotamundos.objects.ObjectMessage;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import io.realm.Realm;

/**
 * Receives the push messages. An offer message goes to the screen in front as the
 * "pushNotification" broadcast, which shows it as a heads-up notification; with no screen in
 * front it is shown here, opening the app on that offer.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (Utils.isStringNullOrEmpty(data.get(Consts.ID_OFFER_TO_OPEN))) {
            return;
        }
        ObjectMessage message = new ObjectMessage();
        message.setId(data.get(Consts.ID_OFFER_TO_OPEN));
        message.setTitle(data.get("title"));
        message.setDescription(data.get("description"));
        message.setDate(data.get("date"));

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("type", "offer");
        pushNotification.putExtra("message", message);
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification)) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.putExtra(Consts.ID_OFFER_TO_OPEN, message.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            new NotificationUtils(this).showNotificationMessage(Integer.parseInt(message.getId()), message.getTitle(),
                    message.getDescription(), message.getDate(), intent, false);
        }
    }

    /**
     * A new token is registered again for the logged user.
     */
    @Override
    public void onNewToken(String token) {
        Realm realm = Realm.getDefaultInstance();
        ObjectUser user = realm.where(ObjectUser.class).findFirst();
        if (user != null && !Utils.isStringNullOrEmpty(user.getIduser())) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra(RegistrationIntentService.KEY, "register");
            intent.putExtra("IDUser", user.getIduser());
            startService(intent);
        }
        realm.close();
    }
}
