package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.util.AttributeSet;

/** A section's stories in a row that scrolls. */
public class HorizontalScrollPostsLayout extends StoryStripLayout {
    public HorizontalScrollPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
