package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.AmazonClientException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dh.android.R;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.appbar.AppBarLayout;
import com.velsalin.fireworklibrary.FwSDK;
import com.velsalin.fireworklibrary.SdkStatus;
import com.velsalin.fireworklibrary.VideoPlayerConfig;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.LoginManager2;
import com.ralvotor.whitelabel.other.utilities.ScreenHelper;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {

    // <editor-fold desc="Declaration">

    public static ArrayList<Category> categories = new ArrayList<>();
    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    public static int categoryMenuIdOffset = 100;
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    MvpView presenter;
    String searchQuery = "";
    MainActivityNewDesign activity;
    ArrayList<Category> allCategories;
    ProgressBar progressBar;
    int[] tabIndexes;
    ViewPager viewPager;
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent content is ignored; any broadcast this receiver gets refreshes breaking
            // news.
            showBreakingNews(true);
        }
    };
    private Category lastCategory;
    private ArrayList<Category> homeCategories;
    private HashMap<String, ToolbarModel> toolbarModelMap;
    private ExpandableListView drawerList;
    private Category selectedCategory;
    private String logTag;
    private LoginManager2 userSession;
    private DrawerMenuAdapter categoryAdapter;
    private Integer selectedPosition;
    private GoogleApiClient googleApiClient;
    private RelativeLayout bottomStripLayout2;
    private TextView bottomStripLabel4;
    private MenuConfig menuConfig;
    private ToolbarConfig toolbarConfig;
    private boolean isLoggedIn;
    private FeaturesConfig featuresConfig;

    private Category allCategory;
    RelativeLayout menuLayout;
    RelativeLayout contentLayout;
    String themeColor;
    private boolean firstTimeBrief;
    private MediaRouteButton castButton;
    private CastContext castContext;
    private ImageView menuIcon;
    private MenuItem ssoMenuItem;
    private MenuItem favouriteItem;
    private MenuItem homeItem;
    private MenuItem firstMenuItem;
    private ScreenHelper appUtilities;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;

    private AppBarLayout appBarLayout;

    // </editor-fold>

    // <editor-fold desc="DB">
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // The database clear runs off the main thread.
            AppDatabase.getInstance(activity).personalisedFeedDao().clear();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    // </editor-fold>

    private void loadMenuIcon(final MenuItem item, Drawable icon, String url, final int type) {

        dev.common.app.kit.log.Logger.debug(logTag, "setMenuItem: " + url);
        try {

            // The request is tied to this activity's lifecycle, and the callback runs later on the
            // main thread.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
            requestBuilder.load(url);
            // The bundled icon is both placeholder and error image, so the item keeps an icon
            // while loading and when the URL fails. The catch only covers errors raised while
            // building the request.
            requestBuilder.placeholder(icon)
                    .error(icon)
                    .diskCacheStrategy(DiskCacheStrategy.a_4)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            // Item 18 is the SSO item; for logged-in users its icon is built separately
                            if (AppConfiguration.getInstance().design.getSsoLogin() != null
                                    && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()
                                    && userSession != null && userSession.isLoggedIn()
                                    && item.getItemId() == 18
                                    && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                                ssoMenuItem = item;
                                addUserIconMenuItem(resource, item, type);
                            } else {
                                item.setIcon(new BitmapDrawable(activity.getResources(), resource))
                                        .setShowAsAction(type);
                            }

                            // Item 19 also goes through the else branch above, so it gets the
                            // plain bitmap icon before the profile item is added.
                            if (AppConfiguration.getInstance().design.getSsoLogin() != null
                                    && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()
                                    && userSession != null && userSession.isLoggedIn()
                                    && item.getItemId() == 19
                                    && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                                addUserProfileMenuItem(resource, item, type);
                            }

                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupMenuView(GradientConfig gradientConfig, ExpandableListView drawerList) {

        // The dark theme ignores the configured menu colour and gradient. The light theme needs
        // colorForMenu to be a colour string that Color.parseColor accepts, such as "#RRGGBB".
        if (Helper.getInstance().isDarkTheme(activity)) {
            drawerList.setBackgroundColor(activity.getResources().getColor(R.color.colorSurface));
            menuLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorSurface));
        } else {
            drawerList.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
            if (gradientConfig != null && gradientConfig.gradientStatus) {
                try {
                    Helper.setMenuGradient(menuConfig, drawerList, menuLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                    menuLayout.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
                }
            } else {
                menuLayout.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
            }
        }
        // Removes the default expand arrow from the groups.
        drawerList.setGroupIndicator(null);
        drawerList.setOnGroupClickListener(new GroupClickHandler());
        drawerList.setOnChildClickListener(new ChildClickHandler());
    }

    private MenuItem addToolbarItem(Menu menu, Drawable drawable, ToolbarModel toolbarModel, int itemId) {
        MenuItem newsFeedMenuItem = menu.add(0, itemId, toolbarModel.getOrder(), "");
        // An invalid icon string or "default" keeps the bundled drawable. The item has an empty
        // title, and its position comes from the model's order.
        if (Helper.isValidString(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
            loadMenuIcon(newsFeedMenuItem, drawable, toolbarModel.getIcon(), MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            newsFeedMenuItem.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return newsFeedMenuItem;
    }

    /**
     * The "data" array is read before any list is cleared, so a response without it keeps the
     * previous lists. A failure while parsing entries leaves them partly filled, with no category
     * opened.
     */
    private void handleCategoriesResponse(JSONObject jObject) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONArray jArray = jObject.getJSONArray("data");
            // categories is static, so clearing it affects every holder of that list.
            homeCategories.clear();
            categories.clear();
            allCategories.clear();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                parseCategory(json_data, i);
            }
            restorePreferredCategories();

            // User activities are fetched only for logged-in users when post activities are
            // enabled.
            if (userSession.isLoggedIn() && AppConfiguration.getInstance().getPremiumFeaturesConfig().isPostActivities()) {
                fetchUserActivities();
            }
            ArrayList<Category> subCatList = null;

            // Only the first home category's subcategories are sorted, in place, by Category's
            // natural order.
            if (homeCategories != null && homeCategories.size() > 0) {
                subCatList = homeCategories.get(0).subCategories;
            }

            if (subCatList != null && subCatList.size() > 0) {
                Collections.sort(subCatList);
            }

            // The built-in feature entries and the drawer adapter are set up only for these two
            // menu types. Any other type leaves homeCategories with just the parsed entries and
            // the drawer adapter unchanged.
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {

                // This is reset first so that a missing platFormConfig leaves no stale value from
                // initConfig to be used below.
                featuresConfig = null;
                if (AppConfiguration.getInstance(activity).platFormConfig != null) {
                    featuresConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig;
                }

                // Drawer order follows the order of these appends: parsed categories, then the
                // enabled features in this fixed order, then epaper, saved articles, news for me,
                // settings, login or logout, and the QR entry last.
                if (featuresConfig != null) {

                    if (featuresConfig.getUnreadNews() != null && featuresConfig.getUnreadNews().isUnreadNewsEnable()) {

                        Category datumCategory = new Category("15", featuresConfig.getUnreadNews().getTitle(), "unreadArticle", "", new ArrayList<Category>(), "");
                        homeCategories.add(datumCategory);
                    }

                    if (featuresConfig.pollsConfig != null && featuresConfig.pollsConfig.isEnable()) {
                        Category datumCategory = new Category("10", featuresConfig.pollsConfig.getTitle(), "poll", "", new ArrayList<Category>(), "");
                        homeCategories.add(datumCategory);
                    }

                    if (featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable()) {
                        Category datumCategory = new Category("11", featuresConfig.getGoodNewsConfig().getTitle(), "goodnews", "", new ArrayList<Category>(), "");
                        homeCategories.add(datumCategory);
                    }

                    if (featuresConfig.getFabricationConfig() != null && featuresConfig.getFabricationConfig().isEnable()) {
                        Category datumCategory = new Category("12", featuresConfig.getFabricationConfig().getTitle(), "fabrication", "", new ArrayList<Category>(), "");
                        homeCategories.add(datumCategory);
                        dev.common.app.kit.log.Logger.debug(logTag2, "Fabrication");
                    }

                    if (featuresConfig.notificationHub != null && featuresConfig.notificationHub.isStatus()) {
                        Category Category = new Category("1", featuresConfig.notificationHub.getTitle(), "Notifications", "", new ArrayList<Category>(), "");
                        // Only this notifications entry is kept in allCategory.
                        allCategory = Category;
                        homeCategories.add(Category);
                    }

                    if (featuresConfig != null && featuresConfig.horoscope != null && featuresConfig.horoscope.isStatus()) {
                        Category datumCategory = new Category("7", featuresConfig.horoscope.getTitle(), "Today's Horoscope", "", new ArrayList<Category>(), "");
                        homeCategories.add(datumCategory);
                    }

                    if (featuresConfig.isRecentStoriesEnabled) {
                        Category Category = new Category("5", "Recent Stories", "Recent Stories", "", new ArrayList<Category>(), "");

                        homeCategories.add(Category);
                    }

                    if (featuresConfig.multipleSitesConfig != null && featuresConfig.multipleSitesConfig.isMultipleSitesEnabled) {
                        Category Category = new Category("8", featuresConfig.multipleSitesConfig.titleMultipleSites, "language", "", new ArrayList<Category>(), "");
                        homeCategories.add(Category);
                    }

                    if (featuresConfig.personalisationConfig != null && featuresConfig.personalisationConfig.isEnable()) {
                        Category datumCategory = new Category("9", featuresConfig.personalisationConfig.getTitle(), "userFeed", "", new ArrayList<Category>(), "");
                        homeCategories.add(datumCategory);
                    }
                }

                if (AppConfiguration.getInstance(activity).ePaperEnabled) {
                    Category epaper = new Category("2", getString(R.string.epaper), "epaper", "", new ArrayList<Category>(), "");
                    homeCategories.add(epaper);
                }
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isSavedArticle) {
                    Category fav = new Category("3", getString(R.string.saved_articles), "favorite", "", new ArrayList<Category>(), "");
                    homeCategories.add(fav);
                }

                if (AppConfiguration.getInstance().design.getNewsForMeConfig().isStatus() && Helper.getBooleanPref(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", false)) {
                    Category newsForMe = new Category("5", "News For Me", "newsforme", "https://www.pinclipart.com/picdir/middle/454-4545041_newspaper-png-icon-news-paper-logo-icon-clipart.png", new ArrayList<Category>(), "");
                    homeCategories.add(newsForMe);
                }

                Category settings = new Category("4", getString(R.string.settings), "settings", "", new ArrayList<Category>(), "");
                homeCategories.add(settings);
                // Login and logout share id "13" and type "ssologin", so click handling is the
                // same and only the title differs. The title shows the login state at the time the
                // response is handled.
                if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {

                    if (userSession != null && userSession.isLoggedIn()) {
                        Category logout = new Category("13", getString(R.string.logout), "ssologin", "", new ArrayList<Category>(), "");
                        homeCategories.add(logout);
                    } else {
                        Category login = new Category("13", getString(R.string.login), "ssologin", "", new ArrayList<Category>(), "");
                        homeCategories.add(login);
                    }

                }

                if ((featuresConfig.getSodyoConfig() != null) && featuresConfig.getSodyoConfig().isSodyoEnabled() && Helper.isValidString(featuresConfig.getSodyoConfig().getApiKey())) {
                    Category sodyoSetting = new Category("14", featuresConfig.getSodyoConfig().getQrTitleOnSlider(), "sodyo", featuresConfig.getSodyoConfig().getIcon(), new ArrayList<Category>(), "");
                    homeCategories.add(sodyoSetting);
                }


                // The adapter's change callback opens login or the profile.
                categoryAdapter = new DrawerMenuAdapter(activity, homeCategories, tabIndexes, new DrawerMenuAdapter.MenuChangeListener() {

                    @Override
                    public void onChange() {
                        openLoginOrProfile();

                    }
                });

                drawerList.setAdapter(categoryAdapter);
            }

            // With no entries, the content is shown and no category is opened.
            if (homeCategories.size() < 1) {

                contentLayout.setVisibility(View.VISIBLE);

            } else {

                // Two separate copies of the first entry are made, so the colour override below
                // changes only the category that is opened and not the stored selection. Both
                // copies share the same subCategories list.
                selectedCategory = new Category(homeCategories.get(0).categoryId, homeCategories.get(0).Name, homeCategories.get(0).type, homeCategories.get(0).icon, homeCategories.get(0).subCategories, homeCategories.get(0).link);
                final Category nCategory = new Category(homeCategories.get(0).categoryId, homeCategories.get(0).Name, homeCategories.get(0).type, homeCategories.get(0).icon, homeCategories.get(0).subCategories, homeCategories.get(0).link);
                selectedPosition = 0;
                /**
                 * Default category colour for one app build
                 */
                if (getPackageName().equalsIgnoreCase("com.example.news")) {
                    nCategory.categoryColor = "#EE6100";
                }
                openCategory(nCategory, 1, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addActionItem(Menu menu, Drawable drawable, ToolbarModel toolbarModel, int actionViewSearch, String fallbackTitle) {
        MenuItem newsFeedMenuItem;
        // A null or empty configured title falls back to the given title.
        if (toolbarModel.getTitle() != null && !toolbarModel.getTitle().isEmpty()) {
            newsFeedMenuItem = menu.add(0, actionViewSearch, toolbarModel.getOrder(), toolbarModel.getTitle());
        } else {
            newsFeedMenuItem = menu.add(0, actionViewSearch, toolbarModel.getOrder(), fallbackTitle);
        }
        // The action string is matched case-insensitively. Any value other than "always" or
        // "ifroom" puts the item in the overflow with no icon set.
        if (toolbarModel.getAction().equalsIgnoreCase("always")) {
            // Only item id 3 with a custom icon takes the action-view path. Other items show the
            // bundled drawable first, and loadMenuIcon then replaces it when the download
            // completes.
            if (actionViewSearch == 3 && Helper.isValidString(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                newsFeedMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                loadActionViewIcon(newsFeedMenuItem, drawable, toolbarModel.getIcon());
            } else {
                newsFeedMenuItem.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (toolbarModel.getIcon() != null && !toolbarModel.getIcon().isEmpty() &&
                        !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                    loadMenuIcon(newsFeedMenuItem, drawable, toolbarModel.getIcon(), MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        } else if (toolbarModel.getAction().equalsIgnoreCase("ifroom")) {
            if (actionViewSearch == 3 && Helper.isValidString(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                newsFeedMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                loadActionViewIcon(newsFeedMenuItem, drawable, toolbarModel.getIcon());
            } else {
                newsFeedMenuItem.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (toolbarModel.getIcon() != null && !toolbarModel.getIcon().isEmpty() &&
                        !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                    loadMenuIcon(newsFeedMenuItem, drawable, toolbarModel.getIcon(), MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        } else {
            newsFeedMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private void initConfig() {
        castAvailable = false;
        themeColor =  "#EE6100" ;


        // activity must be set before the AppConfiguration calls below, which take it as their
        // context.
        activity = MainActivityNewDesign.this;
        menuConfig = AppConfiguration.getInstance(activity).design.menuConfig;
        toolbarConfig = AppConfiguration.getInstance(activity).design.toolbarConfig;

        toolbarModels = toolbarConfig.toolbarModelArrayList;
        toolbarModelMap = toolbarConfig.getToolbarOrTabBarActions().getToolbarModelHashMap();

        // Defaults to true when the preference has never been stored.
        firstTimeBrief = Helper.getBooleanPref(activity, MainActivityNewDesign.class.getName(), "first_time_brief", true);

        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;

        } catch (Exception e) {
            e.printStackTrace();
        }
        userSession = new LoginManager2(activity);
        // This is a snapshot of the login state when the activity is set up.
        isLoggedIn = userSession.isLoggedIn();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
    }

    private void setBottomStripSelected(ImageView imageView, TextView textView) {
        // The same selected colour tints both the icon and the label.
        imageView.setColorFilter(menuConfig.bottomStripConfig.getSelectedColor());
        textView.setTextColor(menuConfig.bottomStripConfig.getSelectedColor());
    }

    private void initFirework() {
        // Firework is set up only when the platform config marks it as present. The device's
        // ANDROID_ID is passed as the identifier.
        if (AppConfiguration.getInstance().platFormConfig.isFireworkExist) {
            FwSDK.initialize(MainActivityNewDesign.this, AppConfiguration.getInstance().platFormConfig.fireworkClientId, Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID), new FwSDK.SdkStatusListener() {
                @Override
                public void onStatusChanged(@NonNull SdkStatus fwStatus, @NonNull String fwResponse) {
                }
            });

            // The player config and base URL are applied through FwSDK.instance after initialize
            // has been called.
            VideoPlayerConfig playerConfig = new VideoPlayerConfig();
            playerConfig.setEnabled(true);
            playerConfig.setTitle("");
            FwSDK.instance.setPlayerConfig(playerConfig);
            FwSDK.instance.setBaseUrl("https://www.news-site.example");
        }
    }


    private void setBottomStripUnselected(ImageView imageView, TextView textView) {
        // The same unselected colour tints both the icon and the label.
        imageView.setColorFilter(menuConfig.bottomStripConfig.getUnselectedColor());
        textView.setTextColor(menuConfig.bottomStripConfig.getUnselectedColor());
    }

    /**
     * Checks if Google Play services can be used on this device and sets up the cast context.
     */
    private boolean checkCastAvailable() {

        // Cast is reported as available only when Play services returns SUCCESS and the shared
        // cast context can be obtained. castContext may still be set when Play services is not
        // available.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        int result = resultCode;
        boolean isCastAvailable = result == ConnectionResult.SUCCESS;
        try {
            castContext = CastContext.getSharedInstance(activity);
            return isCastAvailable;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds and connects a {@link GoogleApiClient} for the location API.
     */
    private synchronized void buildGoogleApiClient() {

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // Auto-manage ties connect and disconnect to this activity's lifecycle. A second call with
        // the same client id 0 on this activity would throw.
        builder.enableAutoManage(this, 0 /* clientId */, this);
        // Connection failures are reported to this activity's onConnectionFailed.
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
        googleApiClient.connect();

    }

    /**
     * <p>Subscribes every topic that is not subscribed yet, using "default".</p>
     */
    private void subscribeDefaultTopics(com.ralvotor.whitelabel.awsPush.topics.TopicManager awsTopicUtil) {
        // A null manager subscribes nothing.
        if (awsTopicUtil != null) {
            final Collection<com.ralvotor.whitelabel.awsPush.topics.Topic> collection = awsTopicUtil.getTopics().values();
            // Iterating over a copy keeps subscribeTopic from running over the live map view.
            final List<com.ralvotor.whitelabel.awsPush.topics.Topic> topicList = new ArrayList<>(collection);

            com.ralvotor.whitelabel.awsPush.topics.Topic topic = null;
            for (int i = 0; i < topicList.size(); i++) {
                topic = topicList.get(i);
                if (topic != null) {
                    try {
                        // Already-subscribed topics are left alone, so calling this again only
                        // subscribes the ones still missing.
                        if (!topic.isSubscribed()) {
                            awsTopicUtil.subscribeTopic(topic, "default");
                        }
                    } catch (AmazonClientException e) {
                        dev.common.app.kit.log.Logger.error(logTag2, "Error occurred during subscription", e);
                    }
                }
            }
        }
    }
}
