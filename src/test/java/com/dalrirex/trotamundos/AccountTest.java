/*
 * Drives the account flows end to end against the test backend server. These cover registering,
 * activating and logging in by email; password recovery and social log-ins; and editing the
 * account, changing the password and closing the session. Each test starts from Backend.fresh, so
 * the server holds its seed and no user is stored locally. The helpers read the server's JSON
 * users to check what the app sent, and the local Realm to check what it kept. Screens are built
 * from the intents the previous screen started, and Backend.await drains the main looper while
 * network work finishes.
 */
package com.dalrirex.trotamundos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.login.LoginEmailActivity;
import com.dalrirex.login.RegisterActivity;
import com.dalrirex.testing.Backend;
import com.dalrirex.trotamundos.login.LoginActivity;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Consts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import backend.BackendServer;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set for each test by setUp; Backend keeps one server object for the whole run and only
     * resets it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /**
     * Linear scan of the server's users array by the Email field; it returns null when no user has
     * that email, so callers use it only for emails they expect to exist.
     */
    private JSONObject user(String email) throws Exception {
        for (int i = 0; i < server.db().getJSONArray("users").length(); i++) {
            if (server.db().getJSONArray("users").getJSONObject(i).getString("Email").equals(email)) {
                return server.db().getJSONArray("users").getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The first stored ObjectUser, or null when none is stored, which is how the tests tell a
     * logged-in state from a logged-out one.
     */
    private static ObjectUser stored() {
        return Realm.getDefaultInstance().where(ObjectUser.class).findFirst();
    }

    private static boolean shows(Activity screen, int text) {
        // Searches the whole decor view, so text anywhere in the window counts, not only in the
        // content layout.
        return Backend.findByText(screen.getWindow().getDecorView(), screen.getString(text)) != null;
    }

    /** The log-in screen, opened from the settings row as a guest does. */
    private LoginActivity loginFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        // Position 0 with view id 0 taps the first settings row itself, which for a guest leads to
        // the log-in screen.
        Backend.clickInList(rows, 0, 0);
        Intent toLogin = Backend.awaitStarted(settings, LoginActivity.class);
        // LoginActivity records the screen that opened it in a static field; the tests later
        // expect a log-in to return to SettingsActivity.
        assertEquals(SettingsActivity.class, LoginActivity.beforeActivity);
        return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
    }

    @Test
    public void registerActivateAndLogInByEmail() throws Exception {
        LoginActivity login = loginFromSettings();
        login.findViewById(com.dalrirex.login.R.id.btn_to_register).performClick();
        ShadowActivity.IntentForResult registerScreen = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerScreen.intent).setup().get();
        LinearLayout fields = register.findViewById(com.dalrirex.login.R.id.contentFields);
        // The loop relies on the i-th child of contentFields being name, last name, email,
        // password and repeated password, in that order.
        String[] values = {"Ana", "Gil", "ana@example.com", "clave123", "clave123"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i).findViewById(com.dalrirex.login.R.id.editTextCustom)).setText(values[i]);
        }
        ((CheckBox) ((LinearLayout) register.findViewById(com.dalrirex.login.R.id.contentCheckBox)).getChildAt(0)
                .findViewById(com.dalrirex.login.R.id.checkbox)).setChecked(true);
        register.findViewById(com.dalrirex.login.R.id.btnRegister).performClick();
        Backend.await(() -> shows(login, R.string.account_created_activate));
        // Registration leaves the new user unactivated on the server while the log-in screen shows
        // the activation notice.
        assertFalse(user("ana@example.com").getBoolean("Activated"));

        FavoritesTest.logInByEmail(login, "ana@example.com", "clave123");
        // Logging in before activation brings up a dialog, and OK on it leads to the
        // activation_sent notice.
        Backend.pressDialogOk(login);
        Backend.await(() -> shows(login, R.string.activation_sent));

        // Activates the account by requesting the server's activation endpoint with the code the
        // server stored for that user.
        new URL(server.url() + "/api/v1/user/activate/" + user("ana@example.com").getString("ActivationCode")).openStream().close();
        FavoritesTest.logInByEmail(login, "ana@example.com", "otra-clave");
        // Once activated, a wrong password is refused with error_login_pass.
        Backend.await(() -> shows(login, R.string.error_login_pass));

        FavoritesTest.logInByEmail(login, "ana@example.com", "clave123");
        Backend.awaitStarted(login, SettingsActivity.class);
        assertEquals("ana@example.com", stored().getEmail());
        assertFalse(Consts.ACCESS_TOKEN_USER.isEmpty());
        // The log-in starts an intent service; running it must register a device on the server
        // whose userid is the stored user's id.
        Backend.runStartedServices();
        Backend.await(() -> server.db().optJSONArray("devices") != null
                && server.db().getJSONArray("devices").getJSONObject(0).getString("userid").equals(stored().getIduser()));
    }

    @Test
    public void forgotPasswordAndSocialLogInsCreateOrFindTheAccount() throws Exception {
        LoginActivity login = loginFromSettings();
        login.findViewById(com.dalrirex.login.R.id.btn_to_login).performClick();
        LoginEmailActivity emailScreen = Robolectric.buildActivity(LoginEmailActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        emailScreen.findViewById(com.dalrirex.login.R.id.btn_forgot_pass).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(com.dalrirex.login.R.id.email_forgot)).setText("viajera@example.com");
        forgot.findViewById(com.dalrirex.login.R.id.ok_dialog).performClick();
        // The recovery request goes to the seed user's email, and the notice appears on the log-in
        // screen beneath the email screen.
        Backend.await(() -> shows(login, R.string.email_forgot_pass_sent));

        login.findViewById(com.dalrirex.login.R.id.login_button_facebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        // The social log-in screen is answered with a result carrying the profile extras; an email
        // the server doesn't know creates an account that is activated at once.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent().putExtra("id", "fb-1")
                .putExtra("first_name", "Leo").putExtra("last_name", "Sanz").putExtra("email", "leo@example.com"));
        Backend.awaitStarted(login, SettingsActivity.class);
        assertTrue(user("leo@example.com").getBoolean("Activated"));
        assertEquals("leo@example.com", stored().getEmail());
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // An account from a social log-in has the change-password button hidden.
        assertEquals(View.GONE, account.findViewById(com.dalrirex.login.R.id.buttonChangePass).getVisibility());

        // A second fresh seed in the same test: the seed user's email arriving from the other
        // social provider must resolve to the existing account with id 1.
        Backend.fresh();
        LoginActivity again = loginFromSettings();
        again.findViewById(com.dalrirex.login.R.id.login_button_google).performClick();
        ShadowActivity.IntentForResult google = shadowOf(again).getNextStartedActivityForResult();
        shadowOf(again).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-1")
                .putExtra("given_name", "Lucía").putExtra("family_name", "Martín").putExtra("email", "viajera@example.com"));
        Backend.awaitStarted(again, SettingsActivity.class);
        assertEquals("1", stored().getIduser());
    }

    /** Edits a row of my account through its dialog and waits until the row shows the new value. */
    private static void edit(MyAccountActivity account, int row, String value) throws Exception {
        ((LinearLayout) account.findViewById(com.dalrirex.login.R.id.contentFields)).getChildAt(row)
                .findViewById(com.dalrirex.login.R.id.contentItemAccount).performClick();
        // The edit dialog is a plain Dialog, not a ShowDialog fragment, so it is found through
        // ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.dalrirex.login.R.id.value_change)).setText(value);
        dialog.findViewById(com.dalrirex.login.R.id.ok_dialog).performClick();
        Backend.await(() -> value.equals(((TextView) ((LinearLayout) account.findViewById(com.dalrirex.login.R.id.contentFields))
                .getChildAt(row).findViewById(com.dalrirex.login.R.id.value_account)).getText().toString()));
    }

    /**
     * Opens ChangePassActivity from the intent my account started and submits the given current
     * password with a new one typed twice; it does not wait, so callers await the outcome.
     */
    private static void changePass(MyAccountActivity account, String current) {
        account.findViewById(com.dalrirex.login.R.id.buttonChangePass).performClick();
        com.dalrirex.login.ChangePassActivity change = Robolectric.buildActivity(com.dalrirex.login.ChangePassActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(com.dalrirex.login.R.id.pass_actually)).setText(current);
        ((EditText) change.findViewById(com.dalrirex.login.R.id.pass_new)).setText("nueva2027");
        ((EditText) change.findViewById(com.dalrirex.login.R.id.r_pass_new)).setText("nueva2027");
        change.findViewById(com.dalrirex.login.R.id.changePass).performClick();
    }

    @Test
    public void myAccountEditsDataAndPasswordAndClosesTheSession() throws Exception {
        MyAccountActivity guest = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // With no stored user the screen shows the prompt to log in instead of account data.
        assertTrue(shows(guest, R.string.init_session_to_account));

        Backend.logIn();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        LinearLayout rows = account.findViewById(com.dalrirex.login.R.id.contentFields);
        assertEquals("viajera@example.com", ((TextView) rows.getChildAt(0).findViewById(com.dalrirex.login.R.id.value_account)).getText().toString());
        // Index 0 is null because row 0 holds the email and the loop starts at 1; rows 1 to 3 are
        // name, last name and phone.
        String[] edits = {null, "Lucía María", "Martín Ruiz", "611222333"};
        for (int row = 1; row <= 3; row++) {
            edit(account, row, edits[row]);
        }
        JSONObject onServer = user("viajera@example.com");
        assertEquals("Lucía María", onServer.getString("Name"));
        assertEquals("Martín Ruiz", onServer.getString("LastName"));
        assertEquals("611222333", onServer.getString("Telephone"));

        changePass(account, "otra2026");
        // A wrong current password is refused: the error shows and the server keeps the MD5 of the
        // seed password.
        Backend.await(() -> Backend.findByText(account.getWindow().getDecorView(), account.getString(R.string.error_old_pass)) != null);
        assertEquals(account.getMD5("viaje2026"), user("viajera@example.com").getString("PassW"));
        changePass(account, "viaje2026");
        Backend.await(() -> user("viajera@example.com").getString("PassW").equals(account.getMD5("nueva2027")));
        // An edit after the password change confirms that the session still works with the server.
        edit(account, 3, "622333444");
        assertEquals("622333444", user("viajera@example.com").getString("Telephone"));

        // Stores this device's token on the server so closing the session has a device entry to
        // remove.
        server.db().put("devices", new org.json.JSONArray().put(new JSONObject().put("deviceid",
                com.google.firebase.iid.FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken())));
        account.findViewById(com.dalrirex.login.R.id.buttonCloseSession).performClick();
        // Closing asks for confirmation; OK removes the device on the server, deletes the local
        // user and opens MainActivity.
        Backend.pressDialogOk(account);
        Backend.await(() -> server.db().getJSONArray("devices").length() == 0);
        assertNull(stored());
        Backend.awaitStarted(account, MainActivity.class);
    }
}
