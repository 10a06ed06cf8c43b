package com.ralvotor.whitelabel.entity.designConfigs;

public class AdConfig {
    public boolean enable;
    public String adUnitID;

    public boolean isEnable() {
        return enable;
    }

    public String getAdUnitID() {
        return adUnitID;
    }
}
