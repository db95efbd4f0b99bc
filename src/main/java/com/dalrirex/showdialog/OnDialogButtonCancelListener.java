package com.dalrirex.showdialog;

/**
 * Called when the Cancel button of a dialog shown by ShowDialog is pressed, before the dialog closes.
 */
public interface OnDialogButtonCancelListener {
    void onDialogCancelListener();
}
