/*
 * Supplies shared setup and helper methods for an AppCompat activity and anything that extends it.
 * onCreate inflates the content_page layout, builds the preference, download and stats helpers,
 * opens a Realm instance and loads the stored user. It also creates a broadcast receiver and
 * starts the alert-message download. onResume registers that receiver with LocalBroadcastManager
 * for the "pushNotification" and "service_network" actions, and onPause unregisters it; Realm
 * stays open until onDestroy closes it. The remaining methods add empty-state and login-required
 * views, toggle a loading overlay, show Snackbars, format and hash strings, share text, log out,
 * and send subscribe or unsubscribe requests to RegistrationIntentService.
 */
package com.dalrirex.trotamundos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dalrirex.customfonts.FontAwesomeTextView;
import com.dalrirex.customfonts.MaterialIconsTextView;
import com.dalrirex.customfonts.RobotoTextView;
import com.dalrirex.lib.alertmessages.AlertMessage;
import com.dalrirex.showdialog.OnDialogButtonOkListener;
import com.dalrirex.showdialog.ShowDialog;
import com.dalrirex.trotamundos.configApp.ConfigAppPreferences;
import com.dalrirex.trotamundos.interfaces.OnButtonClick;
import com.dalrirex.trotamundos.login.LoginActivity;
import com.dalrirex.trotamundos.network.NetworkCallback;
import com.dalrirex.trotamundos.notifications.NotificationHelperAndroidO;
import com.dalrirex.trotamundos.notifications.NotificationUtils;
import com.dalrirex.trotamundos.notifications.RegistrationIntentService;
import com.dalrirex.trotamundos.objects.ObjectMessage;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.stats.Stats;
import com.dalrirex.trotamundos.statsUsers.StatsUsers;
import com.dalrirex.trotamundos.statsoffers.StatsOffers;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.Utils;

import io.realm.Realm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParentActivity extends AppCompatActivity {
    /**
     * Log tag passed to Utils.logE in handleServiceNetwork.
     */
    private final String TAG = "ParentActivity";
    protected Menu mMenu;
    protected FrameLayout contentAllPages;
    protected ConfigAppPreferences configAppPreferences;
    /**
     * Replaced by reloadDownloadManager, which closeSession calls right after clearing
     * Consts.ACCESS_TOKEN_USER.
     */
    protected DownloadManager downloadManager;
    /**
     * A detached copy of the first stored ObjectUser, or null when there is none or its id is
     * empty; set in onCreate and cleared by closeSession.
     */
    protected ObjectUser userLogged;
    /**
     * Opened in onCreate and closed in onDestroy; getUserLogged, isUserLogged and closeSession
     * query it, so they need the activity to be between those two callbacks.
     */
    protected Realm realm;
    protected Stats stats;
    protected StatsUsers statsUsers;
    protected StatsOffers statsOffers;
    /**
     * Only assigned on Android O (API 26) and later; it stays null on older devices.
     */
    private NotificationHelperAndroidO notifications;
    public NotificationUtils notificationUtils;
    /**
     * Registered in onResume and unregistered in onPause, so local broadcasts only reach it while
     * the activity is resumed.
     */
    public BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * A new instance is created and enabled in each onResume on Lollipop and later, and onPause
     * disables it under the same version check.
     */
    private NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configAppPreferences = new ConfigAppPreferences(this);

        // The content_page layout must contain content_all_pages, which is looked up below and
        // used as the anchor for alert messages.
        setContentView(R.layout.content_page);
        downloadManager = new DownloadManager(this);
        stats = new Stats();
        statsUsers = new StatsUsers();
        statsOffers = new StatsOffers();

        contentAllPages = (FrameLayout) findViewById(R.id.content_all_pages);
        downloadManager = new DownloadManager(this);

        // Realm has to be opened before getUserLogged runs, because that method queries it.
        realm = Realm.getDefaultInstance();

        userLogged = getUserLogged();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifications = new NotificationHelperAndroidO(this);
        }

        // Dispatches on the action string, which must match the IntentFilter strings used in
        // onResume; an action other than these two is ignored.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    handlePushNotification(intent);
                } else if (intent.getAction().equals("service_network")) {
                    handleServiceNetwork(intent);
                }
            }
        };
        notificationUtils = new NotificationUtils(getApplicationContext());

        // Built with the server URL, a key and the device language; the messages are downloaded
        // and saved, and only then shown.
        final AlertMessage alertMessage = new AlertMessage(this, Consts.serverUrl("https://trotamundos.example/"),
                "YOUR_ALERT_MESSAGES_KEY", Consts.getLanguageDevice());
        alertMessage.downloadAndSaveAlertMessages(new AlertMessage.OnDownloadedAndSaveAlertMessagesListener() {
            @Override
            public void onDownloadedAndSavedAlertMensagges() {
                // Runs once the download and save have finished, so any saved alert is shown over
                // contentAllPages rather than before its data exists.
                alertMessage.showAlertMessageIfExists(contentAllPages, ParentActivity.this);
            }
        });
    }

    /**
     * Subclasses can override this. The base version logs the event and, for type
     * "network_changed", reads network_status, which defaults to -1 when the extra is missing.
     */
    protected void handleServiceNetwork(Intent intent) {
        Utils.logE(TAG, "Red: Recibido en Parent Activity");
        String type = intent.getStringExtra("type");

        if (type.equals("network_changed")) {
            int networkStatus = intent.getIntExtra("network_status", -1);
        }
    }

    /**
     * Only type "offer" is handled; other types are ignored. The ObjectMessage comes from the
     * serializable "message" extra. A missing title or description becomes an empty string.
     */
    protected void handlePushNotification(Intent intent) {
        String type = intent.getStringExtra("type");
        if (type.equals("offer")) {
            ObjectMessage message = (ObjectMessage) intent
                    .getSerializableExtra("message");

            String title = "";
            if (!Utils.isStringNullOrEmpty(message.getTitle())) {
                title = message.getTitle();
            }

            String description = "";
            if (!Utils.isStringNullOrEmpty(message.getDescription())) {
                description = message.getDescription();
            }

            // Random fallback notification id, used when the message carries no id.
            int nId = Utils.randomInt(0, 9999999);
            if (!Utils.isStringNullOrEmpty(message.getId())) {
                // A present message id must be numeric, since Integer.parseInt throws
                // NumberFormatException otherwise. For example, id "42" gives notification id 42.
                nId = Integer.parseInt(message.getId());
            }

            // Tapping the notification opens MainActivity with the offer id under
            // Consts.ID_OFFER_TO_OPEN.
            Intent intentOffer = new Intent(getApplicationContext(), MainActivity.class);
            intentOffer.putExtra(Consts.ID_OFFER_TO_OPEN, message.getId());

            showNotificationMessageHeadsUp(nId, title, description, message.getDate(), intentOffer);
        }
    }

    protected void showNotificationMessageHeadsUp(int id, String title, String description, String date, Intent intent) {
        notificationUtils = new NotificationUtils(this);
        // NEW_TASK with CLEAR_TASK starts the target as the root of a fresh task, clearing any
        // activities already in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(id, title, description, date, intent, true);
    }

    @Override
    protected void onResume() {
        // Both filters register the same receiver object; LocalBroadcastManager.unregisterReceiver
        // in onPause removes both registrations in one call.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("service_network"));

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new NetworkCallback(getApplicationContext());
            networkCallback.enable();
        }

        // super.onResume runs after the receiver and network callback are set up.
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback.disable();
        }
        super.onPause();
    }

    /**
     * Returns an unmanaged copy made with copyFromRealm, so the object can be read after the Realm
     * instance is closed. It returns null when there is no user or when Utils.isStringNullOrEmpty
     * reports the id empty.
     */
    public ObjectUser getUserLogged() {
        ObjectUser userDB = realm.where(ObjectUser.class).findFirst();
        if (userDB != null && !Utils.isStringNullOrEmpty(userDB.getIduser())) {
            return realm.copyFromRealm(userDB);
        }

        return null;
    }

    /**
     * Queries Realm on every call instead of using the cached userLogged field, so a logout done
     * elsewhere is seen at once. When there is no user, it records afterLoginActivityTo in
     * LoginActivity.beforeActivity, hides elementToHide if given, and inserts the login_required
     * view showing msg. Each call that returns false inserts another copy.
     */
    public boolean isUserLogged(ViewGroup origin, View elementToHide, String msg, Class afterLoginActivityTo) {
        if (getUserLogged() != null) {
            return true;
        }

        LoginActivity.beforeActivity = afterLoginActivityTo;
        if (elementToHide != null) {
            elementToHide.setVisibility(View.GONE);
        }
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = vi.inflate(R.layout.login_required, null, false);
        // Index 0 places the login prompt before the container's existing children.
        origin.addView(layout, 0);

        final LinearLayout contentLoginRequired = (LinearLayout) layout
                .findViewById(R.id.contentLoginRequired);
        TextView iconLoginRequired = (TextView) layout
                .findViewById(R.id.iconLoginRequired);
        RobotoTextView textLoginRequired = (RobotoTextView) layout
                .findViewById(R.id.textLoginRequired);
        Button btnIntentLogin = (Button) layout.findViewById(R.id.btnIntentLogin);


        textLoginRequired.setText(msg);

        btnIntentLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentActivity.this, LoginActivity.class);
                startActivity(intent);
                // This activity finishes as LoginActivity starts.
                finish();
            }
        });

        return false;
    }

    public void reloadDownloadManager() {
        downloadManager = new DownloadManager(this);
    }

    /**
     * Inflates view_no_data, makes the container visible and inserts the view at index 0. The icon
     * is hidden when isStringNullOrEmpty(icon) is true. A color of -1 keeps the layout's own icon
     * colour; any other value is used as a color resource id. The inflated view is returned so the
     * caller can remove it later.
     */
    public View addViewNoData(ViewGroup contentToAdd, String text, String icon,
                              int color) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = vi.inflate(R.layout.view_no_data, null, false);
        contentToAdd.setVisibility(View.VISIBLE);
        contentToAdd.addView(layout, 0);

        final LinearLayout contentNoData = (LinearLayout) layout
                .findViewById(R.id.contentNoData);
        RobotoTextView textNoData = (RobotoTextView) layout
                .findViewById(R.id.textNoData);
        MaterialIconsTextView iconNoData = (MaterialIconsTextView) layout
                .findViewById(R.id.iconNoData);

        textNoData.setText(text);
        if (!isStringNullOrEmpty(icon)) {
            iconNoData.setText(icon);
            if (color != -1) {
                iconNoData.setTextColor(ContextCompat.getColor(this, color));
            }
        } else {
            iconNoData.setVisibility(View.GONE);
        }

        return layout;
    }

    /**
     * Unlike the colour variant, this one appends the view after the existing children and applies
     * no colour. The button is shown only when buttonText is non-empty, and a null listener makes
     * it do nothing.
     */
    public View addViewNoData(ViewGroup contentToAdd, String text, String icon,
                              String buttonText, final OnButtonClick listener) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = vi.inflate(R.layout.view_no_data, null, false);
        contentToAdd.setVisibility(View.VISIBLE);
        contentToAdd.addView(layout);

        final LinearLayout contentNoData = (LinearLayout) layout
                .findViewById(R.id.contentNoData);
        RobotoTextView textNoData = (RobotoTextView) layout
                .findViewById(R.id.textNoData);
        MaterialIconsTextView iconNoData = (MaterialIconsTextView) layout
                .findViewById(R.id.iconNoData);
        Button buttonNoData = (Button) layout
                .findViewById(R.id.buttonNoData);

        if (!isStringNullOrEmpty(buttonText)) {
            buttonNoData.setVisibility(View.VISIBLE);
            buttonNoData.setText(buttonText);
            buttonNoData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        listener.onButtonClick();
                    }
                }
            });
        } else {
            buttonNoData.setVisibility(View.GONE);
        }

        textNoData.setText(text);
        if (!isStringNullOrEmpty(icon)) {
            iconNoData.setText(icon);
        } else {
            iconNoData.setVisibility(View.GONE);
        }

        return layout;
    }

    /**
     * Combines the button and colour options of the two variants above, but uses
     * view_no_data_awesome with a FontAwesomeTextView icon; the view is appended at the end.
     */
    public View addViewNoDataAwesome(ViewGroup contentToAdd, String text, String icon,
                                     int color, String buttonText, final OnButtonClick listener) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = vi.inflate(R.layout.view_no_data_awesome, null, false);
        contentToAdd.setVisibility(View.VISIBLE);
        contentToAdd.addView(layout);

        final LinearLayout contentNoData = (LinearLayout) layout
                .findViewById(R.id.contentNoData);
        RobotoTextView textNoData = (RobotoTextView) layout
                .findViewById(R.id.textNoData);
        FontAwesomeTextView iconNoData = (FontAwesomeTextView) layout
                .findViewById(R.id.iconNoData);
        Button buttonNoData = (Button) layout
                .findViewById(R.id.buttonNoData);

        if (!isStringNullOrEmpty(buttonText)) {
            buttonNoData.setVisibility(View.VISIBLE);
            buttonNoData.setText(buttonText);
            buttonNoData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        listener.onButtonClick();
                    }
                }
            });
        } else {
            buttonNoData.setVisibility(View.GONE);
        }

        textNoData.setText(text);
        if (!isStringNullOrEmpty(icon)) {
            iconNoData.setText(icon);
            if (color != -1) {
                iconNoData.setTextColor(ContextCompat.getColor(this, color));
            }
        } else {
            iconNoData.setVisibility(View.GONE);
        }

        return layout;
    }

    /**
     * Disables every descendant of ll, including the overlay itself. When showLoading is true, ll
     * must contain contentLoading, progress_view and loading_text. darkBackground chooses a
     * semi-transparent black background, otherwise a transparent one.
     */
    public void disableClicks(ViewGroup ll, String text, boolean showLoading, boolean darkBackground) {
        enableDisableViewGroup(ll, false);

        if (showLoading) {
            RelativeLayout contentLoading = (RelativeLayout) ll
                    .findViewById(R.id.contentLoading);
            if (darkBackground) {
                contentLoading
                        .setBackgroundColor(ContextCompat.getColor(this,
                                R.color.black_semitransparent_loading));
            } else {
                contentLoading.setBackgroundColor(ContextCompat.getColor(this,
                        android.R.color.transparent));
            }

            final CircularProgressView progressView = (CircularProgressView) ll
                    .findViewById(R.id.progress_view);

            final RobotoTextView loading_text = (RobotoTextView) ll
                    .findViewById(R.id.loading_text);
            // A null text is shown as an empty label.
            text = text == null ? "" : text;
            loading_text.setText(text);

            contentLoading.setVisibility(View.VISIBLE);

            progressView.startAnimation();
        }
    }

    /**
     * Re-enables every descendant, but the overlay is hidden and the animation stopped only when
     * activateDarkBackground is true. Callers that passed showLoading to disableClicks must pass
     * true here to remove the spinner.
     */
    public void enabledClicks(ViewGroup ll, boolean activateDarkBackground) {
        enableDisableViewGroup(ll, true);
        if (activateDarkBackground) {
            RelativeLayout contentLoading = (RelativeLayout) ll
                    .findViewById(R.id.contentLoading);
            final CircularProgressView progressView = (CircularProgressView) ll
                    .findViewById(R.id.progress_view);

            progressView.setVisibility(View.VISIBLE);
            contentLoading.setVisibility(View.GONE);

            progressView.stopAnimation();
        }
    }

    /**
     * Shows a long red Snackbar with 14sp text; snackbar_text is the message TextView id from the
     * Material library.
     */
    public void setTextError(ViewGroup container, String text) {
        Snackbar snackbar = Snackbar.make(container, text, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.material_red_700));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * The Snackbar stays until its action is pressed or it is dismissed, and it is returned so the
     * caller can dismiss it. The listener is called without a null check, so it must not be null.
     */
    public Snackbar setTextErrorWithButton(ViewGroup container, String text, String buttonText, final OnButtonClick listener) {
        Snackbar snackbar = Snackbar.make(container, text, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white));
        snackbar.setAction(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick();
            }
        });
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.material_red_700));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(14);
        snackbar.show();

        return snackbar;
    }

    /**
     * A colorBackground of -1 selects colorAccent; any other value is used as a color resource id.
     */
    public void setTextSuccess(ViewGroup container, String text, int colorBackground) {
        Snackbar snackbar = Snackbar.make(container, text, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        if (colorBackground == -1) {
            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            sbView.setBackgroundColor(ContextCompat.getColor(this, colorBackground));
        }
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * The prefix check is case-sensitive. For example, manufacturer "maker" with model "maker m1"
     * gives "Maker m1", and model "m1" gives "Maker m1".
     */
    public String getModelOfDevice() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String getUUIDOfDevice() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace. Non-letters do not use
     * up the flag, and hyphens do not set it: "hello big-world" gives "Hello Big-world", and "2nd"
     * gives "2Nd". Null or empty input is returned unchanged.
     */
    private String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Builds a pattern of "0." followed by decimalPlaces zeros. For example, 2 gives "0.00", so
     * 3.14159 becomes "3.14" and 0.5 becomes "0.50"; the leading 0 keeps a digit before the
     * separator. DecimalFormat(String) uses the default locale's symbols, so the separator may be
     * a comma.
     */
    public String formatNumber(int decimalPlaces, double number) {
        StringBuilder decimalFormat = new StringBuilder(decimalPlaces + 2); // +2 for '.' and first '0'
        decimalFormat.append("0.");
        for (int i = 0; i < decimalPlaces; ++i) {
            decimalFormat.append("0");
        }

        DecimalFormat df = new DecimalFormat(decimalFormat.toString());
        return df.format(number);
    }

    public void hideKeyboard() {
        // Uses the focused view's window token; nothing happens when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true for every item, so AppCompatActivity's own handling is never reached.
     * Subclasses that override this must handle their own items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    public boolean isValidEmail(String email) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public boolean isStringNullOrEmpty(String text) {
        // Compares the trimmed text, so null, whitespace-only text and the literal word "null"
        // with or without surrounding spaces all count as empty.
        return (text == null || "".equals(text.trim()) || " ".equals(text.trim()) || "null".equals(text.trim()));
    }

    /**
     * Recurses depth-first through nested ViewGroups; the viewGroup passed in is not changed, only
     * its descendants.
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
     * Both bounds are inclusive: (1, 6) calls nextInt(6), which gives 0..5, then adds 1, giving
     * 1..6. max must be at least min, or nextInt throws IllegalArgumentException.
     */
    public int randomInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /* Hex-encoded digest of the input with the given algorithm */
    private String getCifrado(String input, String method) {
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(method);
            // getBytes() uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII input.
            byte[] array = messageDigest.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing 0x100 gives a value from 0x100 to 0x1FF, which always has three hex
                // digits; substring(1, 3) keeps the last two. Byte 0x0A becomes "10a", which
                // becomes "0a", so each byte yields exactly two lowercase hex characters.
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
                        .substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name is rethrown unchecked, so callers need no try/catch.
            throw new RuntimeException(e);
        }
    }

    public String getMD5(String pass) {
        // MD5 produces 16 bytes, so the result is 32 hex characters.
        return getCifrado(pass, "MD5");
    }

    public String getSHA1(String pass) {
        // SHA-1 produces 20 bytes, so the result is 40 hex characters.
        return getCifrado(pass, "SHA1");
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        // On Android N (API 24) and later the mode flag is required, and FROM_HTML_MODE_LEGACY
        // matches the older single-argument parsing; the deprecation warning is suppressed for
        // that older call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Change listeners are removed before the instance is closed, and realm must not be used
        // after this point.
        realm.removeAllChangeListeners();
        realm.close();
        super.onDestroy();
    }

    public void shareContent(String urlContentShared, String chooserTitle) {
        // Null or empty text returns without showing anything.
        if (Utils.isStringNullOrEmpty(urlContentShared)) {
            return;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, urlContentShared);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The ACTION_SEND intent is wrapped in a chooser titled chooserTitle.
        startActivity(Intent.createChooser(sendIntent, chooserTitle));
    }

    /**
     * Asks for confirmation first; everything below runs only when the OK button is pressed.
     */
    public void closeSession() {
        ShowDialog dialog = new ShowDialog(this,
                getSupportFragmentManager(),
                getString(R.string.title_close_session),
                getString(R.string.desc_close_session),
                R.color.colorPrimary);
        dialog.setTextOk(getString(R.string.yes));
        dialog.setTextCancel(getString(R.string.no));
        dialog.setOnDialogButtonOkClickListener(new OnDialogButtonOkListener() {
            @Override
            public void onDialogOkListener() {
                //UN REGISTER
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String refreshedToken = instanceIdResult.getToken();

                                downloadManager.unRegisterDevice(refreshedToken);
                            }
                        });

                // The global access token is cleared before the download manager is rebuilt, so
                // the new instance is created after the clear.
                Consts.ACCESS_TOKEN_USER = "";
                reloadDownloadManager();

                realm.beginTransaction();
                // Removes every stored ObjectUser inside one write transaction, so getUserLogged
                // returns null afterwards.
                realm.where(ObjectUser.class).findAll().deleteAllFromRealm();
                realm.commitTransaction();

                userLogged = null;

                Intent intent = new Intent(ParentActivity.this, MainActivity.class);
                // Restarts MainActivity as the root of a cleared task, so no screen from the
                // logged-in session remains in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        dialog.showDialog();
    }

    public void subscribeToGlobalTopic() {
        // Each topic method starts RegistrationIntentService with a "key" extra of "subscribe" or
        // "unsubscribe" and a "topic" extra; this one uses the fixed topic "global".
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("key", "subscribe");
        intent.putExtra("topic", "global");
        startService(intent);
    }

    public void subscribeToOfferTopic(String idOffer) {
        // Offer topics are "offer_" plus the id, so idOffer "15" gives "offer_15";
        // unSubscribeToOfferTopic builds the same name.
        String topic = "offer_" + idOffer;
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("key", "subscribe");
        intent.putExtra("topic", topic);
        startService(intent);
    }

    public void unSubscribeToOfferTopic(String idOffer) {
        String topic = "offer_" + idOffer;
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("key", "unsubscribe");
        intent.putExtra("topic", topic);
        startService(intent);
    }

    public void subscribeToLanguageTopic(String langNew) {
        // Language topics are "lang_" plus the code passed in; unSubscribeToAllLanguagesTopic
        // builds the same names.
        String topic = "lang_" + langNew;
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("key", "subscribe");
        intent.putExtra("topic", topic);
        startService(intent);
    }


    public void unSubscribeToAllLanguagesTopic(ArrayList<String> allLanguages) {
        // Sends one service request per language, and an empty list sends none.
        for (final String idLang : allLanguages) {
            String topic = "lang_" + idLang;
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("key", "unsubscribe");
            intent.putExtra("topic", topic);
            startService(intent);
        }
    }

    public void unsubscribeToGlobalTopic() {
        // Reverses subscribeToGlobalTopic with the same "global" topic and the "unsubscribe" key.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("key", "unsubscribe");
        intent.putExtra("topic", "global");
        startService(intent);
    }
}
