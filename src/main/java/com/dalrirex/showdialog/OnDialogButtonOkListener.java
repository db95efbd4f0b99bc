package com.dalrirex.showdialog;

/**
 * Called when the Ok button of a dialog shown by ShowDialog is pressed, before the dialog closes.
 */
public interface OnDialogButtonOkListener {
    void onDialogOkListener();
}
