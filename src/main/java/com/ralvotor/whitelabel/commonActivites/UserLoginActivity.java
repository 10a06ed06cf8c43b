package com.ralvotor.whitelabel.commonActivites;

import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

/** Sign-in of a reader who has no session: the single sign-on form. */
public class UserLoginActivity extends SsoLoginActivity {
}
