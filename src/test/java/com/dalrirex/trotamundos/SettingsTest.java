/*
 * Robolectric tests of the settings screen, driven through its list rows by position. Each test
 * builds SettingsActivity, clicks a row, and then checks one of three things: what was started,
 * the Firebase topic subscriptions, or the server's db. setNotifications is the shared path: it
 * opens the notifications form from row 1, fills its check boxes in layout order, submits the form
 * and runs started services. The expected row order is therefore fixed: 1 notifications, 2 FAQ, 3
 * terms, 4 privacy.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.notifications.PreferenceNotificationsManager;
import com.dalrirex.webview.MyWebView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test keeps the BackendServer from Backend.fresh(), and the newsletter check reads
        // that same instance's db.
        server = Backend.fresh();
    }

    private static RecyclerView rows(SettingsActivity settings) {
        return settings.findViewById(R.id.recycler_view);
    }

    /** Opens the notifications form from its row, sets its check boxes and confirms it. */
    private static void setNotifications(SettingsActivity settings, boolean... checked) throws Exception {
        // The form is started for result, so it is peeked rather than consumed and then built from
        // that very intent, which gives it the caller's extras.
        Backend.clickInList(rows(settings), 1, 0);
        ShadowActivity.IntentForResult started = shadowOf(settings).peekNextStartedActivityForResult();
        CreateFormsActivity form = Robolectric.buildActivity(CreateFormsActivity.class, started.intent).setup().get();
        LinearLayout fields = form.findViewById(R.id.contentFields);
        // box advances only on children that hold a check box, so checked[] maps to boxes in
        // order. A guest form takes one value, the logged-in form two. Passing fewer values than
        // there are boxes throws ArrayIndexOutOfBoundsException.
        int box = 0;
        for (int i = 0; i < fields.getChildCount(); i++) {
            CheckBox checkBox = fields.getChildAt(i).findViewById(com.dalrirex.libs.createform.R.id.checkbox);
            if (checkBox != null) {
                checkBox.setChecked(checked[box++]);
            }
        }
        Forms.submit(settings, form);
        // Services started by the submission run here, so the topic assertions that follow see
        // their effect.
        Backend.runStartedServices();
    }

    @Test
    public void aGuestSeesTheLogInRowAndItsPushPreferenceDrivesTheOfferTopic() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A guest gets the log-in row and no my-account row; the user test checks the opposite.
        assertNotNull(Backend.findByText(rows(settings), settings.getString(R.string.init_session)));
        assertNull(Backend.findByText(rows(settings), settings.getString(R.string.my_account)));

        // Turning push on subscribes offer_en. Turning it off must both store false under
        // push_offers and drop the topic.
        setNotifications(settings, true);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("offer_en"));
        setNotifications(settings, false);
        assertFalse(new PreferenceNotificationsManager(settings).isActiveNotificationByKey("push_offers"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("offer_en"));
    }

    @Test
    public void aUserSetsTheNewsletterAndOpensFaqAndLegalPages() throws Exception {
        Backend.logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNotNull(Backend.findByText(rows(settings), settings.getString(R.string.my_account)));

        // The second box is left unchecked, and the await below expects that to zero
        // ActiveNewsLetter on the first user in the db.
        setNotifications(settings, true, false);
        Backend.await(() -> server.db().getJSONArray("users").getJSONObject(0).getInt("ActiveNewsLetter") == 0);

        Backend.clickInList(rows(settings), 2, 0);
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ViewGroup entries = faq.findViewById(com.dalrirex.libs.faq.R.id.containerFaq);
        // FAQ entries fill in after the screen is set up, so the count of two is polled rather
        // than read once.
        Backend.await(() -> entries.getChildCount() == 2);
        assertNotNull(Backend.findByText(entries, "How do I save an offer?"));

        Backend.clickInList(rows(settings), 3, 0);
        Intent legal = shadowOf(settings).getNextStartedActivity();
        // Rows 3 and 4 open MyWebView. Only the URL suffix is compared, so the server root does
        // not matter.
        assertEquals(MyWebView.class.getName(), legal.getComponent().getClassName());
        assertTrue(legal.getStringExtra("url").endsWith("/terminos-y-condiciones"));
        Backend.clickInList(rows(settings), 4, 0);
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url").endsWith("/politica-de-privacidad"));
    }
}
