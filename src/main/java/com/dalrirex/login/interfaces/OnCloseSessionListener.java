package com.dalrirex.login.interfaces;

/**
 * Called when the close-session button is pressed.
 */
public interface OnCloseSessionListener {
    void onClickedListener();
}
