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
    /** E-paper: the viewer's settings, push for titles read, the shelf's key and digicase currencies. */
    public boolean isHdEpaper;
    public boolean shouldEnableClipInViewer;
    public boolean shouldEnableClipInViewerForFreeVolume;
    public boolean shouldSubscribeTitle;
    public String whiteLabelKeyForShelf;
    public MultiCurrencyDigiCase multiCurrencyDigiCase;

    public static class MultiCurrencyDigiCase {
        public boolean multiCurrencyDigiCaseEnabled;

        public boolean isMultiCurrencyDigiCaseEnabled() {
            return multiCurrencyDigiCaseEnabled;
        }
    }

    public AppAdsConfig getAppAdsConfig() {
        return appAdsConfig;
    }

    public MultiCurrencyDigiCase getMultiCurrencyDigiCase() {
        return multiCurrencyDigiCase;
    }

    public boolean isShouldEnableClipInViewer() {
        return shouldEnableClipInViewer;
    }

    public boolean isShouldEnableClipInViewerForFreeVolume() {
        return shouldEnableClipInViewerForFreeVolume;
    }

    public boolean shouldSubscribeTitle() {
        return shouldSubscribeTitle;
    }

    public String getWhiteLabelKeyForShelf() {
        return whiteLabelKeyForShelf;
    }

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
