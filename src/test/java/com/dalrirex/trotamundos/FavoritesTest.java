/*
 * Robolectric tests of the favourite hearts in the offer feed and on the favourites screen, run
 * against a backend whose JSON store each test reads and edits directly. Each test builds
 * activities with Robolectric and waits with Backend.await for network work to land before it
 * checks views or the store. Emptying the store's "offers" array is how the tests make later
 * favourite calls end in an error message, so the failure paths can be checked. logInByEmail
 * drives the login library's email screen by hand and then returns a result to the login screen
 * that launched it.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.login.LoginEmailActivity;
import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.login.LoginActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Server used by the current test; its db() is the JSON store that the tests seed and then
     * read to see what the app wrote.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test keeps the server returned here, because its assertions read and edit this
        // server's db() directly.
        server = Backend.fresh();
    }

    /** Logs in on the log-in screen with email and password, as a person types them. */
    static void logInByEmail(LoginActivity login, String email, String password) {
        login.findViewById(com.dalrirex.login.R.id.btn_to_login).performClick();
        ShadowActivity.IntentForResult emailScreen = shadowOf(login).getNextStartedActivityForResult();
        // The login screen starts the email screen for a result, and that start is recorded in
        // both the for-result and the plain started queues. Both queues are drained here so that
        // later getNextStartedActivity calls in a test do not see this start.
        shadowOf(login).getNextStartedActivity();
        // The email screen is built from the captured intent, so it gets whatever extras the login
        // screen sent.
        LoginEmailActivity screen = Robolectric.buildActivity(LoginEmailActivity.class, emailScreen.intent).setup().get();
        ((EditText) screen.findViewById(com.dalrirex.login.R.id.email_login)).setText(email);
        ((EditText) screen.findViewById(com.dalrirex.login.R.id.pass_login)).setText(password);
        screen.findViewById(com.dalrirex.login.R.id.btn_login_email).performClick();
        // After the log-in tap, a RESULT_CANCELED with no data is returned to the login screen for
        // the email request, so the login screen runs its result handling as if the person had
        // come back from the email screen.
        shadowOf(login).receiveResult(emailScreen.intent, android.app.Activity.RESULT_CANCELED, null);
    }

    /**
     * The heart in the row at that position. Its text holds an icon glyph, which is compared with
     * the icon_favorite and icon_favorite_border strings.
     */
    private static TextView heart(RecyclerView list, int position) {
        return Backend.rowOf(list, position).findViewById(R.id.buttonFavorite);
    }

    @Test
    public void aGuestIsAskedToLogInAndReturnsToTheScreenItLeft() throws Exception {
        // There is no Backend.logIn here, so the feed opens for a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        Backend.await(() -> feed.getAdapter() != null);
        Backend.clickInList(feed, 0, R.id.buttonFavorite);
        Backend.await(() -> true);
        // A guest's heart tap brings up a prompt whose log_in_text button is found by its text.
        // Pressing it must record MainActivity in LoginActivity.beforeActivity.
        Backend.findByText(main.getWindow().getDecorView(), main.getString(R.string.log_in_text)).performClick();
        assertEquals(MainActivity.class, LoginActivity.beforeActivity);

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // Without a session, the favourites screen shows the init_session_to_favorites prompt
        // instead of a list.
        assertNotNull(Backend.findByText(favorites.getWindow().getDecorView(), favorites.getString(R.string.init_session_to_favorites)));
        Backend.networkChanged(favorites, 0);
        Backend.networkChanged(favorites, 1);
        // The login button is expected to be enabled once the second networkChanged call has been
        // delivered.
        assertTrue(favorites.findViewById(R.id.btnIntentLogin).isEnabled());
        favorites.findViewById(R.id.btnIntentLogin).performClick();
        // awaitStarted returns the intent the favourites screen sent to LoginActivity. Logging in
        // on the screen built from that intent must end with the favourites screen being started
        // again, which is the screen the guest left.
        Intent toLogin = Backend.awaitStarted(favorites, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logInByEmail(login, "viajera@example.com", "viaje2026");
        Backend.awaitStarted(login, FavoritesActivity.class);
    }

    @Test
    public void aUserTogglesFavouritesInTheFeedAndAFailureRevertsTheHeart() throws Exception {
        // The user is logged in first, so hearts act on the server's favourites instead of
        // prompting.
        Backend.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        Backend.await(() -> feed.getAdapter() != null);
        Backend.clickInList(feed, 0, R.id.buttonFavorite);
        // The first tap must add the quoted id "1" to the list stored under key "1". Waiting on
        // the store confirms that the request reached the server before the glyph is checked.
        Backend.await(() -> server.db().getJSONObject("favorites").getJSONArray("1").toString().contains("\"1\""));
        assertEquals(main.getString(R.string.icon_favorite), heart(feed, 0).getText().toString());

        // A second tap on the same row must remove that id again, and the heart must lose the
        // filled glyph.
        Backend.clickInList(feed, 0, R.id.buttonFavorite);
        Backend.await(() -> !server.db().getJSONObject("favorites").getJSONArray("1").toString().contains("\"1\""));
        assertNotEquals(main.getString(R.string.icon_favorite), heart(feed, 0).getText().toString());

        // With the offers array emptied, the tap on row 2 must show error_add_favorite and leave
        // that heart as the outline glyph, so the failed change is undone on screen.
        server.db().put("offers", new JSONArray());
        Backend.clickInList(feed, 2, R.id.buttonFavorite);
        Backend.await(() -> Backend.findByText(main.getWindow().getDecorView(), main.getString(R.string.error_add_favorite)) != null);
        assertEquals(main.getString(R.string.icon_favorite_border), heart(feed, 2).getText().toString());

        // A tap on row 3 followed at once by a pull-to-refresh, with no offers on the server, must
        // end on the no-data view.
        Backend.clickInList(feed, 3, R.id.buttonFavorite);
        Backend.pullToRefresh(main.findViewById(R.id.swipeContainer));
        Backend.await(() -> main.findViewById(R.id.contentNoData) != null);
    }

    @Test
    public void theFavouritesTabListsRefreshesUnfavouritesAndShares() throws Exception {
        Backend.logIn();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter() != null);
        // The seeded store gives one favourite, the Lisboa offer, whose id is the "2" removed
        // further down.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(Backend.findByText(list, "Fin de semana en Lisboa"));

        // Id "3" is appended straight into the store, and the refresh must grow the list to two.
        // This shows that the screen reloads its favourites from the server.
        server.db().getJSONObject("favorites").getJSONArray("1").put("3");
        Backend.pullToRefresh(favorites.findViewById(R.id.swipeContainer));
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals(favorites.getString(R.string.icon_favorite), heart(list, 0).getText().toString());
        // Tapping row 0's heart must remove id "2" on the server and flip the glyph. Row 1 is
        // still used below, so the unfavourited row is not dropped from the adapter at once.
        Backend.clickInList(list, 0, R.id.buttonFavorite);
        Backend.await(() -> !server.db().getJSONObject("favorites").getJSONArray("1").toString().contains("\"2\""));
        assertFalse(favorites.getString(R.string.icon_favorite).contentEquals(heart(list, 0).getText()));

        // Earlier starts are cleared so that the next started activity is the share chooser. The
        // text in its EXTRA_INTENT must end with "/fin-de-semana-3", the offer added above.
        shadowOf(favorites).clearNextStartedActivities();
        Backend.clickInList(list, 1, R.id.buttonShare);
        Intent share = shadowOf(favorites).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/fin-de-semana-3"));

        // With offers emptied, unfavouriting row 1 and then refreshing must bring up
        // error_delete_favorite.
        server.db().put("offers", new JSONArray());
        Backend.clickInList(list, 1, R.id.buttonFavorite);
        Backend.pullToRefresh(favorites.findViewById(R.id.swipeContainer));
        Backend.await(() -> Backend.findByText(favorites.getWindow().getDecorView(), favorites.getString(R.string.error_delete_favorite)) != null);
    }
}
