// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult: the install's messaging token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
