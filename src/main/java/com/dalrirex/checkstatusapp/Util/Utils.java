package com.dalrirex.checkstatusapp.Util;

import android.util.Log;

/**
 * Helpers of the status check.
 */
public class Utils {

    /**
     * Writes a message to LogCat when SHOW_LOGS_CHECKSTATUS is enabled.
     */
    public static void logE(String TAG, String message) {
        if (Consts.SHOW_LOGS_CHECKSTATUS) {
            Log.e("LogE", TAG + ": " + message);
        }
    }

    /**
     * Null, blank, "null", "false", "undefined" and all-zero dates count as empty.
     */
    public static boolean isStringNullOrEmpty(String cadena) {
        return (cadena == null || "".equals(cadena.trim()) || "null".equals(cadena.trim()) || cadena.equals("false")
                || "undefined".equals(cadena.trim()) || "0000-00-00".equals(cadena.trim()) || "0000-00-00 00:00:00".equals(cadena.trim()));
    }
}
