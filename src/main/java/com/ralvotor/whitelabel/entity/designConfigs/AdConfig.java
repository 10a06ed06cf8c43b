/*
 * The settings of one ad slot, read through getters. Width and height are kept as strings, not
 * numbers.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * enable is false until it is set, so a slot with no config is off.
 */
public class AdConfig {
    public boolean enable;
    public String adUnitID;
    public String pubmaticAdUnitID;
    public String width;
    public String height;
    public String adType;

    public boolean isEnable() {
        return enable;
    }

    public String getAdUnitID() {
        return adUnitID;
    }

    public String getPubmaticAdUnitID() {
        return pubmaticAdUnitID;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getAdType() {
        return adType;
    }
}
