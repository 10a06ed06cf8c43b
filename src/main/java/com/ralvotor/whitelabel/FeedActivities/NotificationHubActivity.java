package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The notifications received. */
public class NotificationHubActivity extends SimpleScreenActivity {
}
