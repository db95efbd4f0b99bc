// Stand-in for the Facebook SDK's com.facebook.AccessToken: the signed-in user's token, carrying the profile that
// the sign-in answer gave, which the "me" request reads.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {

    private final String token;
    private final String userId;
    final Bundle profile;

    public AccessToken(String token, String userId, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
