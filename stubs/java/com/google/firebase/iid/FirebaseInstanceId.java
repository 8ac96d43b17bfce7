// Stand-in for Firebase's FirebaseInstanceId (the real one needs Google Play services); see README.
package com.google.firebase.iid;

import java.util.UUID;

/** Gives this install's push token: a random id made on the device, once per process. */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
