package com.ralvotor.whitelabel.commonActivites;

/** The signed-in reader's profile. */
public class UserProfileActivity extends SimpleScreenActivity {
}
