// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult: the install's id and its messaging token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
