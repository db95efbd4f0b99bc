/*
 * Each log-in option disables the screen with a loading state and starts a LoginManager request.
 * The LoginManager callbacks then either chain the next request, restore clicks and show a
 * message, or finish through onLoggedIn. A social log-in for an unknown email runs a chain: check
 * the email, create the account, then log in again. Only one log-in is expected to run at a time,
 * because socialUser is shared between the steps.
 */
package com.dalrirex.trotamundos.login;

import android.content.Intent;
import android.os.Bundle;

import com.dalrirex.login.LoginView;
import com.dalrirex.login.interfaces.OnFacebookLoginListener;
import com.dalrirex.login.interfaces.OnForgotPassListener;
import com.dalrirex.login.interfaces.OnGoogleLoginListener;
import com.dalrirex.login.interfaces.OnLoginInsertListener;
import com.dalrirex.login.interfaces.OnRegisterInsertListener;
import com.dalrirex.login.interfaces.OnTermsConditionsClickListener;
import com.dalrirex.login.objects.CustomEditText;
import com.dalrirex.showdialog.OnDialogButtonOkListener;
import com.dalrirex.showdialog.ShowDialog;
import com.dalrirex.trotamundos.MainActivity;
import com.dalrirex.trotamundos.ParentActivity;
import com.dalrirex.trotamundos.R;
import com.dalrirex.trotamundos.apiOauth.ApiOauth;
import com.dalrirex.trotamundos.notifications.RegistrationIntentService;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;
import com.dalrirex.webview.MyWebView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Log-in screen: hosts LoginView with the email, register, forgot-password, Facebook and Google
 * options and answers each of them through LoginManager. After a log-in the user is stored, gets
 * an access token and registers the device, and the screen that asked for the log-in opens.
 */
public class LoginActivity extends ParentActivity implements LoginManager.OnLoginMangerListener {

    // The screen to open after a log-in; MainActivity when unset.
    public static Class beforeActivity;

    /**
     * Passed to checkIfEmailIsRegistered and returned in onIsEmailRegisteredYet, to tell which
     * flow asked for the check.
     */
    private static final int REQUEST_REGISTER_EMAIL = 1;
    /**
     * For a social log-in, a registered email at the check step means the log-in before it failed
     * for another reason, so it is reported as an unknown error.
     */
    private static final int REQUEST_REGISTER_SOCIAL = 2;

    private LoginView loginView;
    private LoginManager loginManager;
    // The user of the Facebook or Google log-in in progress.
    private ObjectUser socialUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views, because every listener set below calls it.
        loginManager = new LoginManager(this);

        loginView = new LoginView(this);
        // Inserted as the first child of the page's container.
        contentAllPages.addView(loginView, 0);
        loginView.setTermsAndConditionsDefault(getString(R.string.app_name), "#FFFFFF", "#FFC107");
        loginView.setOnTermsConditionsClickListener(new OnTermsConditionsClickListener() {
            @Override
            public void onTermsConditionsListener() {
                openLegalPage("terminos-y-condiciones");
            }
        });
        loginView.setEmailRegisterLogin(true, true, null, null, this);
        loginView.setFacebookLogin(true, this, null, null);
        loginView.setGoogleLogin(true, this);

        loginView.setOnLoginInsertedListener(new OnLoginInsertListener() {
            @Override
            public void onLogedListener(String email, String password) {
                ObjectUser user = new ObjectUser();
                user.setEmail(email);
                // Only the MD5 hash of the password is kept on the user and sent by LoginManager.
                user.setPass(getMD5(password));
                // Clicks stay disabled until a LoginManager callback below enables them again or
                // the screen finishes.
                showLoading();
                loginManager.checkLoginUser(user);
            }
        });
        loginView.setOnForgotPassListener(new OnForgotPassListener() {
            @Override
            public void onEmailIntroducedListener(String email) {
                showLoading();
                loginManager.sendEmailForgotPass(email);
            }
        });
        loginView.setOnRegisterInsertedListener(new OnRegisterInsertListener() {
            @Override
            public void onRegisterListener(ArrayList<CustomEditText> fields) {
                // Fields of LoginView's default register form: name, last name, email, password.
                ObjectUser user = new ObjectUser();
                // Relies on the field order of the default register form; another order would fill
                // the wrong properties.
                user.setName(fields.get(0).getValue());
                user.setLastName(fields.get(1).getValue());
                user.setEmail(fields.get(2).getValue());
                user.setPass(getMD5(fields.get(3).getValue()));
                showLoading();
                // Registration first checks the email. When it is free, onIsEmailRegisteredYet
                // creates the account.
                loginManager.checkIfEmailIsRegistered(user, REQUEST_REGISTER_EMAIL);
            }

            @Override
            public void onRegisterAsBusinessListener(ArrayList<CustomEditText> fields) {
            }

            @Override
            public void onCheckBoxClicked(int position) {
                openLegalPage("politica-de-privacidad");
            }
        });
        loginView.setOnFacebookLoginListener(new OnFacebookLoginListener() {
            @Override
            public void onLoginListener(JSONObject profile) {
                loginSocial(profile.optString("id"), profile.optString("first_name"),
                        profile.optString("last_name"), profile.optString("email"));
            }
        });
        loginView.setOnGoogleLoginListener(new OnGoogleLoginListener() {
            @Override
            public void onLoginListener(GoogleSignInAccount account) {
                // An account without given or family name gives null: "" then, as optString does.
                loginSocial(account.getId(), account.getGivenName() != null ? account.getGivenName() : "",
                        account.getFamilyName() != null ? account.getFamilyName() : "", account.getEmail());
            }
        });
    }

    private void openLegalPage(String page) {
        MyWebView.loadURL(this, true, null, false, "https://app-host.example/paginas-legales/" + page, false);
    }

    private void showLoading() {
        disableClicks(contentAllPages, getString(R.string.loading), true, true);
    }

    private void loginSocial(String id, String name, String lastName, String email) {
        // Without an email the server cannot find or create the account.
        if (Utils.isStringNullOrEmpty(email)) {
            setTextError(contentAllPages, getString(R.string.error_social_without_email));
            return;
        }
        ObjectUser user = new ObjectUser();
        user.setIdFBOrGoogle(id);
        user.setName(name);
        user.setLastName(lastName);
        user.setEmail(email);
        // This flag makes onAccountCreated log in again instead of asking for email activation.
        user.setLoginFacebookGoogle(true);
        // Kept because the null result of a failed social log-in does not carry the user back.
        socialUser = user;
        showLoading();
        loginManager.loginWithFacebookGoogle(user);
    }

    @Override
    public void onloginFacebookGoogleCompleted(ObjectUser objectUser) {
        // A null user starts the account creation chain. A user without an id is treated as a
        // network failure.
        if (objectUser == null) {
            // No account has this email yet: it is created, then the social log-in runs again.
            loginManager.checkIfEmailIsRegistered(socialUser, REQUEST_REGISTER_SOCIAL);
        } else if (!Utils.isStringNullOrEmpty(objectUser.getIduser())) {
            onLoggedIn(objectUser);
        } else {
            enabledClicks(contentAllPages, true);
            setTextError(contentAllPages, getString(R.string.error_network));
        }
    }

    @Override
    public void onIsEmailRegisteredYet(Boolean hasTheEmailRegistered, ObjectUser objectUser, int idRequestCode) {
        // For example, a social user whose account was just created but whose second log-in still
        // returns null reaches here with REQUEST_REGISTER_SOCIAL. It is shown error_unknown, which
        // ends the chain instead of looping.
        if (hasTheEmailRegistered) {
            enabledClicks(contentAllPages, true);
            setTextError(contentAllPages, getString(idRequestCode == REQUEST_REGISTER_EMAIL
                    ? R.string.email_registered_yet : R.string.error_unknown));
            return;
        }
        loginManager.createAccount(objectUser);
    }

    @Override
    public void onAccountCreated(Boolean hasTheAccountCreated, ObjectUser objectUser) {
        if (!hasTheAccountCreated) {
            enabledClicks(contentAllPages, true);
            setTextError(contentAllPages, getString(R.string.error_unknown));
        } else if (objectUser.isLoginFacebookGoogle()) {
            // Repeats the social log-in with the same user, now that its account exists.
            loginManager.loginWithFacebookGoogle(objectUser);
        } else {
            enabledClicks(contentAllPages, true);
            // An email account is not logged in after creation; it must be activated first.
            setTextSuccess(contentAllPages, getString(R.string.account_created_activate), -1);
        }
    }

    @Override
    public void onCheckedLoginUser(Boolean hasTheAccountActivated, Boolean hasErrors, ObjectUser objectUser, final String email) {
        // A returned user means the log-in succeeded, whatever the other flags say.
        if (objectUser != null) {
            onLoggedIn(objectUser);
            return;
        }
        enabledClicks(contentAllPages, true);
        // A network error is checked before activation, so a failed request never opens the
        // activation dialog.
        if (hasErrors) {
            setTextError(contentAllPages, getString(R.string.error_network));
        } else if (!hasTheAccountActivated) {
            ShowDialog dialog = new ShowDialog(this, getSupportFragmentManager(), getString(R.string.account_not_activated),
                    getString(R.string.account_not_activated_desc), R.color.colorPrimary);
            dialog.setTextOk(getString(R.string.resend_activation));
            dialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
                @Override
                public void onDialogOkListener() {
                    // The success message is shown as soon as the request starts; no result of the
                    // resend is awaited here.
                    loginManager.resendEmailActivation(email);
                    setTextSuccess(contentAllPages, getString(R.string.activation_sent), -1);
                }
            });
            dialog.showDialog();
        } else {
            setTextError(contentAllPages, getString(R.string.error_login_pass));
        }
    }

    @Override
    public void onSendedEmailForgotPass(Integer sended) {
        enabledClicks(contentAllPages, true);
        // Only 1 counts as sent; any other value is reported as an email that isn't registered.
        if (sended == 1) {
            setTextSuccess(contentAllPages, getString(R.string.email_forgot_pass_sent), -1);
        } else {
            setTextError(contentAllPages, getString(R.string.error_email_not_registered));
        }
    }

    /**
     * Stores the user, gets its access token, registers the device and opens the screen that
     * asked for the log-in.
     */
    private void onLoggedIn(final ObjectUser user) {
        // The user is stored before the token request, so it is saved even if no token comes back.
        realm.beginTransaction();
        realm.insertOrUpdate(user);
        realm.commitTransaction();
        new ApiOauth().getAccessToken(user, null, new ApiOauth.OnAccessToken() {
            @Override
            public void onAccessTokenDownloaded(String accessToken) {
                // Without a token, the stored token and the download manager are left as they
                // were, but the device is still registered and the next screen still opens.
                if (!Utils.isStringNullOrEmpty(accessToken)) {
                    Consts.ACCESS_TOKEN_USER = accessToken;
                    reloadDownloadManager();
                }
                Intent register = new Intent(LoginActivity.this, RegistrationIntentService.class);
                register.putExtra(RegistrationIntentService.KEY, "register");
                register.putExtra("IDUser", user.getIduser());
                startService(register);

                startActivity(new Intent(LoginActivity.this, beforeActivity != null ? beforeActivity : MainActivity.class));
                // Removes the log-in screen, so going back from the next screen does not return to
                // it.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginView.REQUEST_CODE_GOOGLE) {
            loginView.handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (requestCode == LoginView.REQUEST_CODE_EMAIL || requestCode == LoginView.REQUEST_CODE_REGISTER) {
            // The email and register screens hide the landing's contents when they open.
            LoginView.isShownContents = true;
            loginView.showContents(true);
        } else {
            // Every other request code, including unrelated ones, is passed to the Facebook
            // handler.
            loginView.onActivityResultFacebook(requestCode, resultCode, data);
        }
    }
}
