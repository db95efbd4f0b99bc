package com.dalrirex.trotamundos.configApp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's configuration from the server and the user's choices about it in the private
 * "config_app" preference file.
 */
public class ConfigAppPreferences {

    // Shared preferences file name
    private static final String PREF_NAME = "config_app";

    // Shared Preferences
    private SharedPreferences pref;

    public ConfigAppPreferences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void addConfig(String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

    public void addConfig(String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    /**
     * False when the key was never stored.
     */
    public boolean getConfigByKey(String key) {
        return pref.getBoolean(key, false);
    }

    /**
     * Null when the key was never stored.
     */
    public String getConfigByKeyString(String key) {
        return pref.getString(key, null);
    }
}
