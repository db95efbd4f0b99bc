/*
 * Shows an email and password login form, validates it locally, and reports either the entered
 * credentials or a password-reset email to LoginView's static callbacks before closing. Intent
 * extras choose fullscreen mode, the entrance animation, the toolbar tint, an optional replacement
 * layout and default credentials. The static EMAIL_USER and PASS_USER outlive each instance, so
 * the last typed email is filled in again the next time the screen opens.
 */
package com.dalrirex.login;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dalrirex.customfonts.RobotoTextView;

public class LoginEmailActivity extends ParentClass implements View.OnClickListener {

    private static final String TAG = "LoginEmailActivity";

    private RelativeLayout contentPage;

    private LinearLayout btnForgotPass;
    private EditText editTextEmail, editTextPass;
    private Button btnLogin;
    private LinearLayout contentFields, layoutAnimated;
    private boolean showAnimations = true;
    /**
     * Shared by all instances; set from the intent defaults or from each login attempt.
     */
    public static String EMAIL_USER, PASS_USER;
    /**
     * Color resource id for the toolbar title and up arrow; -1 keeps the layout's own colors.
     */
    private int colorContentToolbar = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen defaults to true; FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen
        // decorations such as the status bar.
        boolean fullscreen = getIntent().getBooleanExtra("full_screen", true);
        showAnimations = getIntent().getBooleanExtra("show_animations", true);
        colorContentToolbar = getIntent().getIntExtra("color_toolbar", -1);
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // A caller layout replaces the default one and must contain every id looked up below, such
        // as toolbar and btn_login_email, since they are used without null checks.
        int id = getIntent().getIntExtra("layout_id_email", -1);
        String email = getIntent().getStringExtra("email_default");
        final String pass = getIntent().getStringExtra("pass_default");
        // Defaults are taken only as a pair: an email without a password leaves the previous
        // static values untouched.
        if(!isStringNullOrEmpty(email) && !isStringNullOrEmpty(pass)) {
            EMAIL_USER = email;
            PASS_USER = pass;
        }

        LoginView.isShownContents = false;

        if (id != -1) {
            setContentView(id);
        } else {
            setContentView(R.layout.activity_login_email);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.enter_email));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (colorContentToolbar != -1) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, colorContentToolbar));
            // Tints the navigation icon with SRC_ATOP, so its shape stays the same but it takes on
            // the given color.
            Drawable upArrow = toolbar.getNavigationIcon();
            upArrow.setColorFilter(ContextCompat.getColor(this, colorContentToolbar), PorterDuff.Mode.SRC_ATOP);
        }

        contentPage = findViewById(R.id.activity_login_email);
        contentFields = findViewById(R.id.contentFields);
        layoutAnimated = findViewById(R.id.layoutAnimated);
        btnForgotPass = findViewById(R.id.btn_forgot_pass);
        btnForgotPass.setOnClickListener(this);

        editTextEmail = findViewById(R.id.email_login);
        editTextPass = findViewById(R.id.pass_login);

        btnLogin = findViewById(R.id.btn_login_email);
        btnLogin.setOnClickListener(this);

        if (!isStringNullOrEmpty(EMAIL_USER)) {
            editTextEmail.setText(EMAIL_USER);
        }
    }

    private void onButtonLoginClick() {
        hideKeyboard();
        boolean isValid = true;
        String valEmail = editTextEmail.getText().toString();
        if (!isValidEmail(valEmail)) {
            editTextEmail.setError(getString(R.string.error_email));
            isValid = false;
        }
        // Stored even when the email is invalid, so a reopened screen shows what was last typed.
        EMAIL_USER = valEmail;
        String valPass = editTextPass.getText().toString();
        if (isStringNullOrEmpty(valPass)) {
            editTextPass.setError(getString(R.string.error_required_field));
            isValid = false;
        }
        PASS_USER = valPass;
        // Both fields are checked before this point, so email and password errors can appear
        // together.
        if (isValid) {
            LoginView.alertToLoginInsertedListener(valEmail, valPass);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, not only on first creation.
        if (showAnimations) {
            animateLayoutRightToLeft(layoutAnimated);
        }
    }

    private void showAlertForgotPass() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forgot_pass);

        RobotoTextView okButton = dialog.findViewById(R.id.ok_dialog);
        final EditText editText = dialog.findViewById(R.id.email_forgot);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valEmail = editText.getText().toString();
                // An invalid email keeps the dialog open with an error; a valid one sends the
                // reset request and closes both the dialog and the activity.
                if (!isValidEmail(valEmail)) {
                    editText.setError(getString(R.string.error_email));
                } else {
                    LoginView.alertToForgotPassListener(valEmail);
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home closes the screen but still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other view is ignored.
        int id = v.getId();
        if (id == R.id.btn_forgot_pass) {
            showAlertForgotPass();
        } else if (id == R.id.btn_login_email) {
            onButtonLoginClick();
        }
    }
}
