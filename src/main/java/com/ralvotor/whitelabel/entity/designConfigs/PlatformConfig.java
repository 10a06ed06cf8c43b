package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;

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
    public boolean liveTvFromApi;
    public String liveTvApi;

    public boolean isLiveTvFromApi() {
        return liveTvFromApi;
    }

    /** The live-TV API, on the backend unless the configuration names a full URL. */
    public String getLiveTvApi() {
        return liveTvApi.startsWith("http") ? liveTvApi : AppConfiguration.API_BASE_STAGING + liveTvApi;
    }

    public String getGooglePlaceApiKey() {
        return googlePlaceApiKey;
    }
}
