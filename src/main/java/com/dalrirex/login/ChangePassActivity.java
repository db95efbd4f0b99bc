/*
 * Collects the current password and a new password typed twice, checks them locally, and hands the
 * pair to AccountView's static change-password callback before closing. onCreate binds the views
 * and the button listener, and onClick does all the validation, so nothing is sent until every
 * field passes. Whether the sandbox banner shows depends on AccountView's static sandBoxEnabled
 * flag, read once at creation.
 */
package com.dalrirex.login;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class ChangePassActivity extends ParentClass implements View.OnClickListener {

    private Button btnChangePass;
    private EditText passActually, pass, rpass;
    private ViewGroup contentPage;
    private ScrollView scrollView;
    private RelativeLayout contentLoading;
    private CircularProgressView progressView;
    private LinearLayout sandboxLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pass);

        // Enables the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected,
        // which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.change_pass));

        sandboxLayout = findViewById(R.id.contentSandBox);

        // The banner keeps its layout visibility unless the flag is set, and nothing here hides it
        // again.
        if (AccountView.sandBoxEnabled) {
            sandboxLayout.setVisibility(View.VISIBLE);
        }

        btnChangePass = findViewById(R.id.changePass);
        contentPage = findViewById(R.id.contentChangePass);
        passActually = findViewById(R.id.pass_actually);
        pass = findViewById(R.id.pass_new);
        rpass = findViewById(R.id.r_pass_new);
        scrollView = findViewById(R.id.scrollRegister);
        contentLoading = findViewById(R.id.contentLoading);
        progressView = findViewById(R.id.progress_view);

        btnChangePass.setOnClickListener(this);

    }

    /**
     * Empties all three inputs before the screen closes so the typed passwords do not stay in the
     * widgets.
     */
    private void clearForm() {
        passActually.setText("");
        pass.setText("");
        rpass.setText("");
    }

    @Override
    public void onClick(View v) {
        // Button is a TextView subclass, so this cast covers the change button; any other kind of
        // view is ignored.
        if (v instanceof TextView) {
            TextView textView = (TextView) v;

            // Hides the soft keyboard through whichever view holds focus; with no focused view
            // this step is skipped.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (textView.getId() == R.id.changePass) {
                // Every check runs without returning early, so each failing field shows its own
                // error at once.
                boolean isValid = true;
                String valActual = passActually.getText().toString().trim();
                if (!isValidPassword(valActual)) {
                    passActually.setError(getString(R.string.error_required_field));
                    isValid = false;
                }
                String valPass = pass.getText().toString().trim();
                if (!isValidPassword(valPass)) {
                    pass.setError(getString(R.string.error_required_field));
                    isValid = false;
                }
                // Runs after the required check, so for empty input this message replaces the
                // required-field error on the same field.
                if (valPass.length() < LoginView.DEFAULT_LENGTH_PASS) {
                    pass.setError(getString(R.string.min_characters_0) + " " + LoginView.DEFAULT_LENGTH_PASS + " " + getString(R.string.min_characters_1));
                    isValid = false;
                }
                String valRPass = rpass.getText().toString().trim();
                if (!isValidPassword(valRPass)) {
                    rpass.setError(getString(R.string.error_required_field));
                    isValid = false;
                }
                // Both values are trimmed, so "abc " and "abc" count as a match.
                if (!valPass.equals(valRPass)) {
                    rpass.setError(getString(R.string.error_rpass));
                    isValid = false;
                }
                if (isValid) {
                    clearForm();
                    AccountView.alertToChangePassListener(valActual, valPass);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean isValidPassword(String pass) {
        // Inputs arrive trimmed, so an all-space entry such as "   " becomes "" and fails here.
        if (pass != null && !pass.equals("") && !pass.equals(" ")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
