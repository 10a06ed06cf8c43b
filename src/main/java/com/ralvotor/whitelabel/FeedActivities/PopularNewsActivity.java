package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The most read stories. */
public class PopularNewsActivity extends SimpleScreenActivity {
}
