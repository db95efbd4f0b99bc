/*
 * Robolectric tests of how the app starts and reacts to pushes. Status flags written into the
 * server db must stop the splash at a dialog instead of reaching MainActivity. The push_offers
 * preference decides whether offer_en is subscribed alongside global and lang_en. A data message
 * handed to MyFirebaseMessagingService must post a notification that reopens MainActivity with the
 * offer id. splash() is the shared entry: it builds SplashScreenActivity from ACTION_MAIN and lets
 * pending work run once.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.notifications.MyFirebaseMessagingService;
import com.dalrirex.trotamundos.notifications.PreferenceNotificationsManager;
import com.dalrirex.trotamundos.util.Consts;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartStatusPushTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    private SplashScreenActivity splash() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The condition is already true, so any effect of this call comes from what Backend.await
        // does before it checks.
        Backend.await(() -> true);
        return splash;
    }

    @Test
    public void lockedMaintenanceAndNewVersionStopTheStartAtTheirDialogs() throws Exception {
        // Each row pairs the appStatus field set to 1 with the name of the string resource the
        // dialog title must show.
        String[][] cases = {{"Locked", "title_app_locked"}, {"Maintenance", "title_server_maintenance"}, {"Required", "title_new_version"}};
        for (String[] flag : cases) {
            // Calling setUp again gives every case its own server from Backend.fresh(), so flags
            // from an earlier case are not carried into the next.
            setUp();
            // put returns the same JSONObject, so status still points into the live db and the
            // next put edits it in place.
            JSONObject status = server.db().getJSONObject("appStatus").getJSONObject("24").put(flag[0], 1);
            if (flag[0].equals("Required")) {
                status.put("Version", 8);
            }
            SplashScreenActivity splash = splash();
            TextView title = Backend.dialog(splash).getView().findViewById(com.dalrirex.showdialog.R.id.titleDialog);
            // The table holds resource names, so the id is looked up at run time. An unknown name
            // gives 0, and getString then throws Resources.NotFoundException.
            int expected = splash.getResources().getIdentifier(flag[1], "string", splash.getPackageName());
            assertEquals(splash.getString(expected), title.getText().toString());
            Backend.pressDialogOk(splash);
            assertTrue(splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();
            // This passes when nothing was started, when the started intent has no component, or
            // when it targets anything other than MainActivity.
            assertTrue(next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }

    @Test
    public void theAlertMessageShowsOnTheFeedAndTopicsFollowThePushPreference() throws Exception {
        Backend.restoreAlertMessages();
        // The preference is stored off before launch, so the first start must subscribe global and
        // lang_en but not offer_en.
        new PreferenceNotificationsManager(RuntimeEnvironment.getApplication()).addConfigNotification("push_offers", false);
        MainActivity main = LinksTest.follow(new Intent(Intent.ACTION_MAIN), MainActivity.class);
        Backend.await(() -> Backend.findByText(main.getWindow().getDecorView(), "New winter offers available") != null);
        // Topic changes are made by started services, so they run before the topic assertions.
        Backend.runStartedServices();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("lang_en"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("offer_en"));

        // Only the splash is built this time, so offer_en has to be added on the splash path once
        // the preference is on.
        new PreferenceNotificationsManager(RuntimeEnvironment.getApplication()).addConfigNotification("push_offers", true);
        splash();
        Backend.runStartedServices();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("offer_en"));
    }

    @Test
    public void anOfferMessageInFrontShowsANotificationThatOpensItAndTheTabsNavigate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message goes straight to onMessageReceived on a service set up by Robolectric,
        // without any delivery through Firebase.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("/topics/offer_es").addData(Consts.ID_OFFER_TO_OPEN, "1")
                .addData("title", "Roma rebajada").addData("description", "Cuatro días desde 299 €").build());
        Backend.await(() -> true);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 1, and getNotification gives null for any other
        // id.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals("Roma rebajada", shadowOf(notification).getContentTitle().toString());
        // The PendingIntent's saved intent must carry the offer id "1" and target MainActivity, so
        // tapping the notification opens that offer.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("1", opens.getStringExtra(Consts.ID_OFFER_TO_OPEN));
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        int[] tabs = {R.id.nav_travels, R.id.nav_favorites, R.id.nav_settings};
        Class<?>[] screens = {TravelsActivity.class, FavoritesActivity.class, SettingsActivity.class};
        // Intents started earlier are cleared, so each getNextStartedActivity below returns the
        // one started by the tab just selected.
        shadowOf(main).clearNextStartedActivities();
        // tabs and screens are parallel arrays: index i pairs a menu item with the activity it
        // must start.
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
