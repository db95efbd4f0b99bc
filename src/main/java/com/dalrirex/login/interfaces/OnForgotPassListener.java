package com.dalrirex.login.interfaces;

/**
 * Called with the email typed in the forgot-password dialog.
 */
public interface OnForgotPassListener {
    void onEmailIntroducedListener(String email);
}
