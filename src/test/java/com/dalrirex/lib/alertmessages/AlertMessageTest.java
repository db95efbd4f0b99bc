/*
 * Drives AlertMessage against the BackendServer from Backend.fresh(). One instance downloads and
 * saves the messages, a second instance shows them into a FrameLayout, and the test then looks for
 * the known Spanish text in the window. One test walks the dismissal cycle: the message appears,
 * clicking the okay button hides it for later activities, and back-dating the stored time by two
 * hours brings it back. The other test shows that an activity with the simple name
 * SplashScreenActivity gets no message.
 */
package com.dalrirex.lib.alertmessages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.testing.Backend;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AlertMessageTest {

    private static final String TEXT = "Nuevas ofertas de invierno disponibles";

    /** Any activity of this simple name is the splash screen for the library. */
    public static class SplashScreenActivity extends AppCompatActivity {
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        Backend.restoreAlertMessages();
    }

    private View showOn(Activity activity) throws Exception {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // still flip the flag when saving finishes.
        final boolean[] saved = {false};
        AlertMessage alertMessage = new AlertMessage(activity, server.url() + "/", "YOUR_ALERT_MESSAGES_KEY", "es");
        alertMessage.downloadAndSaveAlertMessages(() -> saved[0] = true);
        Backend.await(() -> saved[0]);
        // A separate AlertMessage does the showing, so the test does not rely on the instance that
        // did the download.
        new AlertMessage(activity, server.url() + "/", "YOUR_ALERT_MESSAGES_KEY", "es").showAlertMessageIfExists(parent, activity);
        Backend.await(() -> true);
        // Returns null when the text is not in the window, which the callers read as the message
        // being hidden.
        return Backend.findByText(activity.getWindow().getDecorView(), TEXT);
    }

    @Test
    public void messageShowsUntilOkAndStaysHiddenForTwoHours() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View message = showOn(activity);
        assertNotNull(message);

        Backend.findByText(activity.getWindow().getDecorView(), activity.getString(R.string.okay)).performClick();
        assertNull(showOn(Robolectric.buildActivity(AppCompatActivity.class).setup().get()));

        // Rewrites the entry under key "12" with a time two hours back, in dd-MM-yyyy HH:mm:ss
        // format: at 15:00 it stores 13:00 of the same day. The next showOn must then display the
        // message again.
        activity.getSharedPreferences("config_alert_messages", Context.MODE_PRIVATE).edit()
                .putString("12", new DateTime().minusHours(2).toString("dd-MM-yyyy HH:mm:ss")).commit();
        assertNotNull(showOn(Robolectric.buildActivity(AppCompatActivity.class).setup().get()));

        // Neither call below is followed by an assertion, so the test only requires that showing
        // twice from one instance returns without throwing.
        AlertMessage shownTwice = new AlertMessage(activity, server.url() + "/", "YOUR_ALERT_MESSAGES_KEY", "es");
        shownTwice.showAlertMessageIfExists(new FrameLayout(activity), activity);
        shownTwice.showAlertMessageIfExists(new FrameLayout(activity), activity);
    }

    @Test
    public void splashScreenNeverShowsIt() throws Exception {
        assertNull(showOn(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));
    }
}
