package com.dalrirex.login.interfaces;

/**
 * Called with the row and the new value of an edited account field.
 */
public interface OnChangeDataListener {
    void onChangedDataListener(int position, String value);
}
