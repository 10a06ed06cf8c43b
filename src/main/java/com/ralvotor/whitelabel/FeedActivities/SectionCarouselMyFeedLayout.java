package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.util.AttributeSet;

/** The stories of My Feed as a carousel. */
public class SectionCarouselMyFeedLayout extends StoryStripLayout {
    public SectionCarouselMyFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
