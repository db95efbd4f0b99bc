package com.dalrirex.lib.alertmessages.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, in the private "config_alert_messages" preference file, the time OK was pressed for each
 * alert message, with the message id as the key.
 */
public class PreferenceMessagesManager {

    // Shared preferences file name
    private static final String PREF_NAME = "config_alert_messages";

    // Shared Preferences
    private SharedPreferences pref;

    public PreferenceMessagesManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void addConfig(String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    /**
     * Null when the key was never stored.
     */
    public String getConfigByKeyString(String key) {
        return pref.getString(key, null);
    }
}
