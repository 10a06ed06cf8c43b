/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served here), a
 * sign-in service. Nobody is signed in through it here.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
