package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The saved stories. */
public class BookmarkedPostsActivity extends SimpleScreenActivity {
}
