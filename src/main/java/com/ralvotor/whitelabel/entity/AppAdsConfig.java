package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;

public class AppAdsConfig {
    public FeedsAdsConfig feedsAdsConfig;
    public ImaSdkAdsConfig imaSdkAdsConfig;

    public ImaSdkAdsConfig getImaSdkAdsConfig() {
        return imaSdkAdsConfig;
    }
}
