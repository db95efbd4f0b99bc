package com.dalrirex.login.interfaces;

import com.dalrirex.login.objects.CustomEditText;

import java.util.ArrayList;

/**
 * Called with the filled register fields, or the index of a clickable checkbox text.
 */
public interface OnRegisterInsertListener {
    void onRegisterListener(ArrayList<CustomEditText> fields);

    void onRegisterAsBusinessListener(ArrayList<CustomEditText> fields);

    void onCheckBoxClicked(int position);
}
