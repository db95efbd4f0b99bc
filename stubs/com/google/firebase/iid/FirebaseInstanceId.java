// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (no Firebase service is reachable here): one id
// and token for this install, the same on every call, delivered through a real play-services Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
    private final String token = id + ":" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
