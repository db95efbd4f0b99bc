/*
 * The six constructor values have getters only and never change. Only value changes after
 * construction, through setValue, and it starts null. The Parcel constructor and writeToParcel
 * must keep the same field order and types, because a Parcel holds no field names.
 */
package com.dalrirex.login.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of a text field (hint, input type and its required, password,
 * repeat-password and enabled flags) with the value typed in it, so it can be passed inside an
 * Intent or Bundle.
 */
public class CustomEditText implements Parcelable {

    private String hintEditText;
    private int typeEditText;
    private boolean required;
    private boolean pass;
    private boolean rpass;
    private boolean enabled;
    /**
     * Null until setValue; it is written and read as a string, so a null value survives the round
     * trip.
     */
    private String value;

    public CustomEditText(String hintEditText, int typeEditText, boolean required, boolean pass, boolean rpass, boolean enabled) {
        this.hintEditText = hintEditText;
        this.typeEditText = typeEditText;
        this.required = required;
        this.pass = pass;
        this.rpass = rpass;
        this.enabled = enabled;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CustomEditText(Parcel in) {
        hintEditText = in.readString();
        typeEditText = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        required = in.readByte() != 0;
        pass = in.readByte() != 0;
        rpass = in.readByte() != 0;
        enabled = in.readByte() != 0;
        value = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR; the system uses it to rebuild
     * single objects and, through newArray, arrays.
     */
    public static final Creator<CustomEditText> CREATOR = new Creator<CustomEditText>() {
        @Override
        public CustomEditText createFromParcel(Parcel in) {
            return new CustomEditText(in);
        }

        @Override
        public CustomEditText[] newArray(int size) {
            return new CustomEditText[size];
        }
    };

    public String getHintEditText() {
        return hintEditText;
    }

    public int getTypeEditText() {
        return typeEditText;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isPass() {
        return pass;
    }

    public boolean isRpass() {
        return rpass;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hintEditText);
        dest.writeInt(typeEditText);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeByte((byte) (pass ? 1 : 0));
        dest.writeByte((byte) (rpass ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(value);
    }
}
