package com.dalrirex.readerandgeneratorqr.util;

/**
 * Helpers of the reader and generator of codes.
 */
public class Consts {

    /**
     * Null, blank and whitespace-only texts count as empty.
     */
    public static boolean isStringNullOrEmpty(String cadena) {
        return cadena == null || cadena.trim().isEmpty();
    }
}
