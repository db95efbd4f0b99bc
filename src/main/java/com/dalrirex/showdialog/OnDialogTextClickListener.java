package com.dalrirex.showdialog;

/**
 * Called when the description text of a dialog shown by ShowDialog is pressed.
 */
public interface OnDialogTextClickListener {
    void onDialogTextClickListener();
}
