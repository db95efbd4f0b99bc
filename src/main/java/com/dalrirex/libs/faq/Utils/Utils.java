package com.dalrirex.libs.faq.Utils;

import android.os.Build;
import android.text.Html;
import android.util.Log;

/**
 * Helpers of the FAQ view.
 */
public class Utils {

    public static boolean SHOW_LOGS = false;

    public static void logE(String TAG, String message) {
        if (SHOW_LOGS) {
            Log.e("LogE", TAG + ": " + message);
        }
    }

    /**
     * Null, blank, "null" and "false" count as empty.
     */
    public static boolean isStringNullOrEmpty(String cadena) {
        return (cadena == null || "".equals(cadena.trim()) || "null".equals(cadena.trim()) || cadena.equals("false"));
    }

    /**
     * The text of an HTML fragment without its tags; "" for null.
     */
    public static String delTagsFromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
        }
        return Html.fromHtml(html).toString().trim();
    }
}
