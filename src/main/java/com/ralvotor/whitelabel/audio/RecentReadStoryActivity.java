package com.ralvotor.whitelabel.audio;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The stories read recently (or, with extra "unread", those not read yet). */
public class RecentReadStoryActivity extends SimpleScreenActivity {
}
