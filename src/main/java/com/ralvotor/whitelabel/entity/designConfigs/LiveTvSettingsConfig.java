package com.ralvotor.whitelabel.entity.designConfigs;

/** The Live TV stream's own URL and its type. */
public class LiveTvSettingsConfig {
    public String type;
    public String liveTvUrl;
}
