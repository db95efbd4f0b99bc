/*
 * Callback receiving a field's position, its TypeField and the chosen option's index.
 */
package com.dalrirex.libs.createform.interfaces;

import com.dalrirex.libs.createform.enums.TypeField;

public interface OnSpinnerSelectedListener {

    void onItemSelected(int position, TypeField typeField, int positionSelected);
}
