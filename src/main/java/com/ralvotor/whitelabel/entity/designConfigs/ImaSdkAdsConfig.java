package com.ralvotor.whitelabel.entity.designConfigs;

/** Video ads before a stream: whether they are on and the ad tag asked for. */
public class ImaSdkAdsConfig {
    public boolean imaAdsEnable;
    public String adCode;

    public boolean isImaAdsEnable() {
        return imaAdsEnable;
    }

    public String getAdCode() {
        return adCode;
    }
}
