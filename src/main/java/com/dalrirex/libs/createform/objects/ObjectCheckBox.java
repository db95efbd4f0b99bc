/*
 * A Fields subclass that holds a reference to one CheckBox widget, which stays null until
 * setCheckBox is called.
 */
package com.dalrirex.libs.createform.objects;

import android.widget.CheckBox;

public class ObjectCheckBox extends Fields {

    private CheckBox checkBox;

    public ObjectCheckBox() {
        super();
    }


    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
