// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. No Facebook service is here: the sign-in is an
// activity request (ACTION_SIGN_IN) that a caller or a test answers with the profile ("id", "first_name",
// "last_name", "email") as extras; the activity forwards the answer to CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final int REQUEST_CODE_LOGIN = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void logOut() {
    }
}
