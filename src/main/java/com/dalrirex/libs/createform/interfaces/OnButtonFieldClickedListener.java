/*
 * Callback receiving the position and TypeField of a clicked button field.
 */
package com.dalrirex.libs.createform.interfaces;

import com.dalrirex.libs.createform.enums.TypeField;

public interface OnButtonFieldClickedListener {

    void onButtonFieldClicked(int position, TypeField typeField);
}
