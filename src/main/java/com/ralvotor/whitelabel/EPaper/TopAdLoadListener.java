package com.ralvotor.whitelabel.EPaper;

import base.core.common.utils.ads.AdManager;

/** Once the top ad's request is over, the ad above the previous issues loads. */
class TopAdLoadListener implements AdManager.AdLoadListener {
    private final TitleDescriptionActivity activity;

    TopAdLoadListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoadFinished(boolean filled) {
        activity.loadRecentIssuesAd();
    }
}
