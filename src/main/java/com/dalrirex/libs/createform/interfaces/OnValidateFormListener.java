/*
 * Form validation callback: on success it receives the list of ObjectField entries; on failure,
 * the failing ObjectField, its position and its Fields view.
 */
package com.dalrirex.libs.createform.interfaces;

import com.dalrirex.libs.createform.objects.Fields;
import com.dalrirex.libs.createform.objects.ObjectField;

import java.util.ArrayList;

public interface OnValidateFormListener {

    void onValidatedForm(ArrayList<ObjectField> arrayObjects);

    void onErrorValidatedForm(ObjectField object, int position, Fields view);
}
