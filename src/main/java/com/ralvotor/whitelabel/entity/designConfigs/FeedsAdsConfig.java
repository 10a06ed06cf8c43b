/*
 * Ad settings for feeds: a native-ads switch and a sticky banner slot.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

public class FeedsAdsConfig {
    public boolean nativeAdsEnabled;
    public AdConfig stickyBannerAdConfig;

    public AdConfig getStickyBannerAdConfig() {
        return stickyBannerAdConfig;
    }
}
