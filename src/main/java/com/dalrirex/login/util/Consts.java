/*
 * Declares fixed string constants alongside a mutable logging switch that Utils.logE checks before
 * every write.
 */
package com.dalrirex.login.util;

public class Consts {

    /**
     * Public, non-final and false by default, so any caller can turn logging on at run time.
     * Because it is a boxed Boolean, each check unboxes it and would throw if it were set to null.
     */
    public static Boolean SHOW_LOGS = false;

    public static final String FROM_REGISTER_AS_BUSINESS = "from_register_business";
    public static final String FULL_SCREEN = "full_screen";
    public static final String COLOR_CONTENT_TOOLBAR = "color_toolbar";
    public static final String EMAIL_DEFAULT = "email_default";
    public static final String PASS_DEFAULT = "pass_default";
    public static final String SHOW_ANIMATIONS = "show_animations";

    public static final String ARRAY_TEXT_VIES = "array_text_views";
    public static final String ARRAY_CHECK_BOX = "array_check_box";

    public static final String LAYOUT_ID_REGISTER = "layout_id_register";
    public static final String LAYOUT_ID_EDIT_TEXT = "layout_id_edit_text";
    public static final String LAYOUT_ID_CHECK_BOX = "layout_id_check_box";
    public static final String LAYOUT_ID_EMAIL = "layout_id_email";


}
