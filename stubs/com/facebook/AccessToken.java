// Stand-in for the Facebook SDK's com.facebook.AccessToken: the signed-in user's token, carrying the profile that
// the sign-in answer gave, which the "me" request reads.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {

    final Bundle profile;

    public AccessToken(Bundle profile) {
        this.profile = profile;
    }
}
