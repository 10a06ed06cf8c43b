package com.ralvotor.whitelabel.EPaper;

import base.core.common.utils.ads.AdManager;

/** Once the previous issues' ad request is over, the ad above the clips loads. */
class RecentIssuesAdLoadListener implements AdManager.AdLoadListener {
    private final TitleDescriptionActivity activity;

    RecentIssuesAdLoadListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoadFinished(boolean filled) {
        activity.loadRecentClipsAd();
    }
}
