package com.dalrirex.login.interfaces;

import com.dalrirex.login.objects.CustomEditText;

import java.util.ArrayList;

/**
 * Called with the edited address fields.
 */
public interface OnChangeAddressListener {
    void onChangedAddress(ArrayList<CustomEditText> fields);
}
