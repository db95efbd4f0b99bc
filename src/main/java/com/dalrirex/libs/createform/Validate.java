package com.dalrirex.libs.createform;

import android.util.Patterns;

/**
 * Checks the values typed in the form fields.
 */
public class Validate {

    /**
     * Devuelve si el email tiene un formato valido.
     */
    public static boolean isValidEmail(String email) {
        return !isStringNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Devuelve si el string esta vacio.
     */
    public static boolean isStringNullOrEmpty(String text) {
        return Utils.isStringNullOrEmpty(text);
    }
}
