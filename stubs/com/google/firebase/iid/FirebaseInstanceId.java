// Stand-in for Firebase Instance ID, which needs Google Play services and Google's servers: the
// instance ID is made once for this install of the process, and a token names it with the sender
// and scope it was asked for.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken(String senderId, String scope) {
        return id + ":" + scope + ":" + senderId;
    }
}
