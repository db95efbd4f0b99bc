package com.dalrirex.login.interfaces;

/**
 * Called when the terms and conditions text is pressed.
 */
public interface OnTermsConditionsClickListener {
    void onTermsConditionsListener();
}
