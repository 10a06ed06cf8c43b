package com.ralvotor.whitelabel.ssologin;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** Single sign-on: sign-in or sign-up, as its "screen_open" extra says. */
public class SsoLoginActivity extends SimpleScreenActivity {
}
