package com.dalrirex.login.interfaces;

import org.json.JSONObject;

/**
 * Called with the Facebook profile fields of the signed-in user.
 */
public interface OnFacebookLoginListener {
    void onLoginListener(JSONObject profile);
}
