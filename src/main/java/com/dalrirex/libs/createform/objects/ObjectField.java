/*
 * Holds the definition and current answer of one form field: its title, hint, TypeField, required
 * and enabled flags, and a value slot for each kind of input (text, date, check box flag, spinner
 * options). It implements Serializable, and each field it holds is a primitive, a String, the
 * TypeField enum, a Date or an ArrayList of Serializable ObjectSpinner items, so an instance can
 * be serialized whole.
 */
package com.dalrirex.libs.createform.objects;

import com.dalrirex.libs.createform.enums.TypeField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ObjectField implements Serializable {

    private String title, hint, value;
    private TypeField typeField;
    private boolean required, enabled;
    /**
     * The constructor sets minLengthPassword to 6; it never sets colorIconBtn, so that stays 0
     * until setColorIconBtn is called.
     */
    private int minLengthPassword, colorIconBtn;
    private Date valueDate;
    private String materialIconBtn;
    private boolean checkBoxValue;
    private String urlToOpenCheckBox;
    /**
     * The list is created here, so addSpinnerToArray works right after construction without a call
     * to setArraySpinner.
     */
    private ArrayList<ObjectSpinner> arraySpinner = new ArrayList<>();


    /**
     * Sets the five given properties and resets valueDate and urlToOpenCheckBox to null;
     * checkBoxValue keeps the default false and materialIconBtn stays null.
     */
    public ObjectField(String title, String hint, TypeField typeField, boolean required, boolean enabled) {
        this.title = title;
        this.hint = hint;
        this.typeField = typeField;
        this.value = value;
        this.required = required;
        this.enabled = enabled;
        this.minLengthPassword = 6;
        this.valueDate = null;
        this.urlToOpenCheckBox = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public TypeField getTypeField() {
        return typeField;
    }

    public void setTypeField(TypeField typeField) {
        this.typeField = typeField;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMinLengthPassword() {
        return minLengthPassword;
    }

    public void setMinLengthPassword(int minLengthPassword) {
        this.minLengthPassword = minLengthPassword;
    }

    public String getMaterialIconBtn() {
        return materialIconBtn;
    }

    public void setMaterialIconBtn(String materialIconBtn) {
        this.materialIconBtn = materialIconBtn;
    }

    public int getColorIconBtn() {
        return colorIconBtn;
    }

    public void setColorIconBtn(int colorIconBtn) {
        this.colorIconBtn = colorIconBtn;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this field's options.
     */
    public ArrayList<ObjectSpinner> getArraySpinner() {
        return arraySpinner;
    }

    /**
     * Replaces the whole list; if null is passed, a later addSpinnerToArray throws
     * NullPointerException.
     */
    public void setArraySpinner(ArrayList<ObjectSpinner> arraySpinner) {
        this.arraySpinner = arraySpinner;
    }

    /**
     * Appends to the end of the list and keeps duplicates, so options stay in the order they were
     * added.
     */
    public void addSpinnerToArray(ObjectSpinner spinner) {
        this.arraySpinner.add(spinner);
    }

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date newValueDate) {
        this.valueDate = newValueDate;
    }

    public boolean isCheckBoxValue() {
        return checkBoxValue;
    }

    public void setCheckBoxValue(boolean newValueCheckBox) {
        this.checkBoxValue = newValueCheckBox;
    }

    public String getUrlToOpenCheckBox() {
        return urlToOpenCheckBox;
    }

    public void setUrlToOpenCheckBox(String urlToOpenCheckBox) {
        this.urlToOpenCheckBox = urlToOpenCheckBox;
    }
}
