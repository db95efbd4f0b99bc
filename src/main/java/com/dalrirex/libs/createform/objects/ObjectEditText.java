package com.dalrirex.libs.createform.objects;

import android.widget.EditText;

/**
 * Holds the EditText view of a text or text-area field; null until set.
 */
public class ObjectEditText extends Fields {

    private EditText editText;

    public ObjectEditText() {
        super();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
