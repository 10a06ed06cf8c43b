package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.AppAdsConfig;

/** What the platform offers this app: features, ads, the video SDK, e-paper and cast. */
public class PlatformConfig {
    public FeaturesConfig featuresConfig = new FeaturesConfig();
    public AppAdsConfig appAdsConfig = new AppAdsConfig();
    public boolean isFireworkExist;
    public String fireworkClientId;
    public int ePaperLogin;
    public String ePaperTitleId;
    public String castRecieverAppId;
    public String googlePlaceApiKey;

    public String getGooglePlaceApiKey() {
        return googlePlaceApiKey;
    }
}
