// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi. No Google account
// service is here: getSignInIntent asks for the account with an intent that a caller (or a test) answers with the
// account's id, given and family names and email as extras; getSignInResultFromIntent reads that answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_FAMILY_NAME = "family_name";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_FAMILY_NAME));
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
