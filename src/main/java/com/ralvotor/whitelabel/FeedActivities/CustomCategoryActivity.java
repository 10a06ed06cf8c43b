package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** A category of the toolbar opened on its own (extra "custom_cat_object"). */
public class CustomCategoryActivity extends SimpleScreenActivity {
}
