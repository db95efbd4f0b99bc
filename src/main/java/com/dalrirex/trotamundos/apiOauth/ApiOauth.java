/*
 * Sends the user's email, password and an optional device id as a multipart form to the token
 * endpoint on a background thread. It reads the JSON reply there, and hands the result to the
 * listener in onPostExecute, which runs on the main thread.
 */
package com.dalrirex.trotamundos.apiOauth;

import android.os.AsyncTask;

import com.dalrirex.trotamundos.DownloadManager;
import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.util.ServiceHandler;
import com.dalrirex.trotamundos.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;

/**
 * Exchanges the logged user's credentials (email and the server's password hash) for an access
 * token of that user. The token, or null on any failure, reaches the listener on the main thread.
 */
public class ApiOauth {

    private static final String TAG = "ApiOauth";

    private final String URL_ACCESS_TOKEN = DownloadManager.URL_SERVER_ROOT + "oauth/token";

    public interface OnAccessToken {
        void onAccessTokenDownloaded(String accessToken);
    }

    public void getAccessToken(final ObjectUser user, final String idDevice, final OnAccessToken listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // A null email or password is sent as an empty field rather than left out, so the
                // form always has both parts.
                MultipartBody.Builder request = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("username", user.getEmail() == null ? "" : user.getEmail())
                        .addFormDataPart("password", user.getPass() == null ? "" : user.getPass());
                // The device id is optional; a null or empty one leaves the deviceid part out of
                // the form.
                if (!Utils.isStringNullOrEmpty(idDevice)) {
                    request.addFormDataPart("deviceid", idDevice);
                }
                String jsonStr = new ServiceHandler().makeServiceCall(URL_ACCESS_TOKEN + "?access_token=YOUR_ACCESS_TOKEN",
                        ServiceHandler.POST, request.build());
                try {
                    // Any failure to read the reply ends in the catch below and yields null. This
                    // covers text that isn't JSON and a missing Success or AccessToken key, since
                    // getInt and getString throw JSONException.
                    JSONObject json = new JSONObject(jsonStr);
                    // Only a Success of 1 yields the token. For example,
                    // {"Success":0,"AccessToken":"t"} still yields null.
                    return json.getInt("Success") == 1 ? json.getString("AccessToken") : null;
                } catch (JSONException | NullPointerException e) {
                    Utils.logE(TAG, "Error: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String accessToken) {
                // The listener is called even when the token is null, so it must handle that case.
                listener.onAccessTokenDownloaded(accessToken);
            }
        }.execute();
    }
}
