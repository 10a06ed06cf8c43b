package com.ralvotor.whitelabel.commonActivites;

/** Sign-in of a reader who has no session. */
public class UserLoginActivity extends SimpleScreenActivity {
}
