/*
 * Stand-in for the Firebase instance id client: hands out this install's push token.
 * No push service is contacted; the token is a random UUID made once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Holds the push token of this install.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null, unlike Firebase before registration finishes.
     */
    public String getToken() {
        return token;
    }
}
