package com.dalrirex.trotamundos.interfaces;

/**
 * Called when the button of a message view or snackbar is pressed.
 */
public interface OnButtonClick {
    void onButtonClick();
}
