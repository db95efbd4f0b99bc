/*
 * Describes one checkbox: the text it shows and whether it is required and clickable. It can be
 * written into an Android Parcel and rebuilt from one, so it can travel inside an Intent or
 * Bundle. writeToParcel and the Parcel constructor must use the same field order.
 */
package com.dalrirex.login.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomCheckBox implements Parcelable {

    private String textToShow;
    private boolean required;
    private boolean clickable;

    public CustomCheckBox(String textToShow, boolean required, boolean clickable) {
        this.textToShow = textToShow;
        this.required = required;
        this.clickable = clickable;
    }

    /**
     * Rebuilds an instance through CREATOR by reading back in exactly the order writeToParcel
     * wrote. The string comes first, then two bytes where any non-zero value means true.
     * Reordering either side would mix the flags up.
     */
    protected CustomCheckBox(Parcel in) {
        textToShow = in.readString();
        required = in.readByte() != 0;
        clickable = in.readByte() != 0;
    }

    public static final Creator<CustomCheckBox> CREATOR = new Creator<CustomCheckBox>() {
        @Override
        public CustomCheckBox createFromParcel(Parcel in) {
            return new CustomCheckBox(in);
        }

        @Override
        public CustomCheckBox[] newArray(int size) {
            return new CustomCheckBox[size];
        }
    };

    public String getTextToShow() {
        return textToShow;
    }

    public void setTextToShow(String textToShow) {
        this.textToShow = textToShow;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the booleans as bytes, 1 for true and 0 for false, because only bytes are written
        // here; the constructor decodes them the same way.
        dest.writeString(textToShow);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeByte((byte) (clickable ? 1 : 0));
    }
}
