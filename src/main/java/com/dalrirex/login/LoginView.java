/*
 * Builds a login screen as a custom RelativeLayout and offers five ways in: Facebook, Google,
 * email login, email registration and business registration. Setter calls made before use decide
 * what is shown and which buttons get this view as their click listener. onClick sends each click
 * to a private method. The provider methods lock the screen under a loading overlay and start that
 * provider's sign-in. The email and register methods hide the logo and bottom area, then start
 * LoginEmailActivity or RegisterActivity for a result, with the settings passed as extras. The
 * host activity must pass results back through onActivityResultFacebook and handleSignInResult.
 * Results reach the app through the listener interfaces, and the email, register and
 * forgot-password listeners are static so the static alert methods can reach them.
 */
package com.dalrirex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.login.interfaces.OnFacebookLoginListener;
import com.dalrirex.login.interfaces.OnForgotPassListener;
import com.dalrirex.login.interfaces.OnGoogleLoginListener;
import com.dalrirex.login.interfaces.OnLoginInsertListener;
import com.dalrirex.login.interfaces.OnRegisterInsertListener;
import com.dalrirex.login.interfaces.OnTermsConditionsClickListener;
import com.dalrirex.login.objects.CustomCheckBox;
import com.dalrirex.login.objects.CustomEditText;
import com.dalrirex.login.util.Consts;
import com.dalrirex.login.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * SetView to Login and Register in application
 * Required GoogleServices library to Google Login and FacebookSDK to Facebook Login
 */


public class LoginView extends RelativeLayout implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    //region VARIABLES
    private static final String TAG = "LoginView";
    //Android context
    private Activity activity;
    /**
     * Activity that hosts the Google sign-in; setGoogleLogin sets it, and loginWithGoogle uses it
     * to start the sign-in intent.
     */
    private FragmentActivity fragmentActivityGoogle;
    /**
     * Public, static and not final, so one assignment changes the value for every user of the
     * class.
     */
    public static int DEFAULT_LENGTH_PASS = 6;
    //Arrays
    private ArrayList<String> aditionalPermissionsFacebook;
    /**
     * Fields for the register screen; null until setEmailRegisterLogin has run, then never empty,
     * because an empty or null argument is replaced by the defaults.
     */
    private ArrayList<CustomEditText> arrayTextView;
    /**
     * Business register fields; setRegisterAsBusiness fills this with the caller's list or the
     * defaults.
     */
    private ArrayList<CustomEditText> arrayTextViewBusiness;
    /**
     * Checkbox list sent to RegisterActivity for both the normal and the business register flow;
     * only setEmailRegisterLogin assigns it.
     */
    private ArrayList<CustomCheckBox> arrayCheckBox;
    //Consts
    public static final int REQUEST_CODE_EMAIL = 120;
    /**
     * The host activity compares these request codes in its result callback to tell which launched
     * screen answered; REQUEST_CODE_GOOGLE is the code to match before calling handleSignInResult.
     */
    public static final int REQUEST_CODE_REGISTER = 121;
    public static final int REQUEST_CODE_FINISH_LOGIN = 122;
    public static final int REQUEST_CODE_GOOGLE = 12;
    //Utils Views
    private RelativeLayout contentPageLogin;
    private RelativeLayout contentLoading;
    private VideoView videoBackground;
    private CircularProgressView circularProgressView;
    private ImageView logoBusiness;
    private TextView termsConditions;
    private LinearLayout contentLogo;
    private RelativeLayout contentLoginBottom;
    private LinearLayout contentButtonsEmail;
    private Button btnLogin;
    private Button btnRegister;
    private TextView btnRegisterBusiness;
    /**
     * Static flag that init reads on every inflate; showContents does not write it, so a caller
     * that wants a later inflate to start hidden must set it directly.
     */
    public static boolean isShownContents = true;
    //Listeners
    private OnTermsConditionsClickListener listenerTermsConditions;
    private OnFacebookLoginListener listenerFacebookLogin;
    /**
     * These three listeners are static, so they are shared by every LoginView instance and the
     * last setter call wins; the static alert methods below read them without needing an instance.
     */
    private static OnLoginInsertListener listenerLogin;
    private static OnRegisterInsertListener listenerRegister;
    private OnGoogleLoginListener listenerGoogleLogin;
    private static OnForgotPassListener listenerForgotPass;
    //Google
    private LinearLayout loginButtonGoogle;
    /**
     * Built only when Google login is activated; loginWithGoogle and logOutGoogle both depend on
     * it.
     */
    private GoogleApiClient mGoogleApiClient;
    //Facebook
    private CallbackManager callbackManagerFacebook;
    /**
     * Root of the Facebook button; it is hidden when Facebook login is switched off, and this view
     * becomes its click listener when it is switched on.
     */
    private LinearLayout loginButtonFacebook;
    //Variable Layouts
    private int layoutId = -1;
    //Debug variables
    private boolean useDefaultLogin = false;
    /**
     * Filled by setUserDebug; loginWithEmail sends both values only once useDefaultLogin has
     * become true.
     */
    private String emailDefault;
    private String passDefault;
    //Full Screen Mode
    private boolean activateFullScreen = true;
    //Activate Animations
    private boolean showAnimations = true;
    //Custom Layouts
    private int layoutLoginWithEmail = -1;
    /**
     * A value of -1 means no custom layout; layoutRegister is always sent as an extra, while the
     * two item-layout ids are added only when they are not -1.
     */
    private int layoutRegister = -1;
    private int layoutItemFieldIdRegister = -1;
    private int colorContentToolbar = -1;
    private int layoutItemFieldIdCheckBox = -1;

    //endregion

    //region FUNCTIONS

    /**
     * Constructors of class
     */
    public LoginView(Context context) {
        // All three constructors inflate the same default layout; a custom layout can only be set
        // afterwards through setContentViewInflate.
        super(context);
        this.layoutId = R.layout.login_view;
        init();
    }

    public LoginView(Context context, AttributeSet attr) {
        super(context, attr);
        this.layoutId = R.layout.login_view;
        init();
    }


    public LoginView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.layoutId = R.layout.login_view;
        init();
    }

    /**
     * Initialize elements of view
     */
    protected void init() {
        // Inflates the layout into this view as parent and then resolves each child by id; every
        // other method uses these references, so all of these ids must exist in any custom layout.
        inflate(getContext(), layoutId, this);
        contentPageLogin = (RelativeLayout) findViewById(R.id.contentPageLogin);
        videoBackground = (VideoView) findViewById(R.id.initVideo);
        logoBusiness = (ImageView) findViewById(R.id.logo);
        termsConditions = (TextView) findViewById(R.id.termsConditions);
        contentLogo = (LinearLayout) findViewById(R.id.contentLogo);
        contentLoginBottom = (RelativeLayout) findViewById(R.id.contentLoginBottom);
        loginButtonFacebook = (LinearLayout) findViewById(R.id.login_button_facebook);
        loginButtonGoogle = (LinearLayout) findViewById(R.id.login_button_google);
        contentButtonsEmail = (LinearLayout) findViewById(R.id.button_facebook_google);
        btnLogin = (Button) findViewById(R.id.btn_to_login);
        btnRegister = (Button) findViewById(R.id.btn_to_register);
        btnRegisterBusiness = (TextView) findViewById(R.id.registerBusiness);


        // Applies the static isShownContents flag, so a view created after the flag was cleared
        // starts with the logo and the bottom area hidden.
        if (!isShownContents) showContents(false);
    }


    /**
     * Sets a custom layout for the login view
     *
     * @param layoutId Custom layout of login view
     */
    public void setContentViewInflate(int layoutId) {
        // The new id is stored before init because init inflates whatever layoutId holds.
        this.layoutId = layoutId;
        // Old children are removed first, otherwise the new layout would be stacked on top of
        // them. Click listeners, the video and other settings on the old views are lost, so call
        // this before the other setters.
        this.removeAllViews();
        init(); //Resets de view
    }

    /**
     * Set the color content
     *
     * @param colorContentToolbar color content toolbar
     */
    public void setColorContentToolbar(int colorContentToolbar) {
        // Only stored here; it is sent as the "color_toolbar" extra to the email and register
        // screens, where -1 means not set.
        this.colorContentToolbar = colorContentToolbar;
    }


    /**
     * Set the application on debug or production
     *
     * @param debugMode Variable to set debug or production, true if debug mode, false if production
     */

    public void setDebugMode(boolean debugMode) {
        // Writes the shared static Consts.SHOW_LOGS field, so it affects every instance and any
        // other code that reads that field.
        Consts.SHOW_LOGS = debugMode;
    }

    /**
     * Options to set the image with ID resource
     *
     * @param idResource id resource image
     */
    public void setImageBackground(int idResource) {
        // setBackground only exists from API 16 (JELLY_BEAN); older devices fall back to the older
        // setBackgroundDrawable, and both set the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentPageLogin.setBackground(ContextCompat.getDrawable(getContext(), idResource));
        } else {
            contentPageLogin.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), idResource));
        }
    }

    /**
     * Options to set video in background
     *
     * @param uriPath     Path of the video in URI format.
     * @param isLoopVideo Variable to set the video in loop
     */
    public void setVideoBackground(Uri uriPath, final boolean isLoopVideo) {
        // With a null URI the video view keeps its layout visibility and nothing is started.
        if (uriPath == null) return;
        videoBackground.setVisibility(View.VISIBLE);
        videoBackground.setMediaController(null); // you can use a customizable MediaController
        videoBackground.setVideoURI(uriPath);
        videoBackground.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Volume 0 on both channels mutes the background video; looping is turned on only
                // when requested, and playback starts only once the player is prepared.
                mediaPlayer.setVolume(0, 0); // Remove audio
                if (isLoopVideo) mediaPlayer.setLooping(true);
                videoBackground.start();
            }
        });

        videoBackground.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On any playback error the video view is hidden, so the background behind it
                // shows. Returning true marks the error as handled, so MediaPlayer does not go on
                // to call the completion listener.
                Utils.logE("Video View", "Error " + what);
                videoBackground.setVisibility(GONE);
                return true;
            }
        });
        videoBackground.requestFocus();
    }

    /**
     * Option to set the logo of business
     *
     * @param idLogo Logo to show on central image
     */
    public void setImageLogoBusiness(int idLogo) {
        // Returns early if the resource cannot be decoded into a bitmap, which leaves the current
        // logo in place.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), idLogo);
        if (bitmap == null) return;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // In landscape the width limit becomes half the screen height, so the logo does not grow
        // on wide screens. Example: 1920x1080 gives 540, and then 270 px after the division below;
        // portrait 1080x1920 also gives 1080/2 = 540.
        if (screenWidth > screenHeight) {
            screenWidth = Double.valueOf(screenHeight * 0.5).intValue();
        }
        // Scales the bitmap to half of the computed width and keeps the aspect ratio (see
        // resizedBitmap).
        bitmap = resizedBitmap(bitmap, screenWidth / 2);
        if (bitmap != null)
            logoBusiness.setImageBitmap(bitmap);


    }

    /**
     * Options to set text, terms and conditions.
     */
    public void setTermsAndConditions(String text) {
        // With a null text the view keeps its current text and gets no click handler.
        if (text == null) return;
        termsConditions.setText(text);
        termsConditions.setClickable(true);
        termsConditions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to whatever terms listener is set when the click happens, not
                // when this method was called.
                listenerTermsConditions.onTermsConditionsListener();
            }
        });
    }

    /**
     * Set a default version of Terms and conditions text with click.
     */
    public void setTermsAndConditionsDefault(String appName, String hexaColor2, String hexaColor3) {
        if (appName == null) return;
        // Builds two font-coloured runs: the first string resource formatted with appName in
        // hexaColor2, then the second resource in hexaColor3. Example: "#FFFFFF" and "#FFC107"
        // give white lead-in text followed by amber link-like text.
        String text = "<font color='" + hexaColor2 + "'>" + getContext().getString(R.string.termsAndConditions_0, appName) + "</font> " + " " + "<font color='" + hexaColor3 + "'>" + getContext().getString(R.string.termsAndConditions_1) + "</font>";
        // Parsed through fromHtml below, so the font tags turn into colour spans on every API
        // level.
        termsConditions.setText(fromHtml(text));
        termsConditions.setClickable(true);
        termsConditions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listenerTermsConditions.onTermsConditionsListener();
            }
        });
    }

    /**
     * Set default data for debug.
     *
     * @param emailDefault Variable to set the email in login in debug mode.
     * @param passDefault  Variable to set the password in login in debug mode.
     */
    public void setUserDebug(String emailDefault, String passDefault) {
        this.emailDefault = emailDefault;
        this.passDefault = passDefault;
        // Turning on useDefaultLogin is what makes loginWithEmail add the two values as extras;
        // there is no setter that turns it off again.
        useDefaultLogin = true;
    }

    /**
     * Option to set fullscreen activity to login and register.
     *
     * @param activateFullScreen Variable to set the activity in full screen.
     */
    public void setActivateFullScreen(boolean activateFullScreen) {
        // Sent as the "full_screen" extra to both the login-with-email and register screens.
        this.activateFullScreen = activateFullScreen;
    }

    /**
     * Option to set animation on toolbar.
     *
     * @param showAnimations Variable to set the animation on toolbar.
     */
    public void setShowAnimations(boolean showAnimations) {
        // Sent as the "show_animations" extra to the email and register screens.
        this.showAnimations = showAnimations;
    }


    /**
     * Options to set Custom Login with email view
     */
    public void setLayoutLoginWithEmail(int layoutId) {
        // Sent as the "layout_id_email" extra; the -1 default is sent too when this is never
        // called.
        this.layoutLoginWithEmail = layoutId;
    }

    /**
     * Options to set Custom Registe view
     */
    public void setLayoutRegister(int layoutId) {
        this.layoutRegister = layoutId;
    }

    /**
     * Options to set Custom edittext view
     */
    public void setLayoutItemFieldIdRegister(int layoutId) {
        // Sent as "layout_id_edit_text" only when it is not -1.
        this.layoutItemFieldIdRegister = layoutId;
    }

    /**
     * Options to set Custom checkbox view
     */
    public void setLayoutItemFieldIdCheckBox(int layoutId) {
        // Sent as "layout_id_check_box" only when it is not -1.
        this.layoutItemFieldIdCheckBox = layoutId;
    }

    //region LISTENERS

    /***
     * Option to set terms and conditions click listener
     */
    public void setOnTermsConditionsClickListener(OnTermsConditionsClickListener listener) {
        this.listenerTermsConditions = listener;
    }

    /**
     * Set listener facebook login
     */
    public void setOnFacebookLoginListener(OnFacebookLoginListener listener) {
        this.listenerFacebookLogin = listener;
    }

    /**
     * Set listener google login
     */
    public void setOnGoogleLoginListener(OnGoogleLoginListener listener) {
        this.listenerGoogleLogin = listener;
    }


    /**
     * Set listener login email
     */
    public void setOnLoginInsertedListener(OnLoginInsertListener listener) {
        // Stored in a static field, so it replaces the login listener of every LoginView instance.
        LoginView.listenerLogin = listener;
    }

    /**
     * Set listener register with email
     */
    public void setOnRegisterInsertedListener(OnRegisterInsertListener listener) {
        // The same register listener receives the normal register callback, the business register
        // callback and the checkbox callback.
        LoginView.listenerRegister = listener;
    }

    /**
     * Set listener to forgot pass
     */
    public void setOnForgotPassListener(OnForgotPassListener listener) {
        // Static like the other email listeners, so alertToForgotPassListener can reach it without
        // an instance.
        LoginView.listenerForgotPass = listener;
    }


    /**
     * Static entry point that forwards the entered email and password to the registered login
     * listener; it can be called without a LoginView instance.
     */
    public static void alertToLoginInsertedListener(String email, String password) {
        listenerLogin.onLogedListener(email, password);
    }

    /**
     * Passes the filled field list to the normal register callback.
     */
    public static void alertToRegisterInsertedListener(ArrayList<CustomEditText> arrayTextView) {
        listenerRegister.onRegisterListener(arrayTextView);
    }

    /**
     * Same list type as the normal register callback, but it goes to onRegisterAsBusinessListener.
     */
    public static void alertToRegisterAsBusinessInsertedListener(ArrayList<CustomEditText> arrayTextView) {
        listenerRegister.onRegisterAsBusinessListener(arrayTextView);
    }

    /**
     * Forwards the choice value unchanged to the register listener's checkbox callback.
     */
    public static void alertToRegisterCheckboxClicked(int yourChoice) {
        listenerRegister.onCheckBoxClicked(yourChoice);
    }

    /**
     * Forwards the email given for password recovery to the forgot-password listener.
     */
    public static void alertToForgotPassListener(String email) {
        listenerForgotPass.onEmailIntroducedListener(email);
    }


    //endregion

    /**
     * Option to activate Facebook SDK.
     *
     * @param activate                     Variable to activate facebook login
     * @param activity                     Android Activity
     * @param emailString                  Additional fields requested from the Graph API
     * @param aditionalPermissionsFacebook Aditional Permissions
     */
    public void setFacebookLogin(boolean activate, Activity activity, String emailString, ArrayList<String> aditionalPermissionsFacebook) {
        // The permissions and the callback manager are set before the activate check, so
        // onActivityResultFacebook still has a manager to forward to when Facebook is off.
        this.aditionalPermissionsFacebook = aditionalPermissionsFacebook;
        callbackManagerFacebook = CallbackManager.Factory.create();
        if (!activate) {
            loginButtonFacebook.setVisibility(GONE);
            return;
        }
        // The SDK is set up and the Activity is stored only when activated; loginWithFacebook
        // needs that Activity to start the login.
        FacebookSdk.sdkInitialize(getContext());
        this.activity = activity;
        loginButtonFacebook.setOnClickListener(this);
        // The callback is registered on the LoginManager singleton, so the result of a login
        // started by loginWithFacebook arrives here once the host has forwarded it through
        // onActivityResultFacebook.
        LoginManager.getInstance().registerCallback(callbackManagerFacebook, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a successful login, a Graph "me" request is built with the new access
                // token to fetch the profile as JSON.
                final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Utils.logE(TAG, "Facebook response: " + response.toString());
                        // The screen is unlocked before the listener runs, so the listener can
                        // show its own UI or start another screen.
                        enabledClicks(contentPageLogin, true);
                        listenerFacebookLogin.onLoginListener(object);
                        // Logging out right after handing over the JSON means the SDK keeps no
                        // session, so the next click starts a new login.
                        LoginManager.getInstance().logOut();

                    }
                });

                Bundle parameters = new Bundle();
                String fieldsResponse = "id,first_name,last_name,email";
                // Extra fields are added after a comma. Example: emailString "gender" gives
                // "id,first_name,last_name,email,gender"; a null value leaves the four base
                // fields.
                if (emailString != null) fieldsResponse += "," + emailString;
                Utils.logE(TAG, "Campos: " + fieldsResponse);
                parameters.putString("fields", fieldsResponse);
                request.setParameters(parameters);
                // The request runs asynchronously, so onCompleted runs later and the loading
                // overlay stays until then.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Utils.logE("Facebook Cancel", "Cancel");
                // A cancelled login only unlocks the screen; no listener is told.
                enabledClicks(contentPageLogin, true);
            }

            @Override
            public void onError(FacebookException error) {
                Utils.logE("Facebook Error", "" + error);
                // On error the screen is unlocked first, then a red snackbar shows the
                // network-error string.
                enabledClicks(contentPageLogin, true);
                setTextError(contentPageLogin, getContext().getString(R.string.error_network));
            }
        });


    }

    /**
     * The host activity must call this from its result callback; the manager decides whether the
     * request code belongs to Facebook, so passing every result through is allowed.
     */
    public void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
        if (callbackManagerFacebook != null)
            callbackManagerFacebook.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Open Facebook Section
     */
    private void loginWithFacebook(ArrayList<String> aditionalPermissionsFacebook) {
        // Locks the whole page and shows the loading overlay until one of the Facebook callbacks
        // unlocks it.
        disableClicks(contentPageLogin, getContext().getString(R.string.loading), true);
        ArrayList<String> permissions = new ArrayList<String>();
        // "email" is always asked for first, and the extra permissions are added after it in their
        // list order; duplicates are not removed.
        permissions.add("email");


        if (aditionalPermissionsFacebook != null) {
            for (String permission : aditionalPermissionsFacebook) {
                permissions.add(permission);
            }
        }
        LoginManager.getInstance().logInWithReadPermissions(activity,
                permissions);
    }

    /**
     * Option to activate Google SDK
     *
     * @param activate                  Variable to activate Google login service.
     * @param fragmentActivityGoogle    Fragment activity.
     */
    public void setGoogleLogin(boolean activate, FragmentActivity fragmentActivityGoogle) {
        // When off, only the button is hidden; mGoogleApiClient stays null.
        if (!activate) {
            loginButtonGoogle.setVisibility(GONE);
            return;
        }

        loginButtonGoogle.setOnClickListener(this);
        this.fragmentActivityGoogle = fragmentActivityGoogle;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to the given
        // FragmentActivity's lifecycle and reports failures to this view's onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .enableAutoManage(fragmentActivityGoogle, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Open Google Login
     */
    private void loginWithGoogle() {
        // Locks the page under the loading overlay; handleSignInResult unlocks it once the host
        // passes the result back.
        disableClicks(contentPageLogin, getContext().getString(R.string.loading), true);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // Started from the stored FragmentActivity, so the result arrives in that activity with
        // REQUEST_CODE_GOOGLE.
        fragmentActivityGoogle.startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE);
    }


    /**
     * Method to execute the request result of Google Login
     */
    public void handleSignInResult(GoogleSignInResult result) {
        // The page is unlocked before the result is checked, so it is unlocked after both success
        // and failure.
        enabledClicks(contentPageLogin, true);
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            listenerGoogleLogin.onLoginListener(acct);
            // Signs out right after handing the account to the listener, so the next sign-in can
            // offer the account choice again.
            logOutGoogle();
        } else {

            setTextError(contentPageLogin, getContext().getString(R.string.error_login));
            Utils.logE(TAG, "Error Google: " + result.getStatus());
        }
    }

    /**
     * Method to logOut in google login
     */
    private void logOutGoogle() {
        // The sign-out runs asynchronously; its callback only logs the status.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                        Utils.logE(TAG, "Log Out Google " + status.toString());
                    }
                });
    }

    /**
     * Option to activate the login and register with email.
     *
     * @param activateLogin    Variable to activate the login with email.
     * @param activateRegister Variable to activate the register with email.
     * @param arrayTextView    Value to make a custom array of EditText.
     * @param arrayCheckBox    Value to make a custom array of CheckBox.
     * @param activity         Android Activity.
     */
    public void setEmailRegisterLogin(boolean activateLogin, boolean activateRegister, ArrayList<CustomEditText> arrayTextView, ArrayList<CustomCheckBox> arrayCheckBox, Activity activity) {
        // With both flags off the whole email button group is hidden, and neither list nor the
        // Activity is stored.
        if (!activateLogin && !activateRegister) {
            contentButtonsEmail.setVisibility(GONE);
            return;
        }
        if (!activateLogin) btnLogin.setVisibility(GONE);
        if (!activateRegister) btnRegister.setVisibility(GONE);
        // The same activity field is also written by setFacebookLogin and setRegisterAsBusiness,
        // so the last of these calls decides which Activity starts the screens.
        this.activity = activity;
        // A null or empty list falls back to the defaults, so the register screen always receives
        // at least one field and one checkbox.
        if (arrayTextView != null && arrayTextView.size() > 0) {
            this.arrayTextView = arrayTextView;
        } else {
            this.arrayTextView = defaultEditText();
        }

        if (arrayCheckBox != null && arrayCheckBox.size() > 0) {
            this.arrayCheckBox = arrayCheckBox;
        } else {
            this.arrayCheckBox = defaultCheckBox();
        }

        // A button becomes clickable only when its flow is active; a hidden button also gets no
        // listener.
        if (activateLogin) btnLogin.setOnClickListener(this);
        if (activateRegister) btnRegister.setOnClickListener(this);
    }

    /**
     * Method to set the default parameters in EditText in login and register
     */
    private ArrayList<CustomEditText> defaultEditText() {
        ArrayList<CustomEditText> arrayTextView = new ArrayList<>();
        // The five default fields are name, last name, email, password and repeat password, in
        // that order. The two password entries differ only in the fourth and fifth flags.
        CustomEditText name = new CustomEditText(getContext().getString(R.string.field_name), InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false, false, true);
        CustomEditText lastName = new CustomEditText(getContext().getString(R.string.field_lastname), InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false, false, true);
        CustomEditText email = new CustomEditText(getContext().getString(R.string.field_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true, false, false, true);
        CustomEditText password = new CustomEditText(getContext().getString(R.string.field_pass), InputType.TYPE_TEXT_VARIATION_PASSWORD, true, true, false, true);
        CustomEditText rPassword = new CustomEditText(getContext().getString(R.string.field_r_pass), InputType.TYPE_TEXT_VARIATION_PASSWORD, true, false, true, true);

        arrayTextView.add(name);
        arrayTextView.add(lastName);
        arrayTextView.add(email);
        arrayTextView.add(password);
        arrayTextView.add(rPassword);

        return arrayTextView;
    }


    /**
     * Method to set the default parameters in CheckBox in register
     */
    private ArrayList<CustomCheckBox> defaultCheckBox() {
        ArrayList<CustomCheckBox> arrayCheckBox = new ArrayList<>();
        // A single default checkbox using the register description string, with both flags set to
        // true.
        CustomCheckBox checkBoxRegister = new CustomCheckBox(getContext().getString(R.string.desc_checkbox_register), true, true);

        arrayCheckBox.add(checkBoxRegister);
        return arrayCheckBox;
    }

    /**
     * Method run the login with your email
     */
    private void loginWithEmail() {
        // The logo and bottom area are hidden before the login screen opens; the host must call
        // showContents(true) when it returns.
        showContents(false);
        Intent intentOpenLoginEmail = new Intent(activity, LoginEmailActivity.class);
        // Debug email and password are added only after setUserDebug; otherwise those extras are
        // absent.
        if (useDefaultLogin) {
            intentOpenLoginEmail.putExtra("email_default", emailDefault);
            intentOpenLoginEmail.putExtra("pass_default", passDefault);
        }
        intentOpenLoginEmail.putExtra("show_animations", showAnimations);
        intentOpenLoginEmail.putExtra("layout_id_email", layoutLoginWithEmail);
        intentOpenLoginEmail.putExtra("full_screen", activateFullScreen);
        intentOpenLoginEmail.putExtra("color_toolbar", colorContentToolbar);
        // Started from the stored Activity, so the result comes back to it with
        // REQUEST_CODE_EMAIL.
        activity.startActivityForResult(intentOpenLoginEmail, REQUEST_CODE_EMAIL);
    }

    /**
     * Method to set register as a business
     */
    public void setRegisterAsBusiness(boolean activate, ArrayList<CustomEditText> arrayText, Activity activity) {
        if (!activate) {
            btnRegisterBusiness.setVisibility(GONE);
            return;
        }
        // Made visible explicitly because the layout may hide this button by default; the listener
        // is attached last, after the field list is ready.
        btnRegisterBusiness.setVisibility(VISIBLE);
        this.activity = activity;

        // As with the normal register flow, a null or empty list is replaced by the five default
        // fields.
        if (arrayText != null && arrayText.size() > 0) {
            this.arrayTextViewBusiness = arrayText;
        } else {
            this.arrayTextViewBusiness = defaultEditText();
        }

        btnRegisterBusiness.setOnClickListener(this);
    }

    /**
     * Opens the register screen with the business fields.
     */
    private void registerWithEmailAsBusiness() {
        showContents(false);
        Intent intentOpenRegister = new Intent(activity, RegisterActivity.class);
        // Sends the business field list in place of the normal one, but reuses the checkbox list
        // from setEmailRegisterLogin.
        intentOpenRegister.putExtra("array_text_views", arrayTextViewBusiness);
        intentOpenRegister.putExtra("array_check_box", arrayCheckBox);
        intentOpenRegister.putExtra("show_animations", showAnimations);
        intentOpenRegister.putExtra("layout_id_register", layoutRegister);
        intentOpenRegister.putExtra("color_toolbar", colorContentToolbar);

        if (layoutItemFieldIdRegister != -1)
            intentOpenRegister.putExtra("layout_id_edit_text", layoutItemFieldIdRegister);
        if (layoutItemFieldIdCheckBox != -1)
            intentOpenRegister.putExtra("layout_id_check_box", layoutItemFieldIdCheckBox);

        intentOpenRegister.putExtra("full_screen", activateFullScreen);
        // This flag is the only extra that separates this launch from registerWithEmail; both use
        // REQUEST_CODE_REGISTER.
        intentOpenRegister.putExtra("from_register_business", true);
        activity.startActivityForResult(intentOpenRegister, REQUEST_CODE_REGISTER);
    }


    /**
     * Option to show/hide logo and bottom content
     */
    public void showContents(boolean status) {
        // Shows or hides the logo and bottom area together; GONE also frees their space in the
        // layout.
        if (status) {
            contentLoginBottom.setVisibility(VISIBLE);
            contentLogo.setVisibility(VISIBLE);
        } else {
            contentLoginBottom.setVisibility(GONE);
            contentLogo.setVisibility(GONE);
        }
    }

    /**
     * Opens the register screen with the configured fields.
     */
    private void registerWithEmail() {
        showContents(false);
        Intent intentOpenRegister = new Intent(activity, RegisterActivity.class);
        // The ArrayList is sent as a Serializable extra; the register screen gets the list set up
        // in setEmailRegisterLogin.
        intentOpenRegister.putExtra("array_text_views", arrayTextView);
        intentOpenRegister.putExtra("array_check_box", arrayCheckBox);
        intentOpenRegister.putExtra("show_animations", showAnimations);
        intentOpenRegister.putExtra("layout_id_register", layoutRegister);
        intentOpenRegister.putExtra("color_toolbar", colorContentToolbar);

        if (layoutItemFieldIdRegister != -1)
            intentOpenRegister.putExtra("layout_id_edit_text", layoutItemFieldIdRegister);
        if (layoutItemFieldIdCheckBox != -1)
            intentOpenRegister.putExtra("layout_id_check_box", layoutItemFieldIdCheckBox);

        intentOpenRegister.putExtra("full_screen", activateFullScreen);
        // Without "from_register_business" the register screen is started in its normal mode.
        activity.startActivityForResult(intentOpenRegister, REQUEST_CODE_REGISTER);
    }

    //endregion

    //region VIEW UTILS

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called by the auto-managed Google client when it cannot connect; the failure is only
        // logged, and the button keeps its click handler.
        Utils.logE(TAG, "Login Google onConnectionFailed:" + connectionResult);
    }

    /**
     * Method to show an error message in a snackbar on the given view
     */
    public void setTextError(ViewGroup container, String text) {
        // The snackbar is attached to the given container. It gets a red background and 14sp text
        // through the material library's snackbar_text view.
        Snackbar mSnackbar = Snackbar.make(container, text, Snackbar.LENGTH_LONG);
        View view = mSnackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.material_red_700));
        TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
        txtv.setTextSize(14);
        mSnackbar.show();
    }

    /**
     * Method to disable clicks
     */
    public void disableClicks(ViewGroup container, String text, boolean showProgress) {
        // Disables every view below the container but not the container itself, since
        // enableDisableViewGroup only walks the children.
        enableDisableViewGroup(container, false);
        if (showProgress) {
            // The overlay views are looked up inside the given container on each call, so the
            // container must hold contentLoading, progress_view and textLoading. A null text keeps
            // the previous label.
            RelativeLayout contentLoading = (RelativeLayout) container.findViewById(R.id.contentLoading);
            CircularProgressView circularProgressView = (CircularProgressView) container.findViewById(R.id.progress_view);
            TextView textLoading = (TextView) container.findViewById(R.id.textLoading);
            if (text != null) textLoading.setText(text);
            contentLoading.setVisibility(VISIBLE);
            circularProgressView.startAnimation();
        }
    }

    /**
     * Method to enable clicks
     */
    public void enabledClicks(ViewGroup container, boolean showProgress) {
        // Mirrors disableClicks: all children are enabled again, then the overlay is hidden and
        // the spinner stopped when showProgress is true.
        enableDisableViewGroup(container, true);
        if (showProgress) {
            RelativeLayout contentLoading = (RelativeLayout) container.findViewById(R.id.contentLoading);
            CircularProgressView circularProgressView = (CircularProgressView) container.findViewById(R.id.progress_view);
            circularProgressView.setVisibility(VISIBLE);
            contentLoading.setVisibility(GONE);
            circularProgressView.stopAnimation();
        }
    }

    /**
     * Depth-first recursion over nested ViewGroups: each descendant gets the same enabled state,
     * while the group passed in keeps its own state.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Options to onClicks in  view
     */
    @Override
    public void onClick(View v) {
        // This view is the click listener for all five buttons, so the view id decides which flow
        // starts; clicks on other ids are ignored.
        int id = v.getId();
        if (id == R.id.login_button_facebook) {
            loginWithFacebook(aditionalPermissionsFacebook);
        } else if (id == R.id.login_button_google) {
            loginWithGoogle();
        } else if (id == R.id.btn_to_login) {
            loginWithEmail();
        } else if (id == R.id.btn_to_register) {
            registerWithEmail();
        } else if (id == R.id.registerBusiness) {
            registerWithEmailAsBusiness();
        }
    }


    /**
     * Method to scale a bitmap to the given width keeping its aspect ratio
     */
    private Bitmap resizedBitmap(Bitmap bm, int newWidth) {
        // The new height uses the same scale as the width. Example: 1000x400 with newWidth 270
        // gives scale 0.27, so 270x108.
        if (bm == null) return null;
        float scale = (float) newWidth / bm.getWidth();
        int nh = (int) (bm.getHeight() * scale);
        int nw = (int) (bm.getWidth() * scale);

        // The true flag turns on bilinear filtering, which smooths the scaled logo.
        return Bitmap.createScaledBitmap(bm, nw, nh, true);
    }

    /**
     * API 24 (N) and later need a mode flag; FROM_HTML_MODE_LEGACY keeps the parsing of the older
     * one-argument method used below it.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    //endregion
}
