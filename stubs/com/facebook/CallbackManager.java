// Stand-in for the Facebook SDK's com.facebook.CallbackManager: takes the answer to the sign-in request that
// LoginManager started and delivers onSuccess (the answer has the user's "id") or onCancel to the callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        private FacebookCallback<LoginResult> callback;

        public void registerCallback(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LoginManager.REQUEST_CODE_LOGIN || callback == null) {
                return false;
            }
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
                callback.onSuccess(new LoginResult(new AccessToken(data.getExtras())));
            } else {
                callback.onCancel();
            }
            return true;
        }
    }
}
