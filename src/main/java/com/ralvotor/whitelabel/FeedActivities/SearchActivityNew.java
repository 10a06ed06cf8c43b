package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** Search of the stories. */
public class SearchActivityNew extends SimpleScreenActivity {
}
