package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.ReadStoryStore;

/** A story: its title, picture and text; opening it marks it read. */
public class StoryActivity extends SimpleScreenActivity {
    static final String EXTRA_STORY = "story";

    public static void open(Context context, NewsStory story) {
        context.startActivity(new Intent(context, StoryActivity.class).putExtra(EXTRA_STORY, story));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsStory story = (NewsStory) getIntent().getSerializableExtra(EXTRA_STORY);
        getSupportActionBar().setTitle(story.categoryNameDisplay != null ? story.categoryNameDisplay : "");
        ((TextView) findViewById(R.id.simple_screen_text)).setText(Html.fromHtml(
                "<h3>" + story.title + "</h3>" + (story.body != null ? story.body : ""), Html.FROM_HTML_MODE_LEGACY));
        ImageView image = findViewById(R.id.simple_screen_image);
        Glide.with(image).load(story.fullImage).placeholder(R.drawable.placeholder_image).into(image);
        ReadStoryStore.getInstance(this).markRead(this, story.postId);
    }
}
