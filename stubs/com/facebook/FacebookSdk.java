// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: no Facebook service is reachable here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
