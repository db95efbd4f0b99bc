/*
 * Builds the configuration URL from the user id, the device id and a token, and fetches it on a
 * background thread. It keeps the reply's Result object only when Success is 1. Back on the main
 * thread, it writes the two settings into ConfigAppPreferences before calling the listener, so the
 * listener can read them at once.
 */
package com.dalrirex.trotamundos.configApp;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrirex.trotamundos.DownloadManager;
import com.dalrirex.trotamundos.interfaces.OnObjectsDownloadedListener;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.Consts;
import com.dalrirex.trotamundos.util.ServiceHandler;
import com.dalrirex.trotamundos.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the app's configuration for this user and device ("has_surveys" and the id of the
 * active survey, "-1" for none) into ConfigAppPreferences. The listener is always called on the
 * main thread, with the configuration or null, so the caller can go on whatever happens.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";

    private final ConfigAppPreferences preferences;

    public ConfigManager(Context context) {
        // Uses the application context, so the manager keeps no reference to an Activity passed
        // in.
        this.preferences = new ConfigAppPreferences(context.getApplicationContext());
    }

    public void getCurrentConfig(final ObjectUser user, final String idDevice, final OnObjectsDownloadedListener listener) {
        // With no user, or a user without an id, the request is made for user "0".
        final String idUser = (user != null && !Utils.isStringNullOrEmpty(user.getIduser())) ? user.getIduser() : "0";
        // Reads the token once, when the call is made; a token stored later does not change this
        // request.
        final String token = Utils.isStringNullOrEmpty(Consts.ACCESS_TOKEN_USER) ? "YOUR_ACCESS_TOKEN" : Consts.ACCESS_TOKEN_USER;
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                String jsonStr = new ServiceHandler().makeServiceCall(DownloadManager.URL_SERVER_ROOT + "config/app/" + idUser
                        + "/" + idDevice + "?access_token=" + token, ServiceHandler.GET, null);
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // A Success other than 1, a missing key or text that isn't JSON all give null;
                    // the NullPointerException is caught with the parse errors.
                    return json.getInt("Success") == 1 ? json.getJSONObject("Result") : null;
                } catch (JSONException | NullPointerException e) {
                    Utils.logE(TAG, "Error: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject config) {
                // Status 1 means a configuration arrived; 0 means none. On 0 the settings stored
                // earlier are left untouched.
                int status = 0;
                if (config != null) {
                    status = 1;
                    // A missing or non-numeric has_surveys reads as 0 and is stored as false. For
                    // example, {"has_surveys":1} stores true, and {} stores false with
                    // survey_active "-1".
                    preferences.addConfig("has_surveys", config.optInt("has_surveys") == 1);
                    preferences.addConfig("survey_active", config.optString("survey_active", "-1"));
                }
                listener.onObjectsDownloaded(config, status);
            }
        }.execute();
    }
}
