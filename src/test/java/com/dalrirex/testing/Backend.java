package com.dalrirex.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Consts;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.BackendServer;
import io.realm.Realm;

/**
 * The stand-in server for the tests: one port for the whole run (the app reads the setting once),
 * a fresh seed for each test that asks for one.
 */
public final class Backend {

    private static BackendServer server;
    private static Object seedAlertMessages;

    private Backend() {
    }

    /** A server with the seed state, the app pointed at it, and no user logged in. */
    public static synchronized BackendServer fresh() throws Exception {
        // Background work that screens of earlier tests started ends first, and its results reach
        // the main thread now, not in the middle of this test.
        java.util.concurrent.CountDownLatch earlierWork = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(earlierWork::countDown);
        earlierWork.await(30, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        Consts.ACCESS_TOKEN_USER = "";
        // Screens of earlier tests are never paused: a new broadcast manager keeps them from
        // receiving this test's broadcasts.
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(ObjectUser.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        Realm alerts = Realm.getInstance(new io.realm.RealmConfiguration.Builder().name("trotamundos.alertmessage.realm").build());
        alerts.beginTransaction();
        alerts.where(com.dalrirex.lib.alertmessages.objects.ObjectAlertMessage.class).findAll().deleteAllFromRealm();
        alerts.commitTransaction();
        // One server for the whole run, set back to its seed for each test: stopping it would cut
        // the requests that screens of earlier tests still have under way.
        if (server == null) {
            server = BackendServer.start(0);
        } else {
            server.reset();
        }
        System.setProperty("trotamundos.server", server.url());
        // Without an alert message, whose snackbar would take the place of the ones a test looks for.
        seedAlertMessages = server.db().remove("alertMessages");
        server.db().put("alertMessages", new org.json.JSONObject());
        return server;
    }

    /** The seed's alert messages, for the tests of that job. */
    public static void restoreAlertMessages() throws Exception {
        server.db().put("alertMessages", seedAlertMessages);
    }

    /** The seed user, stored as logged in, as a log-in leaves it. */
    public static ObjectUser logIn() {
        ObjectUser user = new ObjectUser();
        user.setIduser("1");
        user.setEmail("viajera@example.com");
        user.setPass("628087039f613a9e42d2ac7b615144f1");
        user.setName("Lucía");
        user.setLastName("Martín");
        user.setPhone("600111222");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(user);
        realm.commitTransaction();
        return user;
    }

    /** Runs the main looper until the condition holds; background work goes on meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The network notice that NetworkCallback broadcasts: status 0 is no connection, 1 Wi-Fi. */
    public static void networkChanged(android.content.Context context, int status) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new android.content.Intent("service_network")
                .putExtra("type", "network_changed").putExtra("network_status", status));
        ShadowLooper.idleMainLooper();
    }

    /** A pull on the list: SwipeRefreshLayout shows its spinner and calls its refresh listener. */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = swipe.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The list's row at that position, laid out. */
    public static View rowOf(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Laid out at its own size, scrolled to the row: a taller layout would show more rows and
        // make an endless list ask for its next page.
        list.scrollToPosition(position);
        int width = list.getWidth() > 0 ? list.getWidth() : 1080;
        int height = list.getHeight() > 0 ? list.getHeight() : 1920;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on the view with that id (or the row itself, for 0) of the list's row at that position. */
    public static void clickInList(androidx.recyclerview.widget.RecyclerView list, int position, int viewId) {
        View row = rowOf(list, position);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** The dialog shown with ShowDialog on the screen, once it is there. */
    public static androidx.fragment.app.DialogFragment dialog(androidx.fragment.app.FragmentActivity screen) throws Exception {
        androidx.fragment.app.DialogFragment[] found = {null};
        await(() -> {
            for (androidx.fragment.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof androidx.fragment.app.DialogFragment && fragment.getView() != null) {
                    found[0] = (androidx.fragment.app.DialogFragment) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** OK on the dialog shown with ShowDialog. */
    public static void pressDialogOk(androidx.fragment.app.FragmentActivity screen) throws Exception {
        dialog(screen).getView().findViewById(com.dalrirex.showdialog.R.id.ok_dialog).performClick();
    }

    /** The next screen of that class the activity starts, once it does; other starts are passed over. */
    public static android.content.Intent awaitStarted(android.app.Activity activity, Class<?> screen) throws Exception {
        android.content.Intent[] found = {null};
        await(() -> {
            for (android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity(); next != null && found[0] == null;
                 next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the intent services the app started, as the system would. */
    public static void runStartedServices() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedService(); intent != null;
             intent = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) {
            Class<? extends android.app.IntentService> service =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.IntentService.class);
            org.robolectric.Robolectric.buildIntentService(service, intent).create().handleIntent();
        }
        await(() -> true);
    }

    /** The first view under root whose text is the given one. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
