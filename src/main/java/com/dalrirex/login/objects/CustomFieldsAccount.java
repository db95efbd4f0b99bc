package com.dalrirex.login.objects;

/**
 * A row of the account view: its icon glyph and its field.
 */
public class CustomFieldsAccount {

    private String icon;
    private CustomEditText customEditText;

    public CustomFieldsAccount(String icon, CustomEditText customEditText) {
        this.icon = icon;
        this.customEditText = customEditText;
    }

    public String getIcon() {
        return icon;
    }

    public CustomEditText getCustomEditText() {
        return customEditText;
    }
}
