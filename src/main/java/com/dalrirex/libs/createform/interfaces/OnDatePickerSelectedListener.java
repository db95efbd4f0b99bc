/*
 * Callback receiving a field's position, its TypeField and the selected Date.
 */
package com.dalrirex.libs.createform.interfaces;

import com.dalrirex.libs.createform.enums.TypeField;

import java.util.Date;

public interface OnDatePickerSelectedListener {

    void onDatePickerSelected(int position, TypeField typeField, Date dateSelected);
}
