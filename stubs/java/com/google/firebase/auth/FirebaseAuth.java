/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served here), a
 * sign-in service. Its current user follows the app's own signed-in session (UserSession):
 * a signed-in reader is the current user, and nobody is when the reader is signed out.
 */
package com.google.firebase.auth;

import android.content.Context;

import com.ralvotor.whitelabel.other.utilities.UserSession;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        // the real service finds the app's context on its own; so does this one, from the running app
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app != null && new UserSession(app).isLoggedIn() ? new FirebaseUser() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
