/*
 * Feature switches, kept as public fields. Several nested types extend SectionConfig and add
 * getters that read its inherited flag. Only vidgyorConfig is created up front. Every other object
 * field stays null until it is filled, so its getter can return null.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;

/** The app's optional features, each switched on or off by the configuration. */
public class FeaturesConfig {
    public boolean isBreakingNewsEnabled;
    public boolean isShortNewsCategorySwipe;
    public boolean isShortNewsApp;
    public boolean isRecentStoriesEnabled;
    public boolean isSavedArticle;
    public boolean isHideToolbar;
    public boolean isChromeCast;
    public boolean isReadStoryFeatureEnabled;
    public SectionConfig pollsConfig;
    public PersonalisationConfig personalisationConfig;
    public SectionConfig notificationHub;
    public SectionConfig horoscope;
    public SectionConfig weatherConfig;
    public MultipleSitesConfig multipleSitesConfig;
    public PopularNewsConfig popularNewsConfig;
    public AutoNotificationConfig autoNotificationConfig;
    public SectionConfig goodNewsConfig;
    public SectionConfig fabricationConfig;
    public UnreadNewsConfig unreadNews;
    public SodyoConfig sodyoConfig;
    /**
     * Created here, so getVidgyorConfig is never null unless null is assigned.
     */
    public VidgyorConfig vidgyorConfig = new VidgyorConfig();
    public FeedbackConfig feedbackConfig;
    public ReadAfterLoginConfig readAfterLoginConfig;

    public SectionConfig getGoodNewsConfig() {
        return goodNewsConfig;
    }

    public SectionConfig getFabricationConfig() {
        return fabricationConfig;
    }

    public UnreadNewsConfig getUnreadNews() {
        return unreadNews;
    }

    public SodyoConfig getSodyoConfig() {
        return sodyoConfig;
    }

    public VidgyorConfig getVidgyorConfig() {
        return vidgyorConfig;
    }

    /**
     * This type has no getters, so callers read its fields directly.
     */
    public static class MultipleSitesConfig {
        public boolean isMultipleSitesEnabled;
        public String titleMultipleSites;
    }

    /** The daily popular-news notification, at "HH:mm". */
    public static class PopularNewsConfig extends SectionConfig {
        /**
         * The time is kept as a string and not parsed here.
         */
        public String time;

        public String getTime() {
            return time;
        }
    }

    /**
     * Both values are kept as strings, so callers convert the sync time and the percentage
     * themselves.
     */
    public static class AutoNotificationConfig extends SectionConfig {
        public String syncTime;
        public String scorePercentage;

        public String getSyncTime() {
            return syncTime;
        }

        public String getScorePercentage() {
            return scorePercentage;
        }
    }

    public static class UnreadNewsConfig extends SectionConfig {
        /**
         * Returns the inherited enable flag, not status, even though SectionConfig holds both.
         */
        public boolean isUnreadNewsEnable() {
            return enable;
        }
    }

    public static class SodyoConfig extends SectionConfig {
        public String apiKey;
        public String qrTitleOnSlider;
        public String icon;

        /**
         * Reads enable, the same flag as isEnable, under a feature-specific name.
         */
        public boolean isSodyoEnabled() {
            return enable;
        }

        public String getApiKey() {
            return apiKey;
        }

        public String getQrTitleOnSlider() {
            return qrTitleOnSlider;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Does not extend SectionConfig, so it has only its own flag and no title.
     */
    public static class VidgyorConfig {
        public boolean isVidgyorEnable;

        /**
         * The field and this method share a name. Java allows this because fields and methods live
         * in separate namespaces.
         */
        public boolean isVidgyorEnable() {
            return isVidgyorEnable;
        }
    }
}
