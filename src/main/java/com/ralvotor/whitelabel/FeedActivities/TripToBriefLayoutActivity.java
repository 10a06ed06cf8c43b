package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The one-time introduction to the brief pages. */
public class TripToBriefLayoutActivity extends SimpleScreenActivity {
}
