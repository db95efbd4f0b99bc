/*
 * Writes error-level log lines only while Consts.SHOW_LOGS is true.
 */
package com.dalrirex.login.util;

import android.util.Log;

public class Utils {

    public static void logE(String TAG, String message){
        if(Consts.SHOW_LOGS){
            Log.e(TAG, message);
        }
    }
}
