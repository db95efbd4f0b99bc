package com.dalrirex.login.interfaces;

/**
 * Called with the current and the new password.
 */
public interface OnChangePassListener {
    void onChangedListener(String oldPass, String newPass);
}
