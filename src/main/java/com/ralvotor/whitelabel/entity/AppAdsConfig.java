/*
 * Groups the app's ad settings: feed ads, IMA SDK ads, and the nested e-paper block. Its public
 * fields stay null until something sets them.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;

public class AppAdsConfig {
    public FeedsAdsConfig feedsAdsConfig;
    public ImaSdkAdsConfig imaSdkAdsConfig;
    /**
     * The only one of the three blocks whose type is declared here.
     */
    public EpaperAdsConfig epaperAdsConfig;

    /** The e-paper screens' ads: on or off, and the programmatic slots. */
    public static class EpaperAdsConfig {
        public boolean status;
        public ProgrammaticAdsConfig programmaticAdsConfig;

        public ProgrammaticAdsConfig getProgrammaticAdsConfig() {
            return programmaticAdsConfig;
        }
    }

    public ImaSdkAdsConfig getImaSdkAdsConfig() {
        return imaSdkAdsConfig;
    }
}
