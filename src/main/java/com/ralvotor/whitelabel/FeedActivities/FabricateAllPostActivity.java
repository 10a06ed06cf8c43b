package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The fact-check (fabrication) stories. */
public class FabricateAllPostActivity extends SimpleScreenActivity {
}
