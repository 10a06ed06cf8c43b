/* Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth): nobody signs in here. */
package com.google.firebase.auth;

public class FirebaseUser {
}
