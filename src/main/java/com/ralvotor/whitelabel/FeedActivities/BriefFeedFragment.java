/*
 * Works exactly like a CategoryFeedFragment but is built by its own factory, which takes the
 * category and the activity's native ad queue. refreshBriefFeed simply goes through refresh.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;

import java.util.ArrayList;

/** A category shown as briefs ("brief" section type): the same stories, refreshed as briefs. */
public class BriefFeedFragment extends CategoryFeedFragment {

    public static BriefFeedFragment newInstance(Category category, ArrayList<Category> categories, OtherConfigModel model,
                                                MainActivityNewDesign activity) {
        BriefFeedFragment fragment = new BriefFeedFragment();
        fragment.setCategory(category, activity.getNativeAdQueue());
        return fragment;
    }

    public void refreshBriefFeed() {
        refresh();
    }
}
