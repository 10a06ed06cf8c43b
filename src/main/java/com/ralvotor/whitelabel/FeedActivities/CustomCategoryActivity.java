/*
 * Shows one category's feed inside a frame. The category arrives serialized in the intent,
 * supplies the action bar title, and is passed to a CategoryFeedFragment that fills the frame.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.Category;

/** A category of the toolbar opened on its own (extra "custom_cat_object"): its feed. */
public class CustomCategoryActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Category category = (Category) getIntent().getSerializableExtra("custom_cat_object");
        getSupportActionBar().setTitle(category.Name);
        showContent(R.layout.screen_frame, 0);
        // On recreation the fragment manager restores the fragment itself, so adding only on a
        // fresh start keeps two feeds from stacking in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.screen_frame, CategoryFeedFragment.newInstance(category, null)).commit();
        }
    }
}
