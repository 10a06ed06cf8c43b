/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served here), a
 * sign-in service. Nobody is signed in unless a test's own call says so.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** For tests only: the user that is signed in (null: nobody). */
    public void setCurrentUserForTest(FirebaseUser user) {
        currentUser = user;
    }
}
