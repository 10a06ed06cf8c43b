package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;

public class AppAdsConfig {
    public FeedsAdsConfig feedsAdsConfig;
}
