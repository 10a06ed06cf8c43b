package com.ralvotor.whitelabel.entity.designConfigs;

/** The banner slots of the e-paper title page: above the cover, the previous issues and the clips. */
public class ProgrammaticAdsConfig {
    public AdConfig topAdConfig;
    public AdConfig recentIssueAdConfig;
    public AdConfig recentClipsAdConfig;
}
