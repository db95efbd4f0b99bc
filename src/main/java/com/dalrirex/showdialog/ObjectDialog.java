/*
 * A plain settings bean that CustomDialog reads when it builds its view; cancelable is read
 * earlier, in initialize. Changes made after that point do not reach a dialog already shown. The
 * defaults of 0 for sizes and colours and false for bold leave the layout's own style in place, so
 * a caller sets only what should differ.
 */
package com.dalrirex.showdialog;

import android.content.Context;

/**
 * What a CustomDialog shows: texts, the title background colour (a colour resource id) and the
 * look of its buttons. Button texts default to the library's "ok" and "cancel" strings.
 */
public class ObjectDialog {

    private String title;
    private String description;
    /**
     * A colour resource id that is passed to ContextCompat.getColor, not an ARGB value; 0 leaves
     * the title background as the layout sets it.
     */
    private int backgroundColorTitle;
    private String textOk;
    private String textCancel;
    /**
     * When true, CustomDialog sets the cancel button to GONE, leaving only OK.
     */
    private boolean hideCancel = false;
    /**
     * Copied to the DialogFragment in initialize; false stops a back press or outside touch from
     * closing the dialog, so only the buttons can close it.
     */
    private boolean cancelable = true;
    /**
     * Sizes are in sp; 0 or less keeps the size the layout sets.
     */
    private float textSizeButtonOk = 0;
    private float textSizeButtonCancel = 0;
    private boolean textBoldButtonOk = false;
    private boolean textBoldButtonCancel = false;
    /**
     * Colour resource ids, like backgroundColorTitle; 0 keeps the layout's text colour.
     */
    private int textColorButtonOk = 0;
    private int textColorButtonCancel = 0;

    public ObjectDialog(Context context) {
        // Read from the context at construction, so they follow the locale active at that moment
        // until the setters replace them.
        this.textOk = context.getString(R.string.ok);
        this.textCancel = context.getString(R.string.cancel);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getBackgroundColorTitle() { return backgroundColorTitle; }
    public void setBackgroundColorTitle(int backgroundColorTitle) { this.backgroundColorTitle = backgroundColorTitle; }
    public String getTextOk() { return textOk; }
    public void setTextOk(String textOk) { this.textOk = textOk; }
    public String getTextCancel() { return textCancel; }
    public void setTextCancel(String textCancel) { this.textCancel = textCancel; }
    public boolean isHideCancel() { return hideCancel; }
    public void setHideCancel(boolean hideCancel) { this.hideCancel = hideCancel; }
    public boolean isCancelable() { return cancelable; }
    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
    public float getTextSizeButtonOk() { return textSizeButtonOk; }
    public void setTextSizeButtonOk(float size) { this.textSizeButtonOk = size; }
    public float getTextSizeButtonCancel() { return textSizeButtonCancel; }
    public void setTextSizeButtonCancel(float size) { this.textSizeButtonCancel = size; }
    public boolean isTextBoldButtonOk() { return textBoldButtonOk; }
    public void setTextBoldButtonOk(boolean bold) { this.textBoldButtonOk = bold; }
    public boolean isTextBoldButtonCancel() { return textBoldButtonCancel; }
    public void setTextBoldButtonCancel(boolean bold) { this.textBoldButtonCancel = bold; }
    public int getTextColorButtonOk() { return textColorButtonOk; }
    public void setTextColorButtonOk(int color) { this.textColorButtonOk = color; }
    public int getTextColorButtonCancel() { return textColorButtonCancel; }
    public void setTextColorButtonCancel(int color) { this.textColorButtonCancel = color; }
}
