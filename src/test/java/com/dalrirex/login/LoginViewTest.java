/*
 * Tests LoginView's email, register, Facebook and Google routes by clicking its buttons in a host
 * activity and building each screen a click starts for result. Every listener appends to one list,
 * so an empty list means nothing was accepted, and indices show the order of calls. Email login,
 * forgot-password and register must refuse bad input with an EditText error or a toast before
 * anything reaches a listener. The social routes are fed results directly: Facebook through
 * onActivityResultFacebook and Google through handleSignInResult. A failed Google result must show
 * the login error text instead of calling the listener.
 */
package com.dalrirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.login.interfaces.OnRegisterInsertListener;
import com.dalrirex.login.objects.CustomEditText;
import com.dalrirex.testing.Backend;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    private AppCompatActivity host;
    private LoginView loginView;
    private final ArrayList<Object> received = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        loginView = new LoginView(host);
        host.setContentView(loginView);
        loginView.setEmailRegisterLogin(true, true, null, null, host);
        loginView.setFacebookLogin(true, host, null, null);
        loginView.setGoogleLogin(true, host);
        loginView.setOnLoginInsertedListener((email, password) -> received.add(email + "/" + password));
        loginView.setOnForgotPassListener(received::add);
        loginView.setOnFacebookLoginListener(received::add);
        loginView.setOnGoogleLoginListener(received::add);
        loginView.setOnRegisterInsertedListener(new OnRegisterInsertListener() {
            @Override
            public void onRegisterListener(ArrayList<CustomEditText> fields) {
                received.add(fields);
            }

            @Override
            public void onRegisterAsBusinessListener(ArrayList<CustomEditText> fields) {
            }

            @Override
            public void onCheckBoxClicked(int position) {
            }
        });
    }

    /**
     * Clicks the button, takes the intent it started for result and builds that activity from it,
     * so the screen sees the same extras LoginView put in.
     */
    private <T extends Activity> T open(int button, Class<T> screen) {
        loginView.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    @Test
    public void emailLogInChecksTheEmailAndHandsOnTheCredentials() {
        LoginEmailActivity screen = open(R.id.btn_to_login, LoginEmailActivity.class);
        EditText email = screen.findViewById(R.id.email_login);
        email.setText("viajera@");
        ((EditText) screen.findViewById(R.id.pass_login)).setText("viaje2026");
        screen.findViewById(R.id.btn_login_email).performClick();
        assertEquals(screen.getString(R.string.error_email), email.getError().toString());
        // A refused email must not reach the login listener.
        assertTrue(received.isEmpty());

        email.setText("viajera@example.com");
        screen.findViewById(R.id.btn_login_email).performClick();
        // The test's own listener joins email and password with a slash.
        assertEquals("viajera@example.com/viaje2026", received.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordSendsOnlyAValidEmail() {
        LoginEmailActivity screen = open(R.id.btn_to_login, LoginEmailActivity.class);
        screen.findViewById(R.id.btn_forgot_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.email_forgot);
        // The text has no @ at all, so the dialog must refuse it and keep the listener silent.
        email.setText("no-es-un-email");
        dialog.findViewById(R.id.ok_dialog).performClick();
        assertEquals(screen.getString(R.string.error_email), email.getError().toString());
        email.setText("viajera@example.com");
        dialog.findViewById(R.id.ok_dialog).performClick();
        assertEquals("viajera@example.com", received.get(0));
    }

    @Test
    public void registerChecksEachRuleBeforeReturningTheFields() {
        RegisterActivity screen = open(R.id.btn_to_register, RegisterActivity.class);
        LinearLayout fields = screen.findViewById(R.id.contentFields);
        EditText[] edits = new EditText[5];
        for (int i = 0; i < 5; i++) {
            // Rows 0 to 4 take, in the attempts below, a first name, a surname, an email, a
            // password and its repeat.
            edits[i] = fields.getChildAt(i).findViewById(R.id.editTextCustom);
        }
        // Each row holds the five texts, then the expected error as a string resource name or
        // "min", then the row that must carry the error. For instance, the third attempt uses the
        // five-letter "corto", so row 3 must show the six-character minimum.
        String[][] attempts = {
                {"", "Martín", "ana@example.com", "secreto", "secreto", "error_required_field", "0"},
                {"Ana", "Martín", "ana@", "secreto", "secreto", "error_email", "2"},
                {"Ana", "Martín", "ana@example.com", "corto", "corto", "min", "3"},
                {"Ana", "Martín", "ana@example.com", "secreto", "secreta", "error_rpass", "4"}};
        for (String[] attempt : attempts) {
            for (int i = 0; i < 5; i++) {
                // Clearing errors first keeps an error from an earlier attempt from passing the
                // check for a later one.
                edits[i].setError(null);
                edits[i].setText(attempt[i]);
            }
            screen.findViewById(R.id.btnRegister).performClick();
            CharSequence error = edits[Integer.parseInt(attempt[6])].getError();
            String expected = attempt[5].equals("min")
                    ? screen.getString(R.string.min_characters_0) + " 6 " + screen.getString(R.string.min_characters_1)
                    : screen.getString(screen.getResources().getIdentifier(attempt[5], "string", screen.getPackageName()));
            // String.valueOf turns a missing error into the text "null", so the assertion fails as
            // a mismatch rather than with a NullPointerException.
            assertEquals(expected, String.valueOf(error));
        }
        // The loop left "secreta" in the repeat field; matching it makes every field valid, so
        // only the unchecked policy box can still stop the registration.
        edits[4].setText("secreto");
        screen.findViewById(R.id.btnRegister).performClick();
        // The policy refusal shows as a toast, not as a field error.
        assertEquals(screen.getString(R.string.error_policy), ShadowToast.getTextOfLatestToast());
        assertTrue(received.isEmpty());

        ((CheckBox) ((LinearLayout) screen.findViewById(R.id.contentCheckBox)).getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        // With the first policy checkbox ticked, the fields are returned in row order, so index 3
        // is the password.
        screen.findViewById(R.id.btnRegister).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<CustomEditText> result = (ArrayList<CustomEditText>) received.get(0);
        assertEquals("Ana", result.get(0).getValue());
        assertEquals("ana@example.com", result.get(2).getValue());
        assertEquals("secreto", result.get(3).getValue());
    }

    @Test
    public void facebookAndGoogleReturnTheProfileFromTheirSignIn() throws Exception {
        loginView.findViewById(R.id.login_button_facebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(host).getNextStartedActivityForResult();
        // The result goes straight to onActivityResultFacebook with the started request code and
        // the profile extras.
        loginView.onActivityResultFacebook(facebook.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("id", "fb-77").putExtra("first_name", "Ana").putExtra("last_name", "Martín")
                .putExtra("email", "ana@example.com"));
        // The profile is read only after Backend.await has seen the list become non-empty.
        Backend.await(() -> !received.isEmpty());
        JSONObject profile = (JSONObject) received.get(0);
        assertEquals("fb-77", profile.getString("id"));
        assertEquals("ana@example.com", profile.getString("email"));

        loginView.findViewById(R.id.login_button_google).performClick();
        ShadowActivity.IntentForResult google = shadowOf(host).getNextStartedActivityForResult();
        // The Google sign-in must be started with request code 12.
        assertEquals(12, google.requestCode);
        loginView.handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(new Intent()
                .putExtra("id", "g-5").putExtra("given_name", "Luis").putExtra("family_name", "Gil")
                .putExtra("email", "luis@example.com")));
        // Index 1 follows the Facebook profile at index 0.
        GoogleSignInAccount account = (GoogleSignInAccount) received.get(1);
        assertEquals("g-5", account.getId());
        assertEquals("luis@example.com", account.getEmail());

        loginView.findViewById(R.id.login_button_google).performClick();
        // A result built from a null intent must add nothing to received, so its size stays 2, and
        // must put the error_login text in the window.
        loginView.handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(null));
        Backend.await(() -> true);
        assertEquals(2, received.size());
        assertTrue(Backend.findByText(host.getWindow().getDecorView(), host.getString(R.string.error_login)) != null);
    }
}
