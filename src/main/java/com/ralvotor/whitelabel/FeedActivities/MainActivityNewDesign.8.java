package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dh.android.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.appbar.AppBarLayout;
import com.kaopiz.kprogresshud.f_2;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ReadStoryStore;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.weather.WeatherCard;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import com.ralvotor.whitelabel.weather.controller.WeatherController;

import shared.library.android.core.log.Logger;
import shared.library.android.core.network.RequestManager;
import shared.library.android.core.work.BackgroundWorker;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main feed screen. The value of menuConfig.type chooses the navigation style:
 * "LeftSlidingMenuDrawer" builds a drawer with a toggle, "TabBarMenu" builds a bottom navigation
 * bar plus its own drawer list, and "TopTabsPagerMenu" only changes how the toolbar title is
 * shown. It also routes results from the activities it starts back to the visible feed fragment.
 */
public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherCallback,
        LocationListener,
        GoogleApiClient.OnConnectionFailedListener, MvpView.Callback {


    ViewPager viewPager;
    ViewPager2 shortStoryPager;
    private DrawerMenuAdapter categoryAdapter;
    private ExpandableListView drawerList;
    RelativeLayout menuLayout;


    /**
     * Static, so a single list is shared by every instance of this activity in the process.
     */
    public static ArrayList<Category> categoryList = new ArrayList<>();
    /**
     * This value also serves as the request code for the place autocomplete result in
     * onActivityResult, so changing it changes which result is read as a chosen city.
     */
    public static int categoryMenuIdOffset = 100;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    ImageView menuIcon;
    private ImageView iconView;
    MenuTextView titleText;
    private boolean isRevealed;
    private RelativeLayout bottomContainer;
    private TextView labelText;
    private MenuConfig menuConfig;
    private AdConfig adConfig;
    FeedFragmentAdapter fragmentAdapter;
    FeedPagerAdapter pagerAdapter;
    private WeatherController weatherController;
    int[] tabIndexes;
    int tabIndex;

    private AppBarLayout appBarLayout;


    private MenuItem locationMenuItem;
    Toolbar toolbar;
    private Category currentCategory;
    private BackgroundWorker backgroundWorker;
    MainActivityNewDesign activity;
    private Category allCategory;


    RelativeLayout contentLayout;
    private ArrayList<Category> homeCategories;
    private RelativeLayout bottomNavigationLayout;

    private View bottomFragmentFrame;
    ProgressBar progressBar;
    private Category selectedCategory;

    private Category pendingCategory;
    private f_2 progressHud;
    private Category selectedCategory2;
    String searchQuery = "";
    ArrayList<Category> categories2;

    /**
     * Every broadcast this receiver gets re-shows breaking news with true. The intent's contents
     * are not read.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBreakingNews(true);
        }
    };
    private FeaturesConfig featuresConfig;
    private ArrayList<String> readStoryIds;
    private int immediateRequestCode;
    private int updateRequestCode;
    private String logTag;
    private Boolean locationEnabled;


    /**
     * menuConfig, featuresConfig, homeCategories, toolbar, drawerLayout, contentLayout,
     * progressBar and activity must already be set before this runs. If homeCategories is empty,
     * the menu is loaded from the network or from the cache. Otherwise the first home category is
     * opened straight away.
     */
    public void setupMenu() {
        // Reset on every call. tabIndexes[0] is later used as an index into homeCategories when a
        // pending category is handled.
        tabIndexes = new int[]{0, 1};

        GradientConfig gradientConfig = menuConfig.gradientConfig;
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerList = findViewById(R.id.left_drawer_list);
            menuLayout = findViewById(R.id.left_drawer);
            setupMenuView(gradientConfig, drawerList);
            if (menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus()) {
                setupBottomStrip();
            }
            // The toggle exists only for the sliding drawer menu, so drawerToggle is never
            // assigned here for other menu types.
            drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout,
                    toolbar,
                    R.string.app_name,
                    R.string.app_name) {

                // Picks the pager by the type of the page the ViewPager adapter holds at this
                // index, and also moves that pager to the index. Any page that is not a
                // CategoryFeedFragment is cast to BriefFeedFragment and shown in the short story
                // pager.
                private Fragment getFragment(Integer parentIndex) {
                    Fragment fragment;
                    if (pagerAdapter.getItem(parentIndex) instanceof CategoryFeedFragment) {
                        CategoryFeedFragment categoryFragment = (CategoryFeedFragment) pagerAdapter.getItem(parentIndex);
                        viewPager.setCurrentItem(parentIndex);
                        fragment = categoryFragment;

                    } else {
                        BriefFeedFragment categoryFragment = (BriefFeedFragment) fragmentAdapter.createFragment(parentIndex);
                        shortStoryPager.setCurrentItem(parentIndex);
                        fragment = categoryFragment;
                    }
                    return fragment;
                }

                /**
                 * Called when a drawer has settled in a completely closed state.
                 */
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);

                    if (selectedCategory2 != null) {
                        // Category id "0" is treated as the current home screen. A target whose
                        // parent index is not 0 is reached by moving the pager instead of
                        // reopening a category. currentCategory must not be null here.
                        if (Helper.isNotEmpty(currentCategory.categoryId) && currentCategory.categoryId.equalsIgnoreCase("0") && selectedCategory2.getParentIndex() != 0) {
                            dismissProgressHud();
                            Integer parentIndex = selectedCategory2.getParentIndex();
                            viewPager.setCurrentItem(parentIndex);
                        } else {
                            HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
                            ArrayList<String> catList = null;
                            if (homeConfig != null) {
                                catList = homeConfig.getHomeSectionsHorizantolCatList();
                            }

                            /**
                             * If the category is in the horizontal home list, open home first
                             */
                            if (catList != null && catList.size() > 0 && catList.contains(selectedCategory2.categoryId)) {
                                selectedCategory = new Category(homeCategories.get(0).categoryId, homeCategories.get(0).Name, homeCategories.get(0).type, homeCategories.get(0).icon, homeCategories.get(0).subCategories, homeCategories.get(0).link);
                                openCategory(selectedCategory, 1, false);

                                ArrayList<BottomStripActions> stripActions = null;
                                if (menuConfig != null && menuConfig.bottomStripConfig != null) {
                                    stripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                                }
                                if (stripActions != null && stripActions.size() > 0) {
                                    updateNavigationIcons(1);
                                }
                                dismissProgressHud();
                                viewPager.setCurrentItem(selectedCategory2.parentIndex);

                            } else {


                                // Only the first entry in categories2 with a matching id is used,
                                // and the pager jumps there without animation. If no id matches,
                                // the pager stays where it is.
                                if (menuConfig.showAllCat) {
                                    dismissProgressHud();
                                    for (int i = 0; i < categories2.size(); i++) {
                                        if (categories2.get(i).categoryId.equals(selectedCategory2.categoryId)) {
                                            shortStoryPager.setCurrentItem(i, false);
                                            break;
                                        }
                                    }
                                } else {
                                    openCategory(selectedCategory2, 1, false);
                                }

                            }
                        }
                        selectedCategory2 = null;
                    }

                    // A child index of -1 shows the pending category's own parent page. Any other
                    // value shows the page at the home tab's parent index and selects that child
                    // as a subcategory there.
                    if (pendingCategory != null) {
                        int homeCatIndex = tabIndexes[0];
                        Integer parentIndex = homeCategories.get(homeCatIndex).getParentIndex();
                        // The pager is moved here whenever the pending category or the home tab
                        // has a parent index other than 0.
                        if (Helper.isNotEmpty(currentCategory.categoryId) && currentCategory.categoryId.equalsIgnoreCase("0") && (pendingCategory.getParentIndex()!=0 || parentIndex !=0)) {
                            dismissProgressHud();
                            if (pendingCategory.getChildeIndex() == -1) {
                                getFragment(pendingCategory.getParentIndex());
                            } else {
                                Fragment fragment = getFragment(parentIndex);

                                if (fragment instanceof CategoryFeedFragment) {
                                    ((CategoryFeedFragment) fragment).selectSubCategory(pendingCategory.getChildeIndex());
                                }
                            }
                        } else {
                            HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
                            ArrayList<String> catList = null;
                            if (homeConfig != null) {
                                catList = homeConfig.getHomeSectionsHorizantolCatList();
                            }
                            ArrayList<BottomStripActions> stripActions = null;
                            if (menuConfig != null && menuConfig.bottomStripConfig != null) {
                                stripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                            }

                            /**
                             * If the category is in the horizontal home list, open home first
                             */
                            if (catList != null && catList.size() > 0 && catList.contains(pendingCategory.categoryId)
                                    && stripActions != null && stripActions.size() > 0) {
                                selectedCategory = new Category(homeCategories.get(0).categoryId, homeCategories.get(0).Name, homeCategories.get(0).type, homeCategories.get(0).icon, homeCategories.get(0).subCategories, homeCategories.get(0).link);
                                openCategory(selectedCategory, 1, false);
                                updateNavigationIcons(1);
                                dismissProgressHud();
                                if (pendingCategory.getChildeIndex() == -1) {

                                    getFragment(pendingCategory.getParentIndex());
                                } else {
                                    Fragment fragment = getFragment(parentIndex);

                                    if (fragment instanceof CategoryFeedFragment) {
                                        ((CategoryFeedFragment) fragment).selectSubCategory(pendingCategory.getChildeIndex());
                                    }
                                }
                            } else if (menuConfig != null && menuConfig.showAllCat) {
                                dismissProgressHud();
                                for (int i = 0; i < categories2.size(); i++) {
                                    if (categories2.get(i).categoryId.equals(pendingCategory.categoryId)) {
                                        shortStoryPager.setCurrentItem(i, false);
                                        break;
                                    }
                                }
                            }else {
                                openCategory(pendingCategory, 1, false);
                            }

                        }
                        pendingCategory = null;
                    }

                    // Puts back the title that was saved when the drawer opened and hides the
                    // logo. A banner logo on every screen, or the top tabs menu, shows the logo
                    // with an empty title instead.
                    menuIcon.setVisibility(View.INVISIBLE);

                    titleText.setText(searchQuery);

                    if (AppConfiguration.getInstance(activity).design.toolbarConfig.showBannerLogoinAllScreen || menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
                        menuIcon.setVisibility(View.VISIBLE);
                        titleText.setText("");
                    }

                    invalidateOptionsMenu();
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // The title is kept in searchQuery while the drawer is open so that
                    // onDrawerClosed can put it back.
                    searchQuery = titleText.getText().toString();
                    titleText.setText("");
                    menuIcon.setVisibility(View.VISIBLE);
                    invalidateOptionsMenu();

                }

            };
            drawerToggle
                    .getDrawerArrowDrawable()
                    .setColor(getResources().getColor(R.color.white));
            drawerLayout.addDrawerListener(drawerToggle);
        }

        if (featuresConfig.isShortNewsApp) {
            setupShortStoryPager();
        } else {
            setupViewPagers();
            setupTabStrip();
        }

        // The tab bar menu uses its own drawer list views and places the cast button above the
        // bottom navigation bar. All other types place the cast button at the bottom right.
        if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            drawerList = findViewById(R.id.left_drawer_list_for_bottom_view);
            menuLayout = findViewById(R.id.left_drawer_for_bottom_view);
            setupMenuView(gradientConfig, drawerList);
            setupBottomNavigation();
            positionCastButtonAboveView(bottomNavigationLayout.getId());
        } else {
            positionCastButtonBottomRight();
        }

        // The content stays hidden and the progress bar visible until the menu arrives. When
        // offline, and when the request fails, the menu stored under "menu" in the "AppConfig"
        // prefs is used instead. An empty cache leaves the screen unchanged.
        if (homeCategories.size() == 0) {

            String url = Helper.getMenuUrl(this);
            contentLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (AppConfiguration.getInstance(this).isNetworkAvailable())
                RequestManager.getInstance(activity).fetchJson(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (response != null) {
                            try {
                                // The raw response is cached before it is parsed, so later offline
                                // starts or failed requests can reuse it. A failure to save does
                                // not stop parsing.
                                RwPref rwPref = RwPref.getPrefs(activity, "AppConfig");
                                rwPref.putString("menu", response.toString());
                                rwPref.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (response.getBoolean("status")) {
                                    handleCategoriesResponse(response);
                                    // The tooltip appears only while the "homePageToolTip" pref is
                                    // empty. It is shown 2000 ms later and only if the toolbar has
                                    // visible items and the action bar is showing. Any exception
                                    // it throws is ignored.
                                    if (Helper.getStringPref(activity, MainActivityNewDesign.class.getName(), "homePageToolTip").isEmpty()) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (toolbar.getMenu().hasVisibleItems() && getSupportActionBar().isShowing()) {
                                                        addToolTips();

                                                    }
                                                } catch (Exception e) {

                                                }

                                            }
                                        }, 2000);


                                    }


                                    // The location callback, the location request and the settings
                                    // request are all built before the permission check, which
                                    // comes last.
                                    if (AppConfiguration.getInstance().platFormConfig.featuresConfig.weatherConfig != null && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()) {
                                        createLocationCallback2();
                                        createLocationRequest2();
                                        buildLocationSettingsRequest2();
                                        checkLocationPermission();
                                    }
                                }
                            } catch (Exception ex) {
                                // The content is made visible here only when parsing or later
                                // setup throws.
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When the request fails, the cached menu is used if there is one.
                        // Malformed cached JSON is only logged.
                        String menu = RwPref.getPrefs(activity, "AppConfig").getString("menu", "");
                        if (menu != null && !TextUtils.isEmpty(menu)) {
                            try {
                                handleCategoriesResponse(new JSONObject(menu));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, true, false);
            else {
                String menu = RwPref.getPrefs(activity, "AppConfig").getString("menu", "");
                if (menu != null && !TextUtils.isEmpty(menu)) {
                    try {
                        handleCategoriesResponse(new JSONObject(menu));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Only drawer-based menus get the category adapter. A menu change from the adapter
            // opens login or profile.
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {

                categoryAdapter = new DrawerMenuAdapter(activity, homeCategories, tabIndexes, new DrawerMenuAdapter.MenuChangeListener() {
                    @Override
                    public void onMenuChanged() {
                        openLoginOrProfile();
                    }
                });
                drawerList.setAdapter(categoryAdapter);
            }

            // Reached only when homeCategories is not empty. If the first category has
            // subcategories, its first subcategory opens with a combined title, e.g. "News ›
            // Sports".
            if (homeCategories.get(0).subCategories.size() == 0) {
                openCategory(new Category(homeCategories.get(0).categoryId, homeCategories.get(0).Name, homeCategories.get(0).type, homeCategories.get(0).icon, homeCategories.get(0).subCategories, homeCategories.get(0).link), 1, false);
            } else {
                String title = homeCategories.get(0).Name + " \u203a " + homeCategories.get(0).subCategories.get(0).Name;
                openCategory(new Category(homeCategories.get(0).subCategories.get(0).categoryId, title, homeCategories.get(0).subCategories.get(0).type, homeCategories.get(0).subCategories.get(0).icon, homeCategories.get(0).subCategories.get(0).subCategories, homeCategories.get(0).subCategories.get(0).link), 1, false);
            }
        }

    }

    /**
     * Each fragment cast below sits in its own try, so a pager holding a different fragment type
     * only logs and the remaining steps still run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2) {
            FeaturesConfig featureConfig = null;
            try {
                featureConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read story ids are reloaded only when the feature is enabled and a result intent
            // came back.
            if (featureConfig != null && featureConfig.isReadStoryFeatureEnabled) {
                if (intent != null) {
                    ReadStoryStore readStoryStore = ReadStoryStore.getInstance(MainActivityNewDesign.this);
                    readStoryIds.clear();
                    readStoryIds = readStoryStore.loadReadStoryIds(this);
                    try {
                        ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setReadStoryIds(readStoryIds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ((BriefFeedFragment) fragmentAdapter.createFragment(shortStoryPager.getCurrentItem())).refreshBriefFeed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 1) {

            try {
                ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ((BriefFeedFragment) fragmentAdapter.createFragment(shortStoryPager.getCurrentItem())).refreshBriefFeed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3) {
            // Request code 3 only redraws the drawer menu items.
            categoryAdapter.notifyDataSetChanged();
        } else if (requestCode == 33 || requestCode == 103) {
            try {
                ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 102) {
            try {
                ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).reloadContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == categoryMenuIdOffset) {
            if (resultCode == RESULT_OK) {

                Place select = Autocomplete.getPlaceFromIntent(intent);
                String name = select.getName().toString();
                if (Helper.isNotEmpty(name)) {
                    Helper.saveStringPref(activity, WeatherCard.class.getName(), "CITY", name);
                }
                try {
                    ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setCityName(name);
                    if (locationMenuItem != null) {
                        new WeatherLoader(activity, this, name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (resultCode == 2) {
                Autocomplete.getStatusFromIntent(intent);
            }
        } else if (requestCode == 111) {
            if (resultCode == RESULT_OK) {

                // The city is read back from the pref here rather than from the intent.
                String name = Helper.getStringPref(activity, WeatherCard.class.getName(), "CITY");
                try {
                    ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setCityName(name);
                    if (locationMenuItem != null && weatherController != null) {
                        new WeatherLoader(activity, this, name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 4444) {
            try {
                ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).onExternalUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == updateRequestCode) {
            if (resultCode != RESULT_OK) {
                Logger.log("MainActivity", "Update Failed");
            }
        } else if (requestCode == immediateRequestCode) {
            // If an immediate update is cancelled, the user is prompted to update again.
            if (resultCode == RESULT_CANCELED) {
                Helper.promptAppUpdate(activity);
            } else if (resultCode != RESULT_OK) {
                Logger.log("MainActivity", "Update Failed");
            }
        } else if (requestCode == 7894) {
            // Location updates start only after the user accepts the settings change. If the user
            // declines, locationEnabled is set to false.
            if (resultCode == RESULT_OK) {
                Logger.log(logTag, "User agreed to make required location settings changes.");
                startLocationUpdates2();
            } else if (resultCode == RESULT_CANCELED) {
                Logger.log(logTag, "User chose not to make required location settings changes.");
                locationEnabled = Boolean.FALSE;
            }
        }
    }


    /**
     * An open reveal menu is closed first. On the home type, page 0 exits the app and any other
     * page returns to page 0. On any other category, back returns to the first home category, or
     * exits if that category is already shown. When homeCategories is empty, nothing happens. Any
     * exception falls back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {

            if (!isRevealed) {

                if (currentCategory.type.equalsIgnoreCase("home")) {
                    if (viewPager.getCurrentItem() == 0) {
                        Helper.exitApp(this);
                    } else {
                        if (bottomFragmentFrame != null) {
                            bottomFragmentFrame.setVisibility(View.GONE);
                        }
                        viewPager.setCurrentItem(0);

                        if (drawerList != null && tabIndexes != null) {
                            // Keeps the drawer selection in step with the pager returning to the
                            // first page.
                            selectItem(0);
                        }
                        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                            if (menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus())
                                updateNavigationIcons(1);
                        }

                    }
                } else {


                    if (homeCategories.size() > 0) {
                        if (!homeCategories.get(0).categoryId.equals(currentCategory.categoryId)) {
                            if (progressHud != null)
                                progressHud.o();
                            if (drawerList != null && tabIndexes != null) {
                                selectItem(0);
                            }
                            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer"))
                                if (menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus())
                                    updateNavigationIcons(1);


                            showHomeCategory();
                        } else {

                            Helper.exitApp(this);

                        }
                    }
                }
            } else {
                hideRevealMenu();
            }


        } catch (Exception e) {
            super.onBackPressed();
        }


    }

}
