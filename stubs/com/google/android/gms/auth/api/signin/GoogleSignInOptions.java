// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            this.requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
