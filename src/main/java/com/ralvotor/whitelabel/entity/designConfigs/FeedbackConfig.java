package com.ralvotor.whitelabel.entity.designConfigs;

/** The feedback cell: the question its form asks after a thumbs-down. */
public class FeedbackConfig {
    public String titleFromUserRating;

    public String getTitleFromUserRating() {
        return titleFromUserRating;
    }
}
