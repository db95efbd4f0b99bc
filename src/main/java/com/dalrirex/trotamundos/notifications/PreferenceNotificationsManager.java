package com.dalrirex.trotamundos.notifications;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one on/off switch per notification type in the private "config_notifications" preference
 * file, with the type name as the key.
 */
public class PreferenceNotificationsManager {

    private String TAG = PreferenceNotificationsManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "config_notifications";


    public static final String TYPE_PUSH_OFFERS = "push_offers";


    public PreferenceNotificationsManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Stores whether the notification type identified by the key is enabled
     * */
    public void addConfigNotification(String key, boolean selected){
        editor.putBoolean(key, selected);

        // commit() writes synchronously, so the new value is on disk before this method returns.
        editor.commit();
    }

    public boolean isActiveNotificationByKey(String key){
        // Defaults to true, so a type that was never stored counts as enabled until the user turns
        // it off.
        return pref.getBoolean(key, true);
    }


}
