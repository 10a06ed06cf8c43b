/* Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth): the app's signed-in reader. */
package com.google.firebase.auth;

public class FirebaseUser {
}
