/*
 * Callback receiving a field's position, its TypeField and the selected time as a Date.
 */
package com.dalrirex.libs.createform.interfaces;

import com.dalrirex.libs.createform.enums.TypeField;

import java.util.Date;

public interface OnTimePickerSelectedListener {

    void onTimePickerSelected(int position, TypeField typeField, Date dateSelected);
}
