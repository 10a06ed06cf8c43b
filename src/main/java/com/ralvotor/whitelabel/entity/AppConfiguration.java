/*
 * Loads one AppConfiguration from the JSON asset with Gson, matching fields to keys by name. It
 * then derives the static backend URLs from backendUrl. getInstance(Context) must run before the
 * no-argument getInstance or any static URL is used, since both are null until then. Later calls
 * only refresh the stored application context. setBackendUrl can repoint every URL afterwards, but
 * only once the instance exists.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.FeedActivities.FeedSection;
import com.ralvotor.whitelabel.entity.designConfigs.DesignConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvSettingsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's configuration, read with Gson from assets/app_config.json the first time it is asked
 * for. The backend's URLs all start at its backendUrl.
 */
public class AppConfiguration {
    static final String CONFIG_FILE = "app_config.json";

    /**
     * Gson skips static fields by default, so these are never read from the JSON; setBackendUrl is
     * the only thing that fills them here.
     */
    public static String API_BASE_STAGING;
    public static String API_BASE_POSTREQ;
    public static String BUILD_BASED_BASE_API;
    public static String GET_USER_ACTIVITIES;
    public static String FULL_MATCH_DETAIL_URL;
    public static String WEATHER;
    public static String userShelfApi;
    public static String addCartUrl;
    public static String ALL_ISSUE_URL;
    public static String SINGLE_TITLE_CLIPS_URL;
    public static String SAVE_TITLE_FOR_SUBSCRIBE_API;
    public static String LAST_ACTIVE_SUBSCRIBER_API;
    /** The package whose store page the feedback cell opens; empty: the app's own. */
    public static String appTestPackageName = "";

    private static AppConfiguration instance;
    /**
     * transient, so Gson neither reads nor writes it; it is set again on every
     * getInstance(Context).
     */
    private transient Context context;

    public String backendUrl;
    /** The video-feed library's feed server. */
    public String videoFeedUrl;
    public String websiteKey;
    public String websiteId;
    public boolean ePaperEnabled;
    public String appWideLogo;
    public String feedbackEmail;
    /** The site's address, which shares point to. */
    public String appUrl;
    public String appName;
    /** Text removed from e-paper title names before they are shown. */
    public String prefixStringToRemove = "";
    public String sufixStringToRemove = "";
    /**
     * Gson builds the object through its no-argument constructor, so a key missing from the JSON
     * keeps the default written here.
     */
    public String NO_NETWORK_TOAST = "No Internet Connection";
    public boolean pushNotificationEnabled;
    public LiveTvConfig liveTvConfig;
    public LiveTvSettingsConfig liveTvSettingsConfig;
    /**
     * These empty lists stay in place when the JSON has no such key.
     */
    public ArrayList<FeedSection> languages = new ArrayList<>();
    public ArrayList<String> defaultPushTopics = new ArrayList<>();
    public DesignConfig design = new DesignConfig();
    public PlatformConfig platFormConfig = new PlatformConfig();
    public PremiumFeaturesConfig premiumFeaturesConfig;
    public ArrayList<UserActivities> likesActivities = new ArrayList<>();
    public ArrayList<UserActivities> disLikesActivities = new ArrayList<>();
    public ArrayList<UserActivities> commentActivities = new ArrayList<>();
    public ArrayList<UserActivities> reviewActivities = new ArrayList<>();

    /** The configuration read before; null until a screen has read it with a context. */
    public static AppConfiguration getInstance() {
        return instance;
    }

    public static synchronized AppConfiguration getInstance(Context context) {
        if (instance == null) {
            // try-with-resources closes the asset stream whether parsing succeeds or fails.
            try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
                instance = new Gson().fromJson(reader, AppConfiguration.class);
            } catch (Exception e) {
                throw new IllegalStateException("The app's configuration cannot be read", e);
            }
            // URLs are derived only on first load; later calls reuse them unless setBackendUrl is
            // called again.
            setBackendUrl(instance.backendUrl);
        }
        // Refreshed on each call, so isNetworkAvailable uses the latest context passed in, kept as
        // the application context.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Points every backend URL at the given server, e.g. "http://127.0.0.1:8765/". */
    public static void setBackendUrl(String base) {
        // Needs the instance; called before getInstance(Context) it throws NullPointerException.
        instance.backendUrl = base;
        API_BASE_STAGING = base;
        API_BASE_POSTREQ = base;
        BUILD_BASED_BASE_API = base;
        GET_USER_ACTIVITIES = base + "v1/useractivities/token/";
        FULL_MATCH_DETAIL_URL = base + "v1/cricket/match/";
        WEATHER = base + "v1/weather/city/";
        userShelfApi = base + "v1/shelf/check/";
        addCartUrl = base + "v1/cart/add";
        ALL_ISSUE_URL = base + "v1/content/allissues/title_id/";
        SINGLE_TITLE_CLIPS_URL = base + "v1/content/clips/title_id/";
        SAVE_TITLE_FOR_SUBSCRIBE_API = base + "v1/push/savetitle/title_id/";
        LAST_ACTIVE_SUBSCRIBER_API = base + "v1/subscription/lastactive/title_id/";
    }

    public LiveTvConfig getLiveTvConfig() {
        return liveTvConfig;
    }

    public LiveTvSettingsConfig getLiveTvSettingsConfig() {
        return liveTvSettingsConfig;
    }

    public PremiumFeaturesConfig getPremiumFeaturesConfig() {
        return premiumFeaturesConfig;
    }

    public boolean isPushNotificationEnabled() {
        return pushNotificationEnabled;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Paid features: whether reading needs a login and whether user activities are fetched. */
    public static class PremiumFeaturesConfig {
        /**
         * A key missing from the JSON leaves false, so no login is required.
         */
        public boolean shouldShowLogin;
        public boolean postActivities;

        public boolean isShouldShowLogin() {
            return shouldShowLogin;
        }

        public boolean isPostActivities() {
            return postActivities;
        }
    }
}
