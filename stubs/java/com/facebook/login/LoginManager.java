/*
 * Stand-in for Facebook Login's LoginManager (com.facebook.android:facebook-login), a sign-in
 * service that needs Facebook's app set-up and servers. Nobody is signed in through it here;
 * logOut forgets any such sign-in.
 */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private boolean signedIn;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        signedIn = false;
    }
}
