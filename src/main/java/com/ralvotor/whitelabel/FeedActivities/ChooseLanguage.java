/*
 * Lists the language editions from Helper.getLanguages by name. A tap stores the chosen edition's
 * code and name as string preferences scoped by this class's name, then passes the edition's URL
 * to Helper.switchLanguage.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/** The choice of the feed's language: a tap saves the language and opens the feed in it. */
public class ChooseLanguage extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One list backs both the adapter's names and the tap handler, so a row's position indexes
        // the matching edition directly.
        ArrayList<FeedSection> languages = Helper.getLanguages();
        ArrayList<String> names = new ArrayList<>();
        for (FeedSection language : languages) {
            names.add(language.getName());
        }
        ListView list = findViewById(R.id.simple_screen_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            FeedSection language = languages.get(position);
            // The code and the name go under two separate keys.
            Helper.saveStringPreference(this, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", language.getCode());
            Helper.saveStringPreference(this, ChooseLanguage.class.getName(), "selected_language_value", language.getName());
            Helper.switchLanguage(this, language.getUrl());
        });
    }
}
