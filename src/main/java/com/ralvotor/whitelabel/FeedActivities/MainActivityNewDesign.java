package com.ralvotor.whitelabel.FeedActivities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.GetCreditsResponse;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.UserActivities;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.LoginManager2;
import com.ralvotor.whitelabel.other.utilities.ScreenHelper;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.ralvotor.whitelabel.weather.WeatherDescription;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import com.ralvotor.whitelabel.weather.f.WeatherCallback;
import shared.core.app.kit.ads.BannerAdLoader;
import shared.core.app.kit.logging.Logger;
import shared.core.app.kit.network.NetworkRequestHelper;
import shared.feed.items.FeedCard;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {

    class ClearFeedTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The delete runs on the background thread so that this database work stays off the UI
            // thread.
            AppDatabase.getInstance(MainActivityNewDesign.this.activity).feedDao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * This static list is shared by every instance of the activity. When a home category is
     * configured, it sits at index 0.
     */
    public static ArrayList<Category> categories = new ArrayList<>();
    /**
     * This offset matches the one added to toolbar category item ids when they are created.
     */
    public static int categoryMenuIdOffset = 100;
    private Category currentCategory;
    private DrawerMenuAdapter categoryAdapter;
    MvpView mvpView;
    private FeaturesConfig featuresConfig;
    private Category selectedCategory;
    private GoogleApiClient googleApiClient;
    private PersonalisationConfig personalisationConfig;
    private DrawerLayout drawerLayout;
    private ScreenHelper appUtilities;
    private ExpandableListView drawerList;
    private FeedsAdsConfig feedsAdsConfig;
    private ActionBarDrawerToggle drawerToggle;
    private WeatherCallback weatherController;
    private boolean firstTimeBrief;
    private boolean homeSectionAdded;
    // AppUpdate Manager for InApp Update
    private AppUpdateManager appUpdateManager;
    private RelativeLayout contentLayout;
    private boolean isRevealed;
    private Category previousCategory;
    private FusedLocationProviderClient fusedLocationClient;
    private KProgressHUD progressHud;
    private SettingsClient settingsClient;
    private Category allCategory;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private ToolbarConfig toolbarConfig;
    private LocationCallback locationCallback;
    private MenuItem menuItem;
    private Location lastLocation;
    private MediaRouteButton castButton;
    private String lastLocationTime;
    private CastContext castContext;
    private Handler handler;
    private int castPosition;
    private LoginManager2 userSession;
    private Category selectedCategory2;
    private MenuItem ssoMenuItem;
    private LinearLayout bottomStripLayout;
    private RelativeLayout bottomStripItem1;
    private RelativeLayout bottomStripItem2;
    private RelativeLayout bottomStripItem3;
    private RelativeLayout bottomStripItem4;
    private RelativeLayout bottomStripContainer;
    private ImageView bottomStripIcon1;
    private ImageView bottomStripIcon2;
    ProgressBar progressBar;
    private ImageView bottomStripIcon3;
    int tabIndex;
    private ImageView bottomStripIcon4;
    MainActivityNewDesign activity;
    private View bottomFragmentFrame;
    private TextView bottomStripLabel1;
    RelativeLayout menuLayout;
    private TextView bottomStripLabel2;
    int[] tabIndexes;
    private TextView bottomStripLabel3;
    Toolbar toolbar;
    private TextView bottomStripLabel4;
    private Integer selectedPosition;
    RelativeLayout appBackground;
    private BannerAdLoader bannerAd;
    ImageView bannerLogo;
    private MenuConfig menuConfig;
    private AppAdsConfig appAdsConfig;
    MenuTextView titleText;
    private MenuItem navMenuItem1;
    private AdConfig adConfig;
    MenuTextView menuTextView;
    private MenuItem navMenuItem2;
    String themeColor;
    private MenuItem navMenuItem3;
    PagerSlidingTabStrip tabStrip;
    private MenuItem navMenuItem4;
    ViewPager viewPager;
    private boolean waitingForLocation;
    ViewPager2 shortStoryPager;
    private LinearLayout parentLayout;
    private RelativeLayout adContainer;
    FeedPagerAdapter pagerAdapter;
    private AppBarLayout appBarLayout;
    FeedFragmentAdapter fragmentAdapter;
    private RelativeLayout bottomStrip;
    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast this receiver gets makes the breaking news show again.
            MainActivityNewDesign.this.showBreakingNews(true);
        }
    };
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    String searchQuery = "";
    ArrayList<Category> categories2;
    ArrayList<Integer> categoryMenuIds;
    ArrayList<Category> homeSectionCategories;
    private ArrayList<Category> homeCategories;
    private ArrayList<Category> originalCategories;
    private Map<String, FeedSection> categoryMap;
    private List<FeedCard> cardItems;
    private HashMap<String, ToolbarModel> toolbarModelMap;
    private boolean personalisedEnabled;
    private boolean firstLaunch;
    private ArrayList<String> readStoryIds;
    private Queue<NativeAd> nativeAdQueue;
    private int immediateRequestCode;
    private int appUpdateRequestCode;
    private String logTag;
    private Boolean locationEnabled;

    public MainActivityNewDesign() {
        System.currentTimeMillis();
        categories2 = new ArrayList<>();
        categoryMenuIds = new ArrayList<>();
        homeSectionCategories = new ArrayList<>();
        homeCategories = new ArrayList<>();
        originalCategories = new ArrayList<>();
        categoryMap = new HashMap<>();
        cardItems = new ArrayList<>();
        toolbarModelMap = new HashMap<>();
        personalisedEnabled = false;
        firstLaunch = true;
        readStoryIds = new ArrayList<>();
        nativeAdQueue = new LinkedList<>();
        immediateRequestCode = 1457;
        appUpdateRequestCode = 1458;
        logTag = MainActivityNewDesign.class.getSimpleName();
        // Location starts out disabled until something turns it on.
        locationEnabled = Boolean.FALSE;
    }

    private void closeMenu() {
        // The menu type is compared case-insensitively. Menu types other than these two leave the
        // menu as it is.
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerLayout.closeDrawer(menuLayout);
        } else if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            hideMenuLayout();
        }
    }

    private void openUserPersonalFeed() {
        Intent intent = new Intent(activity, UserPersonalFeedActivity.class);
        // The list goes in as a Serializable extra, so Category must be serializable for this to
        // work.
        intent.putExtra("original_categories_to_be_pass", originalCategories);
        startActivityForResult(intent, 4444);
    }

    private void createLocationCallback() {
        Logger.debug(logTag, "createLocationCallback()");
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);
                // Each fix stores the newest location along with a local time-of-day string, then
                // refreshes the weather card from it.
                MainActivityNewDesign.this.lastLocation = result.getLastLocation();
                MainActivityNewDesign.this.lastLocationTime = DateFormat.getTimeInstance().format(new Date());
                MainActivityNewDesign.this.updateWeatherCard();
            }
        };
    }

    private void openWeatherDescription() {
        Intent intent = new Intent(activity, WeatherDescription.class);
        WeatherCallback weather = weatherController;
        // Weather data is attached only when a current reading exists. Otherwise the screen opens
        // without it.
        if (weather != null && weather.getCurrentWeather() != null) {
            intent.putExtra("weatherData", weatherController);
        }
        startActivityForResult(intent, 111);
    }

    private void createLocationRequest() {
        Logger.debug(logTag, "createLocationRequest()");
        locationRequest = new LocationRequest();
        // Updates are requested about once a minute but are accepted as often as every 30 seconds.
        // For example, 60000 ms and 30000 ms.
        locationRequest.setInterval(60000L);
        locationRequest.setFastestInterval(30000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void openPolls() {
        Intent intent = new Intent(activity, PollsActivity.class);
        intent.putExtra("screen", "menu");
        startActivityForResult(intent, 102);
    }

    // Adds a toolbar menu item for each "category" toolbar action, with ids offset by 100
    private void addToolbarCategoryItems(Menu menu, Drawable drawable) {
        // Cleared first so that rebuilding the options menu does not leave ids from an earlier
        // pass in the list.
        categoryMenuIds.clear();
        for (int index = 0; index < toolbarModels.size(); index++) {
            String key = toolbarModels.get(index).getKey();
            if (key.equalsIgnoreCase("category")) {
                // The id is the model's position in the whole toolbarModels list plus the same
                // offset as categoryMenuIdOffset, not its rank among category items. For example,
                // the model at index 3 gets id 103 even when it is the first category entry.
                int itemId = index + 100;
                MenuItem item = menu.add(0, itemId, toolbarModels.get(index).getOrder(),
                        toolbarModels.get(index).getToolbarCatObject().Name);
                categoryMenuIds.add(Integer.valueOf(itemId));
                // The action is compared case-insensitively. Any value other than "always" or
                // "ifroom", including an empty one, keeps the item in the overflow menu.
                if (toolbarModels.get(index).getAction().equalsIgnoreCase("always")) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else if (toolbarModels.get(index).getAction().equalsIgnoreCase("ifroom")) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
                // The shared drawable is set first, and setMenuIcon then receives this category's
                // own icon value.
                item.setIcon(drawable);
                setMenuIcon(drawable, item, toolbarModels.get(index).getToolbarCatObject().icon);
            }
        }
    }

    private void openPopularNews() {
        startActivity(new Intent(activity, PopularNewsActivity.class));
    }

    private void dismissProgressHud() {
        KProgressHUD hud = progressHud;
        // The dismiss call only happens when the HUD exists and is currently showing.
        if (hud != null && hud.isShowing()) {
            progressHud.dismiss();
        }
    }

    private void showUpdateDownloadedSnackbar() {
        try {
            // The snackbar is indefinite so it stays up until the user chooses to restart. If it
            // cannot be built on the content view, a long toast says the same thing instead.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "An update has just been downloaded.",
                    Snackbar.LENGTH_INDEFINITE);
            // completeUpdate installs the downloaded update, which restarts the app.
            snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
            snackbar.show();
        } catch (Exception e) {
            Toast.makeText(activity, "An update has just been downloaded. Please restart the app", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void openFabricateAllPost() {
        startActivity(new Intent(this, FabricateAllPostActivity.class));
    }

    private void refreshCurrentPage() {
        try {
            // The fragment is looked up by the tag that ViewPager2's FragmentStateAdapter gives
            // it, "f" followed by the item id. This only matches the current page while item ids
            // equal positions.
            FeedPageFragment fragment = (FeedPageFragment) getSupportFragmentManager()
                    .findFragmentByTag("f" + shortStoryPager.getCurrentItem());
            if (fragment != null) {
                fragment.refresh();
            }
        } catch (Exception ignored) {}
    }

    private void fetchUserCredits() {
        String url = AppConfiguration.API_BASE_POSTREQ + "v3/sso/getusercredits/token/"
                + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        LoginManager2 session = userSession;
        // Credits are requested only when a session object exists. Without one, no request is made
        // at all.
        if (session != null) {
            params.put("userId", session.getUserId());
            Logger.debug(logTag, userSession.getUserId());
            NetworkRequestHelper.getInstance(activity).post(url, params, new NetworkRequestHelper.ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Logger.debug(MainActivityNewDesign.this.logTag, error.getLocalizedMessage());
                }

                @Override
                public void onResponse(JSONObject response) {
                    Logger.debug(MainActivityNewDesign.this.logTag, response + " credits api response");
                    GetCreditsResponse creditsResponse = new GetCreditsResponse(response);
                    // Only a successful status updates the stored points. Errors and failed
                    // statuses are just logged.
                    if (creditsResponse.isStatus()) {
                        MainActivityNewDesign.this.userSession
                                .setTotalPoints(creditsResponse.getData().getCredits().getTotalPoints());
                        // The options menu is redrawn so that anything showing the points picks up
                        // the new total.
                        MainActivityNewDesign.this.invalidateOptionsMenu();
                    }
                }
            });
        }
    }

    // Puts the home category first and adds the category to it when the home config lists it
    private void addToHomeSections(String categoryId, Category category, int index, String parentId) {
        // Any failure here is printed and swallowed, so parsing of the remaining subcategories
        // still goes on.
        try {
            HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
            if (homeConfig != null && homeConfig.status) {
                Category homeCategory = buildHomeCategory(homeConfig, new ArrayList<>());
                if (homeCategory != null && homeConfig.homeSectionsList != null && homeConfig.homeSectionsList.size() > 0
                        && !homeSectionAdded) {
                    // This flag makes the empty home category get inserted only once, even though
                    // this method runs for every subcategory at every depth of the tree.
                    homeSectionAdded = true;
                    homeCategories.add(0, homeCategory);
                    // The static list receives the same home entry at slot 0, so both lists stay
                    // aligned.
                    MainActivityNewDesign.categories.add(0, homeCategory);
                    homeCategory.setParentIndex(0);
                    homeSectionCategories.add(homeCategory);
                }
                ArrayList<String> homeSectionsHorizantolCatList = homeConfig.getHomeSectionsHorizantolCatList();
                if (homeSectionsHorizantolCatList != null && homeSectionsHorizantolCatList.size() > 0) {
                    // The child index records the position inside the parent's sub_category array,
                    // counting hidden entries too. It is -1 when the parent is not one of the
                    // horizontal home sections.
                    if (homeSectionsHorizantolCatList.contains(parentId)) {
                        category.setChildeIndex(index);
                    } else {
                        category.setChildeIndex(-1);
                    }
                    if (homeSectionsHorizantolCatList.contains(categoryId)) {
                        int indexOf = homeSectionsHorizantolCatList.indexOf(categoryId);
                        // When the home category already occupies slot 0, every listed section
                        // shifts one place to the right. For example, a category id at position 2
                        // of the horizontal list gets parent index 3 with the home entry present,
                        // or 2 without it.
                        if (homeSectionAdded) {
                            category.setParentIndex(indexOf + 1);
                        } else {
                            category.setParentIndex(indexOf);
                        }
                        // Sections pile up across every call during parsing. The home category is
                        // then rebuilt from the whole accumulated list, so it always holds every
                        // matched section seen so far.
                        homeSectionCategories.add(category);
                        Category updatedHomeCategory = buildHomeCategory(homeConfig, homeSectionCategories);
                        // Slot 0 of both lists is reserved for the home category. It is inserted
                        // there if nothing exists yet and replaced on later calls, so it never
                        // appears twice.
                        if (homeCategories.size() < 1) {
                            homeCategories.add(0, updatedHomeCategory);
                            MainActivityNewDesign.categories.add(0, updatedHomeCategory);
                        } else {
                            homeCategories.set(0, updatedHomeCategory);
                            MainActivityNewDesign.categories.set(0, updatedHomeCategory);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Category buildHomeCategory(HomeConfig homeConfig, ArrayList<Category> allCategories) {
        // The home category always has id "0" and type "home". Its sections are whatever list is
        // passed in.
        Category category = new Category("0", homeConfig.homeCatName,
                "home", homeConfig.homeCatIcon, allCategories, "");
        if (getPackageName().equalsIgnoreCase("com.example.newsapp")) {
            category.categoryColor = "#EE6100";
        }
        return category;
    }

    private void requestUpdate(AppUpdateInfo appUpdateInfo, int updateType, int requestCode) {
        Logger.debug("MainActivity", "requestUpdate() request update");
        try {
            // The listener is registered before the flow starts so a finished download is not
            // missed. Each call adds one more listener to the manager.
            appUpdateManager.registerListener(new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    // 11: the update has been downloaded
                    if (state.installStatus() == 11) {
                        Logger.debug("MainActivity", "requestUpdate() update downloaded");
                        MainActivityNewDesign.this.showUpdateDownloadedSnackbar();
                    }
                }
            });
            // Failures to start the update flow are only printed, and the app carries on without
            // an update prompt.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSearch() {
        startActivity(new Intent(getBaseContext(), SearchActivityNew.class));
    }

    private String getLocalityName(Location location) {
        if (location != null) {
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                List<Address> fromLocation = new Geocoder(activity, Locale.getDefault())
                        .getFromLocation(latitude, longitude, 1);
                // At most one address is asked for. The method returns an empty string when there
                // is no location, no match or a geocoder I/O error.
                if (fromLocation.size() > 0) {
                    String locality = fromLocation.get(0).getLocality();
                    System.out.println(locality);
                    return locality;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void loadBottomBanner() {
        // The bottom banner is only loaded when the menu is not a tab bar.
        if (!menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            LinearLayout layout = (LinearLayout) findViewById(com.dh.android.R.id.adrelativeLayout)
                    .findViewById(com.dh.android.R.id.linearLayout);
            // Old views are removed first so a reload replaces the banner instead of stacking a
            // second one.
            layout.removeAllViews();
            bannerAd = new BannerAdLoader(layout, activity, false, "Banner - bottom", false);
            bannerAd.load();
        }
    }

    @NonNull
    private ArrayList<Category> parseSubCategories(JSONObject categoryJson, String parentId) {
        // Callers must pass JSON that contains a sub_category array. The recursion only descends
        // into children after checking that such an array exists and is not empty.
        JSONArray subCategoryArray = categoryJson.optJSONArray("sub_category");
        ArrayList<Category> list = new ArrayList<>();
        for (int index = 0; index < subCategoryArray.length(); index++) {
            JSONObject subCategoryJson = subCategoryArray.optJSONObject(index);
            String id = subCategoryJson.optString("id");
            String name = subCategoryJson.optString("name");
            String icon = subCategoryJson.optString("icon");
            String type = subCategoryJson.optString("type");
            String topicArn = subCategoryJson.optString("topic_arn");
            boolean isMyFeed = subCategoryJson.optBoolean("ismyfeed");
            boolean isVisible = subCategoryJson.optBoolean("is_visible");
            String webpageLink = "";
            try {
                webpageLink = subCategoryJson.optString("webpage_link");
            } catch (Exception ignored) {}
            JSONArray childArray = subCategoryJson.optJSONArray("sub_category");
            // Children stay null when the array is missing or empty. This category's id becomes
            // the parent id for the next level down.
            ArrayList children = childArray != null && childArray.length() > 0
                    ? parseSubCategories(subCategoryJson, id) : null;
            Category category = new Category(id, name, type, icon, children, webpageLink, topicArn);
            category.setMyFeed(isMyFeed);
            // Home sections are collected before the visibility check, so a category whose
            // is_visible is false can still end up under the home category.
            addToHomeSections(id, category, index, parentId);
            // Hidden categories are still built and registered with the home sections, but are
            // left out of the returned list.
            if (isVisible) {
                list.add(category);
            }
        }
        return list;
    }

    private void uncheckNavMenuItems() {
        MenuItem item1 = navMenuItem1;
        if (item1 != null) {
            item1.setChecked(false);
        }
        MenuItem item3 = navMenuItem3;
        if (item3 != null) {
            item3.setChecked(false);
        }
        MenuItem item2 = navMenuItem2;
        if (item2 != null) {
            item2.setChecked(false);
        }
        MenuItem item4 = navMenuItem4;
        if (item4 != null) {
            item4.setChecked(false);
        }
    }

    private void fetchUserActivities() {
        String url = AppConfiguration.GET_USER_ACTIVITIES + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        // Unlike the credits request, this assumes userSession is already set.
        params.put("session_key", userSession.getSessionKey());
        NetworkRequestHelper.getInstance(activity).post(url, params, new NetworkRequestHelper.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    boolean status = response.optBoolean("status");
                    Logger.log("userActivity   " + status);
                    if (status) {
                        try {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                JSONArray likes = data.optJSONArray("likes");
                                JSONArray dislikes = data.optJSONArray("dislikes");
                                JSONArray comments = data.optJSONArray("comments");
                                JSONArray reviews = data.optJSONArray("reviews");
                                // Each activity list is replaced only when its key is present in
                                // the response, so a missing key keeps whatever was stored before.
                                if (likes != null) {
                                    ArrayList list = (ArrayList) new Gson()
                                            .fromJson(likes.toString(),
                                            new TypeToken<ArrayList<UserActivities>>() {}.getType());
                                    AppConfiguration.getInstance().likesActivities = list;
                                }
                                if (dislikes != null) {
                                    ArrayList list = (ArrayList) new Gson()
                                            .fromJson(dislikes.toString(),
                                            new TypeToken<ArrayList<UserActivities>>() {}.getType());
                                    AppConfiguration.getInstance().disLikesActivities = list;
                                }
                                if (comments != null) {
                                    ArrayList list = (ArrayList) new Gson()
                                            .fromJson(comments.toString(),
                                            new TypeToken<ArrayList<UserActivities>>() {}.getType());
                                    AppConfiguration.getInstance().commentActivities = list;
                                }
                                if (reviews != null) {
                                    ArrayList list = (ArrayList) new Gson()
                                            .fromJson(reviews.toString(),
                                            new TypeToken<ArrayList<UserActivities>>() {}.getType());
                                    AppConfiguration.getInstance().reviewActivities = list;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {}
        });
    }

    // Highlights the bottom strip item at the given position (1 to 4)
    private void updateNavigationIcons(int position) {
        // Exactly one of the four strip items is marked selected. Positions outside 1 to 4 leave
        // the strip unchanged.
        if (position != 1) {
            if (position != 2) {
                if (position != 3) {
                    if (position == 4) {
                        setBottomStripUnselected(bottomStripIcon1, bottomStripLabel1);
                        setBottomStripUnselected(bottomStripIcon2, bottomStripLabel2);
                        setBottomStripUnselected(bottomStripIcon3, bottomStripLabel3);
                        setBottomStripSelected(bottomStripIcon4, bottomStripLabel4);
                    }
                } else {
                    setBottomStripUnselected(bottomStripIcon1, bottomStripLabel1);
                    setBottomStripUnselected(bottomStripIcon2, bottomStripLabel2);
                    setBottomStripSelected(bottomStripIcon3, bottomStripLabel3);
                    setBottomStripUnselected(bottomStripIcon4, bottomStripLabel4);
                }
            } else {
                setBottomStripUnselected(bottomStripIcon1, bottomStripLabel1);
                setBottomStripSelected(bottomStripIcon2, bottomStripLabel2);
                setBottomStripUnselected(bottomStripIcon3, bottomStripLabel3);
                setBottomStripUnselected(bottomStripIcon4, bottomStripLabel4);
            }
        } else {
            setBottomStripSelected(bottomStripIcon1, bottomStripLabel1);
            setBottomStripUnselected(bottomStripIcon2, bottomStripLabel2);
            setBottomStripUnselected(bottomStripIcon3, bottomStripLabel3);
            setBottomStripUnselected(bottomStripIcon4, bottomStripLabel4);
        }
    }

    // Asks the server for a signed-in url to the destination and opens it in a browser
    private void openUserUrl(String destination) {
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/getuserurl/token/"
                + AppConfiguration.getInstance().websiteKey;
        HashMap params = new HashMap<>();
        params.put("sessionKey", userSession.getSessionKey());
        params.put("url_destination", destination);
        // Only the parameter names are logged, which keeps the session key value out of the log.
        Logger.debug(logTag2, "params: " + params.keySet());
        NetworkRequestHelper.getInstance(activity).post(url, params, new NetworkRequestHelper.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.debug(MainActivityNewDesign.this.logTag2, "error: " + error.getLocalizedMessage());
                Snackbar.make(MainActivityNewDesign.this.activity.findViewById(android.R.id.content), "Please try again",
                        Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                // A null response does nothing. A false status or missing data shows "Please try
                // again".
                if (response != null) {
                    Logger.debug(MainActivityNewDesign.this.logTag2, "response: " + response);
                    if (response.optBoolean("status")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            String userUrl = data.optString("url");
                            // A url that fails the validity check is dropped without any message
                            // to the user.
                            if (userUrl != null && Helper.isValidUrl(userUrl)) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(userUrl));
                                MainActivityNewDesign.this.startActivity(intent);
                            }
                        } else {
                            Snackbar.make(MainActivityNewDesign.this.activity.findViewById(android.R.id.content),
                                    "Please try again", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(MainActivityNewDesign.this.activity.findViewById(android.R.id.content),
                                "Please try again", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
