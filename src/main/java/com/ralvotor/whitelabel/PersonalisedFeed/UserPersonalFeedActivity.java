/*
 * Fills a multiple-choice list with the passed categories' names and ticks those whose ids are
 * saved in CategoryPreferences. List position i always stands for categories.get(i). Each tap
 * rebuilds the whole set of ticked ids from the list and saves it.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;
import java.util.List;

import core.shared.lib.data.prefs.CategoryPreferences;

/**
 * My Feed's choice of categories: the categories handed in "original_categories_to_be_pass", with
 * the chosen ones ticked. Each tap saves the choice; the result tells the feed to update.
 */
public class UserPersonalFeedActivity extends SimpleScreenActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Category> categories = (ArrayList<Category>) getIntent().getSerializableExtra("original_categories_to_be_pass");
        // A missing extra gives an empty list rather than a failure.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.Name);
        }
        ListView list = findViewById(R.id.simple_screen_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> chosen = CategoryPreferences.getIds();
        // Positions line up with the adapter because names were built from categories in the same
        // order.
        for (int i = 0; i < categories.size(); i++) {
            list.setItemChecked(i, chosen.contains(categories.get(i).categoryId));
        }
        // categories is reassigned above, so an effectively final copy is needed for the lambda.
        final ArrayList<Category> shown = categories;
        list.setOnItemClickListener((parent, view, position, id) -> {
            List<String> ids = new ArrayList<>();
            // All positions are read after the tap has toggled its item, so the saved ids equal
            // the ticked state, in list order.
            for (int i = 0; i < shown.size(); i++) {
                if (list.isItemChecked(i)) {
                    ids.add(shown.get(i).categoryId);
                }
            }
            CategoryPreferences.save(this, ids);
            // Set on every tap, so the screen reports RESULT_OK once any choice was saved.
            setResult(RESULT_OK);
        });
    }
}
