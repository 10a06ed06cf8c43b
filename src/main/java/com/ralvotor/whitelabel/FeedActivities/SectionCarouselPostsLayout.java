/*
 * Adds nothing to StoryStripLayout; it only gives carousel cells a view class of their own.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.util.AttributeSet;

/** A section's stories as a carousel. */
public class SectionCarouselPostsLayout extends StoryStripLayout {
    public SectionCarouselPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
