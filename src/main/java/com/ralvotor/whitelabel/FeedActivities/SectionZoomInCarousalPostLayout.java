package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.util.AttributeSet;

/** A section's stories as a carousel that brings the one in view forward. */
public class SectionZoomInCarousalPostLayout extends StoryStripLayout {
    public SectionZoomInCarousalPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
