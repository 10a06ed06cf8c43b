package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ReadStoryStore;

/** A story: its title, picture and text, in the reader's font size; opening it marks it read. */
public class StoryActivity extends SimpleScreenActivity {
    static final String EXTRA_STORY = "story";

    /** Opens the story for the hosting screen, which hears of it as request 2 and shows it read. */
    public static void open(Activity activity, NewsStory story) {
        activity.startActivityForResult(new Intent(activity, StoryActivity.class).putExtra(EXTRA_STORY, story), 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsStory story = (NewsStory) getIntent().getSerializableExtra(EXTRA_STORY);
        getSupportActionBar().setTitle(story.categoryNameDisplay != null ? story.categoryNameDisplay : "");
        TextView text = findViewById(R.id.simple_screen_text);
        text.setText(Html.fromHtml("<h3>" + story.title + "</h3>" + (story.body != null ? story.body : ""), Html.FROM_HTML_MODE_LEGACY));
        // the reader's font size (Small, Medium, Large) from the font size shortcut
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + 4 * Helper.getFontSize(this));
        ImageView image = findViewById(R.id.simple_screen_image);
        Glide.with(image).load(story.fullImage).placeholder(R.drawable.placeholder_image).into(image);
        ReadStoryStore.getInstance(this).markRead(this, story.postId);
        setResult(RESULT_OK, new Intent());
    }
}
