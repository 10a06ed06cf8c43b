package com.ralvotor.whitelabel.commonActivites;

/** The settings screen. */
public class SettingsActivity extends SimpleScreenActivity {
}
