package com.ralvotor.whitelabel.FeedActivities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.LocationHelper;
import com.ralvotor.whitelabel.other.utilities.LoginManager2;
import com.ralvotor.whitelabel.weather.WeatherCard;
import com.ralvotor.whitelabel.weather.WeatherLoader;

import lib.appkit.base.utils.log.Logger;
import lib.appkit.base.utils.task.BackgroundWorker;
import lib.iconfont.core.drawable.FontIconDrawable;
import lib.iconfont.core.drawable.FontIcons;
import lib.video.player.live.LivePlayerManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home feed screen. It builds the toolbar actions from config and receives weather, location,
 * Google API connection and MVP callbacks.
 */
public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener, LocationListener, GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {
    /**
     * Static, so one list is shared by every instance of this screen and outlives any single
     * instance for the life of the process.
     */
    public static ArrayList<Category> categories =
        new ArrayList<>();
    private String logTag;
    private PersonalisationConfig personalisationConfig;
    private DrawerLayout drawerLayout;
    RelativeLayout menuLayout;
    private LinearLayout parentLayout;
    String searchQuery = "";
    MainActivityNewDesign activity;
    private BackgroundWorker backgroundWorker;
    private boolean waitingForLocation;
    private Category category;
    private Handler handler;
    private RelativeLayout bottomStripLayout2;
    private ToolbarConfig toolbarConfig;
    private MenuConfig menuConfig;
    private MenuItem menuItem;
    String themeColor;
    ViewPager viewPager;
    FeedPagerAdapter pagerAdapter;
    private HashMap<String, ToolbarModel> toolbarModelMap;
    private AdConfig adConfig;
    private FeaturesConfig featuresConfig;

    /**
     * Runs push registration off the main thread. Any exception is printed and swallowed, so a
     * registration failure never stops the screen from starting.
     */
    private class PushRegistrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Registration is skipped entirely when there is no token or no network. This task
                // does not try again later.
                if (PushConfig.pushToken != null && !TextUtils.isEmpty(PushConfig.pushToken) && Helper.isNetworkAvailable(getApplicationContext()))
                    initPushNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
    private LoginManager2 userSession;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfiguration.getInstance().platFormConfig.isFireworkExist) {
            initFirework();
        }
        initConfig();

        Logger.debug(logTag, "onCreate() " + MainActivityNewDesign.class.getSimpleName());
        new PushRegistrationTask().execute();
        // Only "TopTabsPagerMenu" and "TabBarMenu" get the tabs layout. Any other type, and any
        // exception while reading menuConfig.type (such as a null config or type), falls back to
        // the default layout.
        try {
            if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                setContentView(com.dh.android.R.layout.activity_main_tabs_menu);
            }else {
                setContentView(com.dh.android.R.layout.activity_main_new_design);
            }
        }catch (Exception e){
            setContentView(com.dh.android.R.layout.activity_main_new_design);
        }
        // The session check runs when e-paper login is 1 or premium config asks for login.
        // userSession is created here only on first need, and an existing login is invalidated.
        if (AppConfiguration.getInstance(activity).platFormConfig.ePaperLogin == 1 || (AppConfiguration.getInstance().getPremiumFeaturesConfig() !=null && AppConfiguration.getInstance().getPremiumFeaturesConfig().isShouldShowLogin())) {
            if (userSession == null)
                userSession = new LoginManager2(activity);
            if (userSession.isLoggedIn()) {
                invalidateSession();
            }
        }

        personalisationConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig;
        if(personalisationConfig != null && personalisationConfig.isEnable()) {
            checkPersonalisedFeedExpiry();
        }

        // This must follow setContentView, because findViewById returns null until a layout is
        // set.
        drawerLayout = (DrawerLayout) findViewById(com.dh.android.R.id.drawer_layout);

        setupViews();
        setupMenu();

        if (Helper.shouldCheckAppUpgrade(activity)) {
            // The read is wrapped so a missing design or upgrade config leaves appUpgradeConfig
            // null, and then neither upgrade check runs.
            AppUpgradeConfig appUpgradeConfig = null;
            try {
                appUpgradeConfig = AppConfiguration.getInstance(activity).design.appUpgradeConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any trigger type except "other" uses checkAppUpdates2. "other" falls back to
            // Helper.checkAppUpgrade, but only when a package name is configured.
            if (appUpgradeConfig != null && !appUpgradeConfig.getTriggerType().equals("other")) {
                checkAppUpdates2();
            } else if (appUpgradeConfig != null && !TextUtils.isEmpty(appUpgradeConfig.getPackageName())) {
                Helper.checkAppUpgrade(activity);
            }

        }
        logHomeScreenView();
        loadNativeAds();
        refreshConfig();
        // The Google API client is built only when weather is configured and enabled.
        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig != null && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()) {
            buildGoogleApiClient();
        }
        // Location is requested only while Helper reports it has not been requested yet.
        if (!Helper.getInstance().isLocationRequested(activity)) {
            LocationHelper locationHelper = new LocationHelper(this);
            locationHelper.requestLocation(this);
        }
        // A missing "session_expired" extra reads as false, so the dialog appears only when a
        // caller sets it to true.
        if (getIntent()!=null && getIntent().getBooleanExtra ("session_expired",false)){
            Logger.debug(logTag, "onCreate() " + getIntent().getBooleanExtra("session_expired", false));
            showSessionExpiredDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the sliding drawer is open, returning true before adding any items leaves the
        // toolbar without actions behind the drawer.
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            if (drawerLayout.isDrawerOpen(menuLayout)) {
                return true;
            }
        }
        // iconsColor is parsed before the default-color override is checked. An unparseable value
        // throws IllegalArgumentException even when the default color would have replaced it.
        int color = Color.parseColor(toolbarConfig.iconsColor);
        if (Helper.getInstance().shouldUseDefaultIconColor(activity)) {
            color = activity.getResources().getColor(com.dh.android.R.color.toolbar_icon_color);
        }

        FontIconDrawable searchIcon = new FontIconDrawable(this, FontIcons.Icon.fa_search);
        searchIcon.setIconColor(color);
        searchIcon.setActionBarSize();

        FontIconDrawable newsReadIcon = new FontIconDrawable(this, FontIcons.Icon.fa_newspaper_o);
        newsReadIcon.setIconColor(color);
        newsReadIcon.setActionBarSize();

        Drawable languageIcon = getResources().getDrawable(com.dh.android.R.drawable.change_language);
        // mutate() keeps the color filter from tinting other uses of the same resource drawable,
        // which share state.
        languageIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // Left untinted, so the live TV icon keeps its own colors.
        Drawable liveTv = getResources().getDrawable(com.dh.android.R.drawable.live_tv_icon);

        FontIconDrawable ePaperIcon = new FontIconDrawable(this, FontIcons.Icon.fa_newspaper_o);
        ePaperIcon.setIconColor(color);
        ePaperIcon.setActionBarSize();

        Drawable popularNewsMD = new IconDrawable(activity, MaterialIcons.md_trending_up)
            .color(color)
            .actionBarSize();


        FontIconDrawable horoscopeIcon = new FontIconDrawable(this, FontIcons.Icon.fa_sun_o);
        horoscopeIcon.setIconColor(color);
        horoscopeIcon.setActionBarSize();


        FontIconDrawable notificationIcon = new FontIconDrawable(this, FontIcons.Icon.fa_bell);
        notificationIcon.setIconColor(color);
        notificationIcon.setActionBarSize();

        FontIconDrawable savedIcon = new FontIconDrawable(this, FontIcons.Icon.fa_bookmark_o);
        savedIcon.setIconColor(color);
        savedIcon.setActionBarSize();


        Drawable menuBar2 = new IconDrawable(activity, MaterialIcons.md_settings)
            .color(color)
            .actionBarSize();

        FontIconDrawable crime = new FontIconDrawable(this, FontIcons.Icon.fa_hacker_news);
        crime.setIconColor(color);
        crime.setActionBarSize();

        Drawable pollMenu = new IconDrawable(activity, MaterialIcons.md_poll).color(color).actionBarSize();

        FontIconDrawable userFeed = new FontIconDrawable(activity, FontIcons.Icon.fa_feed);
        userFeed.setIconColor(color);
        userFeed.setActionBarSize();

        FontIconDrawable goodNewsFeed = new FontIconDrawable(activity, FontIcons.Icon.fa_smile_o);
        goodNewsFeed.setIconColor(color);
        goodNewsFeed.setActionBarSize();


        // The e-paper icon is a bitmap resource for one package and the font icon for all others.
        // The theme-aware getDrawable overload needs API 21.
        Drawable eFeed;
        if (getPackageName().equalsIgnoreCase("com.example.apps.alpha")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                eFeed = getResources().getDrawable(com.dh.android.R.drawable.epaper, activity.getTheme());
            } else {
                eFeed = getResources().getDrawable(com.dh.android.R.drawable.epaper);
            }
        } else {
            eFeed = ePaperIcon;
        }

        // This package draws the e-paper and search icons in themeColor instead of the toolbar
        // icon color, replacing both icons chosen above. themeColor must parse as a color.
        if (getPackageName().equalsIgnoreCase("com.example.apps.beta")) {
            FontIconDrawable statesmanIcon = new FontIconDrawable(this, FontIcons.Icon.fa_newspaper_o);
            statesmanIcon.setIconColor(Color.parseColor(themeColor));
            statesmanIcon.setActionBarSize();
            eFeed = statesmanIcon;
            searchIcon = new FontIconDrawable(this, FontIcons.Icon.fa_search);
            searchIcon.setIconColor(Color.parseColor(themeColor));
            searchIcon.setActionBarSize();
        }

        // Category items are added before any toolbar action.
        addCategoryMenuItems(menu, crime);
        // Each action needs both its config flag and a matching toolbarModelMap key. The integers
        // passed are distinct across all actions here (1 to 21, with gaps), and they do not follow
        // the order of the calls.
        if(toolbarConfig.getToolbarOrTabBarActions().isSearch && toolbarModelMap.containsKey("search")) {
            addActionItem(menu, searchIcon, toolbarModelMap.get("search"), 1, "Search");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isUnreadArticle && featuresConfig != null && featuresConfig.getUnreadNews() != null && featuresConfig.getUnreadNews().isUnreadNewsEnable() && toolbarModelMap.containsKey("unread_article")) {
            addActionItem(menu, newsReadIcon, toolbarModelMap.get("unread_article"), 21, featuresConfig.getUnreadNews().getTitle());
        }

        // Language selection is offered only on API 21 and above.
        if (toolbarConfig.getToolbarOrTabBarActions().isChooseLanguage && toolbarModelMap.containsKey("choose_language") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addActionItem(menu, languageIcon, toolbarModelMap.get("choose_language"), 2, "Select Language");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isLiveTv && toolbarModelMap.containsKey("livetv")) {
            addActionItem(menu, liveTv, toolbarModelMap.get("livetv"), 3, "Live TV");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isEPaper && toolbarModelMap.containsKey("epaper")) {
            addActionItem(menu, eFeed, toolbarModelMap.get("epaper"), 4, "E-Paper");
        }

        // Because && short-circuits, popularNewsConfig is read only when isPopularPost is set, and
        // it must be non-null then. The same holds for pollsConfig and personalisationConfig
        // below.
        if (toolbarConfig.getToolbarOrTabBarActions().isPopularPost && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.popularNewsConfig.isEnable() && toolbarModelMap.containsKey("popularPost")) {
            addActionItem(menu, popularNewsMD, toolbarModelMap.get("popularPost"), 5, "Popular News");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isPoll && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.isEnable() && toolbarModelMap.containsKey("poll")) {
            addActionItem(menu, pollMenu, toolbarModelMap.get("poll"), 13, AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.getTitle());
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isUserFeed && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.isEnable() && toolbarModelMap.containsKey("userFeed")) {
            addActionItem(menu, userFeed, toolbarModelMap.get("userFeed"), 14, AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.getTitle());
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isGoodNews && featuresConfig != null && featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable() && toolbarModelMap.containsKey("good_news")) {
            addActionItem(menu, goodNewsFeed, toolbarModelMap.get("good_news"), 15, featuresConfig.getGoodNewsConfig().getTitle());
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isSodyo && featuresConfig != null && featuresConfig.getSodyoConfig() != null && featuresConfig.getSodyoConfig().isSodyoEnabled() && toolbarModelMap.containsKey("sodyo")) {
            addActionItem(menu, null, toolbarModelMap.get("sodyo"), 20, featuresConfig.getSodyoConfig().getQrTitleOnSlider());
        }

        Logger.debug(logTag, "toolbar model: " + toolbarModelMap);
        // With SSO enabled, a logged-out session shows Login (17), and any other state shows
        // logout (18) and user (19). A null userSession fails this test and so takes the logged-in
        // branch.
        if (AppConfiguration.getInstance().design.getSsoLogin()!=null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && userSession != null && !userSession.isLoggedIn()) {
            Logger.debug(logTag, "user is logged out");
            if (toolbarConfig.getToolbarOrTabBarActions().isLoginFeature && toolbarModelMap.containsKey("login")) {
                // Context.getDrawable(int) needs API 21. Older versions add the same item with no
                // icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable login = activity.getDrawable(com.dh.android.R.drawable.ic_account_box_black_24dp);
                    addActionItem(menu, login, toolbarModelMap.get("login"), 17, "Login");
                } else {
                    addActionItem(menu, null, toolbarModelMap.get("login"), 17, "Login");
                }


            }
        } else if (AppConfiguration.getInstance().design.getSsoLogin()!=null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
            Logger.debug(logTag, "user is logged in");
            if (toolbarConfig.getToolbarOrTabBarActions().isLogoutFeature) {
                if (toolbarModelMap.containsKey("logout")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable logOut = activity.getDrawable(com.dh.android.R.drawable.ic_account_box_black_24dp);
                        addActionItem(menu, logOut, toolbarModelMap.get("logout"), 18, "GUEST");

                    } else {
                        addActionItem(menu, null, toolbarModelMap.get("logout"), 18, "GUEST");
                    }

                }
                if (toolbarModelMap.containsKey("user")) {
                    ToolbarModel toolbarModel = toolbarModelMap.get("user");
                    // A profile URL stored as the text "null" counts as absent. setIcon changes
                    // the model held in toolbarModelMap, so the chosen icon stays on it for later
                    // menu rebuilds.
                    if (userSession != null && userSession.getProfileImageUrl() != null && !userSession.getProfileImageUrl().equalsIgnoreCase("null")) {
                        Logger.debug(logTag, "profile path: " + userSession.getProfileImageUrl());
                        toolbarModel.setIcon(userSession.getProfileImageUrl());
                    } else {
                        toolbarModel.setIcon("http://cdn.example/avatar/default.png");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable ic_account_box_black_24dp = activity.getDrawable(com.dh.android.R.drawable.ic_account_box_black_24dp);
                        addActionItem(menu, ic_account_box_black_24dp, toolbarModel, 19, "User");
                    } else {
                        addActionItem(menu, null, toolbarModel, 19, "User");
                    }
                }
            }
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isHoroscope && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.horoscope.isStatus() && toolbarModelMap.containsKey("horoscope")) {
            addActionItem(menu, horoscopeIcon, toolbarModelMap.get("horoscope"), 7, "Today's Horoscope");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isNotificationHub && toolbarModelMap.containsKey("notification_hub")) {
            addActionItem(menu, notificationIcon, toolbarModelMap.get("notification_hub"), 8, "Notification Hub");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isFavourite && toolbarModelMap.containsKey("favourite")) {
            addActionItem(menu, savedIcon, toolbarModelMap.get("favourite"), 9, "Saved Articles");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isSetting && toolbarModelMap.containsKey("setting")) {
            addActionItem(menu, menuBar2, toolbarModelMap.get("setting"), 10, "Settings");
        }
        // News For Me also needs the remote-config preference flag, which reads as false when it
        // has never been stored.
        if (toolbarConfig.getToolbarOrTabBarActions().isNewsForMe && Helper.getBooleanPreference(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", Boolean.FALSE)) {
            if(toolbarModelMap.containsKey("news_for_me")){
                addActionItem(menu, null, toolbarModelMap.get("news_for_me"), 16,"News For Me");
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Has the public void (View) signature that android:onClick in a layout requires.
     */
    public void onChooseCategoriesTapped(View v) {
        resolvePreferredCategory(true);
    }

    /*
     * Shows the breaking news strip when the refresh broadcast arrives */
    private final BroadcastReceiver refreshReceiver =
        new BroadcastReceiver() {
            @Override
            public void onReceive(
                Context context,
                Intent intent) {
                showBreakingNews(
                    true);
            }
        };

    @Override
    protected void onDestroy() {
        // Pending handler callbacks are removed so none run after the screen is destroyed. Nulling
        // the handler makes a repeat call skip this block.
        if (backgroundWorker != null)
            backgroundWorker.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Live players are released only when Vidgyor is enabled. super.onDestroy() runs last,
        // after this screen's own cleanup.
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig() != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
            LivePlayerManager.releaseAll();
        }


        super.onDestroy();
    }


    // Saves the resolved city for the weather card once and refreshes the current page
    @Override
    public void onLocationChanged(Location location) {
        // The flag is cleared even when no valid locality was resolved, so later location updates
        // are ignored either way.
        if (waitingForLocation) {
            String locality = getLocality2(location);
            if (Helper.isValidString(locality)) {
                // The page shown in viewPager must be a CategoryFeedFragment, or this cast throws
                // ClassCastException.
                Helper.saveStringPreference(activity, WeatherCard.class.getName(), "CITY", locality);
                ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshWeather();
            }
            waitingForLocation = false;
        }
    }


    /**
     * Deletes all stored search entries on a background thread, keeping database work off the main
     * thread. onPostExecute adds nothing after the delete.
     */
    class AsyncTask_Clear_Search_Data extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(activity).searchDao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
