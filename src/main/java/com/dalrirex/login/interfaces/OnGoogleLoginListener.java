package com.dalrirex.login.interfaces;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Called with the Google account of the signed-in user.
 */
public interface OnGoogleLoginListener {
    void onLoginListener(GoogleSignInAccount account);
}
