package com.dalrirex.login.interfaces;

/**
 * Called with the email and password typed on the email log-in screen.
 */
public interface OnLoginInsertListener {
    void onLogedListener(String email, String password);
}
