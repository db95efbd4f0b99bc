package com.dalrirex.login;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Pattern;

/**
 * Base of the login screens: text checks, the keyboard and the entry animation.
 */
public class ParentClass extends AppCompatActivity {

    public boolean isValidEmail(String email) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        return email != null && Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public boolean isStringNullOrEmpty(String string) {
        return string == null || "".equals(string.trim());
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Slides the layout in from the right edge.
     */
    public void animateLayoutRightToLeft(LinearLayout layout) {
        TranslateAnimation animation = new TranslateAnimation(getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
        animation.setDuration(400);
        layout.startAnimation(animation);
    }
}
