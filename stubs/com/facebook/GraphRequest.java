// Stand-in for the Facebook SDK's com.facebook.GraphRequest. The "me" request answers, on the main thread, the
// profile fields asked for in the "fields" parameter from what the sign-in answer gave.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, which sends the request over the network and returns a
     * GraphRequestAsyncTask, this stub returns nothing and answers only from the token's profile
     * bundle.
     */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        String fields = parameters.getString("fields", "id");
        try {
            for (String field : fields.split(",")) {
                String value = accessToken.profile.getString(field.trim());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
