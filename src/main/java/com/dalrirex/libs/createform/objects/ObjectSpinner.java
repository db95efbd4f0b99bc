/*
 * Pairs the value stored for one spinner option with the text shown for it. ObjectField keeps a
 * list of these, and this class is Serializable so that the list serializes along with its
 * ObjectField.
 */
package com.dalrirex.libs.createform.objects;

import java.io.Serializable;

public class ObjectSpinner implements Serializable {

    private String value, textToShow;

    public ObjectSpinner(String newValue, String newTextToShow) {
        this.value = newValue;
        this.textToShow = newTextToShow;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTextToShow() {
        return textToShow;
    }

    public void setTextToShow(String textToShow) {
        this.textToShow = textToShow;
    }
}
