/*
 * Lays stories out in a single horizontally scrolling row. Each setStories call replaces the row
 * with one inflated item per story, loading its thumbnail through Glide.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.android.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.List;

/** A section's stories side by side, a picture and a title each; a tap opens the story. */
public class StoryStripLayout extends HorizontalScrollView {
    /**
     * A HorizontalScrollView accepts only one direct child, so every item goes into this row,
     * which is added once in the constructor.
     */
    private final LinearLayout row;

    public StoryStripLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setStories(List<NewsStory> stories) {
        // Clearing first lets a recycled feed cell rebind without keeping the previous section's
        // items; an empty list leaves the row empty.
        row.removeAllViews();
        for (NewsStory story : stories) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.fw_video_item, row, false);
            ((TextView) item.findViewById(R.id.fw_video_title)).setText(story.title);
            ImageView image = item.findViewById(R.id.fw_video_thumbnail);
            Glide.with(image).load(story.thumbImage).placeholder(R.drawable.placeholder_image).into(image);
            // The view's context is cast to Activity because StoryActivity.open starts the story
            // for a result.
            item.setOnClickListener(v -> StoryActivity.open((Activity) getContext(), story));
            row.addView(item);
        }
    }
}
