package com.ralvotor.whitelabel.FeedActivities;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;
import com.astuetz.PagerSlidingTabStrip;
import com.dh.android.R;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.appbar.AppBarLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.other.utilities.CategoryUpdater;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import com.ralvotor.whitelabel.weather.WeatherCard;
import com.squareup.picasso.Picasso;

import d.f.a.e_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener,

        LocationListener,

        GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback

{

    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    MainActivityNewDesign activity;
    MvpView presenter;
    int tabIndex;
    RelativeLayout menuLayout;
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {

            MainActivityNewDesign.this.showBreakingNews(true);


        }

    };
    int[] tabIndexes;
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    String searchQuery = "";
    String pageTitle;
    ImageView bannerLogo;
    ArrayList<Category> allCategories;
    Toolbar toolbar;
    MenuTextView titleText;
    MenuTextView menuTextView;
    ProgressBar progressBar;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    FeedPagerAdapter pagerAdapter;
    FeedFragmentAdapter fragmentAdapter;
    RelativeLayout contentLayout;
    private String logTag;
    private List<d.f.a.c> cardItems;
    private PersonalisationConfig personalisationConfig;
    private HashMap<String, ToolbarModel> toolbarModelMap;
    private Handler handler;
    private MediaRouteButton castButton;
    private RelativeLayout appBackground;

    private LinearLayout parentLayout;
    private AppBarLayout appBarLayout;
    private DrawerLayout drawerLayout;
    private LinearLayout bottomStripLayout;
    private RelativeLayout bottomStrip, bottomContainer;
    private RelativeLayout bottomStripLayout2;
    private RelativeLayout bottomStripThirdItem;
    private RelativeLayout bottomStripFourthItem;
    private ImageView bottomStripIcon1;
    private ImageView bottomStripIcon2;
    private ImageView bottomStripIcon3;
    private ImageView bottomStripIcon4;
    private TextView titleView;
    private TextView bottomStripLabel1;
    private TextView bottomStripLabel3;
    private TextView bottomStripLabel4;
    private AppAdsConfig appAdsConfig;
    private AdConfig adConfig;
    private FeedsAdsConfig feedsAdsConfig;
    public static ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Category> feedCategories;
    private ToolbarConfig toolbarConfig;
    private ArrayList<Category> homeCategories;

    private KProgressHUD progressHud;

    private RelativeLayout adContainer;
    private Integer selectedPosition;
    private boolean homeSectionAdded;
    private Location lastLocation;
    private Category selectedCategory;
    private Category pendingCategory;

    /**
     * Re-arms the daily popular-news alarm only when the feature is enabled and the configured
     * time differs from the last one stored, or when isForceCall is true, so a normal launch with
     * an unchanged time sets nothing.
     */
    public static void schedulePopularNews(boolean isForceCall, Context context) {

        FeaturesConfig featuresConfig;
        try {

            featuresConfig = com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(context).platFormConfig.featuresConfig;
        } catch (Exception e) {

            featuresConfig = null;
            e.printStackTrace();
        }

        // A missing features config, a missing popular-news config or a disabled flag all end here
        // without touching the stored time.
        if (featuresConfig == null || featuresConfig.popularNewsConfig == null || !featuresConfig.popularNewsConfig.isEnable())
            return;


        try {

            String lastScheduledTime = Helper.getPreference(context
                    , MainActivityNewDesign.class.getName(), "popularNewsTime");
            String scheduleTime = com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(context).platFormConfig.featuresConfig.popularNewsConfig.getTime();

            if (!lastScheduledTime.equalsIgnoreCase(scheduleTime) || isForceCall) {

                // The time is expected as "hours:minutes". For example, "07:30" arms the alarm
                // with 7 and 30. A value without a colon or with non-numeric parts throws, and the
                // catch below swallows it.
                String[] scheduledTime = scheduleTime.split(":");
                new AlarmReceiver().setAlarm(context, Integer.parseInt
                        (scheduledTime[0]), Integer.parseInt(scheduledTime[1]));
                // The time is stored only after setAlarm returns, so a parse or scheduling failure
                // leaves the old value in place and the next call tries again.
                Helper.savePreference
                        (context, MainActivityNewDesign.class.getName(), "popularNewsTime", scheduleTime);
            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Registers for push off the main thread. It does nothing unless a non-empty device token
     * exists and Helper.canRegisterPush allows it, and any exception is swallowed.
     */
    private class PushRegistrationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {


                if (PushConfig.deviceToken != null && !TextUtils.isEmpty(PushConfig.deviceToken)
                        && Helper.canRegisterPush(MainActivityNewDesign.this.getApplicationContext())) {


                    MainActivityNewDesign.this.initPushNotifications();


                }


            } catch (Exception e) {


                e.printStackTrace();

            }

            return null;
        }
    }

    /**
     * Returns null if building the tooltip throws, so callers must handle a null result. It
     * differs from buildToolbarTooltip only in passing the id through.
     */
    private d.f.a.c

    buildToolbarTooltipAt(int imageResource, int color, int id, String title, int textSize) {

        try {

            d.f.a.c tooltip = d.f.a.c.i(toolbar, id, title);

            tooltip.b(true);
            tooltip.t(textSize);
            tooltip.f(R.color.black);
            tooltip.p(color);
            tooltip.r(R.color.black);
            tooltip.y(true);
            tooltip.u(imageResource);


            return tooltip;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    private void refreshConfig() {

        d.o.a.k.d.g_2.e().h(activity, false);
    }


    /**
     * Same settings as buildToolbarTooltipAt but without an id, and it also returns null on any
     * exception.
     */
    private d.f.a.c
    buildToolbarTooltip(int imageResource, int color, String title, int textSize) {

        try {

            d.f.a.c tooltip = d.f.a.c.k(toolbar, title);

            tooltip.b(true);
            tooltip.t(textSize);
            tooltip.f(R.color.black);
            tooltip.p(color);
            tooltip.r(R.color.black);
            tooltip.y(true);
            tooltip.u(imageResource);

            return tooltip;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * The "homePageToolTip" key is saved from callback d and also from the catch block, so a
     * tooltip that fails to start is recorded just like one the user finished.
     */
    private void showHomeTooltip(int imageResource, int color, View view, String title, int textSize) {
        final d.f.a.d_2 dialog = new d.f.a.d_2(this);
        try {

            dialog.c(cardItems);

            d.f.a.c tooltip = d.f.a.c.m(view, title);


            tooltip.b(true);
            tooltip.f(R.color.black);
            tooltip.t(textSize);
            tooltip.p(color);
            tooltip.r(R.color.black);
            tooltip.y(true);
            tooltip.u(imageResource);
            tooltip.v(false);


            e_2.t(this, tooltip, new e_2.m() {

                @Override
                public void a(e_2 target) {

                    super.a(target);

                }

                @Override

                public void d(e_2 target, boolean fromUser) {
                    Helper.savePreference
                            (activity, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");

                }

                @Override
                public void c(e_2 target) {
                    super.c(target);
                    // dialog.b() is called both here and in the catch block, so it is reached
                    // whether or not the sequence started.
                    dialog.b();
                }


            });

        } catch (Exception e) {

            e.printStackTrace();
            dialog.b();
            Helper.savePreference(activity, MainActivityNewDesign.class.getName(),
                    "homePageToolTip", "toolTip");
        }


    }


    /**
     * If fine location is already granted, location updates start at once. Otherwise, on API 23
     * and above, a prompt is shown unless the user set "never_ask" or the activity is finishing.
     */
    private void checkLocationPermission() {

        boolean allGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!allGranted) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Showing the prompt while the activity is finishing would attach it to a window
                // that is going away.
                if (!Helper.getBooleanPreference(activity, "LocationPermission", "never_ask", false) && !this.isFinishing()) {

                    presenter = new MvpView(activity, "Access Location", activity.getString(R.string.location_permission_text));

                    presenter.setListener(activity);

                    presenter.show();

                }


                // The timer is posted even when no prompt was shown in this call. presenter may
                // still hold an instance from an earlier call, and that is the one dismissed.
                handler = new Handler();

                // Closes the permission prompt after ten seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (presenter != null && !isFinishing()) {
                            presenter.dismiss();
                        }
                    }
                }, 10000);
            }

        } else {

            startLocationUpdates2();
        }
    }

    /**
     * Refreshes weather only when the resolved city is non-empty and differs, ignoring case, from
     * the stored city. The new city is saved before the refresh, so later fixes in the same city
     * do nothing.
     */
    private void updateWeatherCard() {

        d.o.a.k.c.a.b(logTag, "updateWeatherCard");
        String cityName = getLocality2(lastLocation);
        d.o.a.k.c.a.b(logTag, "getLastLocation() " + cityName);

        String weatherCityName = Helper.getPreference(activity, WeatherCard.class.getName(), "CITY");
        if (!Helper.isNotEmpty(cityName) || cityName.equalsIgnoreCase(weatherCityName)) {

            return;
        }

        Helper.savePreference(activity, WeatherCard.class.getName(), "CITY", cityName);

        // Assumes every page in pagerAdapter is a CategoryFeedFragment. Any other page type would
        // fail this cast.
        CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());

        fragment.refreshWeather();

    }

    /**
     * Builds one Category from JSON. Missing string fields come back from optString as empty
     * strings, and missing booleans come back as false. The item always goes into the static
     * categories list and through addHomeSection. It is added to feedCategories only when
     * is_visible is true, and to homeCategories only when it is visible and not suppressed below.
     */
    private void parseCategory(JSONObject category, int parentIndex) {

        HomeConfig homeConfig;

        try {

            homeConfig = com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(activity).design.homeConfig;

        } catch (Exception e) {

            homeConfig = null;
            e.printStackTrace();
        }


        String categoryId = category.optString("id"),
                categoryName = category.optString("name"),
                icon_url = category.optString("icon"),
                webPageLink = "",
                categoryType = category.optString("type"),
                topicArn = category.optString("topic_arn");

        final boolean isMyFeed = category.optBoolean("ismyfeed");

        boolean isVisible = category.optBoolean("is_visible");

        ArrayList<Category> subCategories = parseSubCategories(category, categoryId);

        boolean showOnHome = isVisible;

        // With sub-home rendering on, the first category with sub-categories gets no home tab of its own
        if (parentIndex == 0) {

            if (homeConfig != null && homeConfig.renderSubHome && subCategories.size() > 0 && homeConfig.status) {

                showOnHome = false;
            }

        }
        try {

            webPageLink = category.optString("webpage_link");


        } catch (Exception e) {


        }

        Category item = new Category(categoryId, categoryName, categoryType, icon_url, subCategories, webPageLink, topicArn);
        item.setMyFeed(isMyFeed);

        if (isVisible) {
            feedCategories.add(item);
        }

        addHomeSection(categoryId, item, 0, "0");

        if (showOnHome)
            homeCategories.add(item);

        // categories is static and is not cleared here, so its contents outlive this activity
        // instance.
        categories.add(item);


    }

    /**
     * Decides between opening the personal feed and refreshing categories. When saved personalised
     * ids exist, the personal feed opens if any id matches a top-level or sub-category id
     * (ignoring case) or a preferred category is stored. With no saved ids, the stored preference
     * alone decides.
     */
    private void resolvePreferredCategory(boolean isReload) {


        CategoryUpdater updater = new CategoryUpdater(activity, feedCategories, toolbarConfig);
        List<String> catIds = new ArrayList<>(d.o.a.g.a.c.a());
        boolean hasPersonalisedCat = false;
        if (catIds.size() > 0) {

            for (int i = 0; i < catIds.size(); i++) {

                for (int j = 0; j < feedCategories.size(); j++) {

                    if (catIds.get(i).equalsIgnoreCase(feedCategories.get(j).categoryId)) {

                        hasPersonalisedCat = true;
                        // These breaks leave only the inner loops, so the outer loop keeps
                        // scanning. Only the boolean result is used.
                        break;

                    } else {

                        ArrayList<Category> subCategories = feedCategories.get(j).subCategories;

                        if (subCategories != null && subCategories.size() > 0) {

                            for (int k = 0; k < subCategories.size(); k++) {

                                if (catIds.get(i).equalsIgnoreCase(subCategories.get(k).categoryId)) {

                                    hasPersonalisedCat = true;
                                    break;

                                }


                            }


                        }
                    }
                }


            }

            // The preference key includes the website id, so each site keeps its own choice. For
            // example, website id 12 gives "preferCategory12".
            String catPref = Helper.getPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(activity).websiteId);


            if (hasPersonalisedCat || Helper.isNotEmpty(catPref)) {


                Helper.savePreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(activity).websiteId, catPref);

                openUserPersonalFeed();

                return;


            }


            refreshCategories(isReload, updater);


            return;


        }


        String catPref = Helper.getPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(activity).websiteId);

        if (!Helper.isNotEmpty(catPref)) {

            refreshCategories(isReload, updater);


        } else {

            openUserPersonalFeed();
        }


    }

    /**
     * For each "my_feed" entry in the home horizontal list, inserts a synthetic category with id
     * "001", titled from personalisationConfig. It then rebuilds the home category and puts it at
     * index 0 of both homeCategories and categories. personalisationConfig must be non-null when
     * such an entry exists.
     */
    private void insertMyFeedCategory() {

        HomeConfig homeConfig;

        try {

            homeConfig = com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(activity).design.homeConfig;

        } catch (Exception e) {

            homeConfig = null;
            e.printStackTrace();


        }


        if (homeConfig != null && homeConfig.status) {

            ArrayList<String> homeSectionsHorizantolCatList = homeConfig.getHomeSectionsHorizantolCatList();

            if (homeSectionsHorizantolCatList != null && homeSectionsHorizantolCatList.size() > 0) {

                for (int i = 0; i < homeSectionsHorizantolCatList.size(); i++) {

                    if (homeSectionsHorizantolCatList.get(i).equalsIgnoreCase("my_feed")) {

                        // indexOf returns the first "my_feed" position even when the loop is at a
                        // later duplicate. With ["top", "my_feed"] and homeSectionAdded true, the
                        // parent index becomes 2.
                        int mySectionIndex = homeSectionsHorizantolCatList.indexOf("my_feed");
                        Category category = new Category();
                        category.Name = personalisationConfig.getTitle();
                        category.type = "news";
                        category.categoryId = "001";


                        if (homeSectionAdded) {
                            mySectionIndex = mySectionIndex + 1;
                            category.setParentIndex(mySectionIndex);

                        } else {

                            category.setParentIndex(mySectionIndex);

                        }


                        // allCategories must already hold at least i items, or this insert throws
                        // IndexOutOfBoundsException.
                        allCategories.add(i, category);
                        selectedCategory = buildHomeCategory(homeConfig, allCategories);

                        if (homeCategories.size() < 1) {

                            homeCategories.add(0, selectedCategory);
                            categories.add(0, selectedCategory);
                        } else {

                            // Replacing index 0 of categories assumes it is non-empty whenever
                            // homeCategories is. The two lists are kept in step at position 0.
                            homeCategories.set(0, selectedCategory);
                            categories.set(0, selectedCategory);
                        }


                    }

                }


            }


        }


    }

    /**
     * Binds and styles the main screen. toolbarConfig must be set before this runs, and
     * drawerLayout must be set whenever isHideToolbar is on. Color.parseColor throws
     * IllegalArgumentException on any malformed colour string from config.
     */
    private void setupViews() {

        appBackground = (RelativeLayout) findViewById(R.id.appBackground);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager());
        fragmentAdapter = new FeedFragmentAdapter(getSupportFragmentManager(),
                getLifecycle());

        appBackground.setBackgroundColor(Color.parseColor(com.ralvotor.whitelabel.entity.AppConfiguration.getInstance().design.appBackgroundColor));

        bannerLogo = (ImageView) findViewById(R.id.toolbar_icon);

        String toolbarLogoUrl = com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(this).design.toolbarConfig.appWideLogo;

        // The logo falls back from the toolbar-specific URL to the app-wide one. Picasso is called
        // only when a non-empty URL remains.
        if (TextUtils.isEmpty(toolbarLogoUrl))

            toolbarLogoUrl = com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(this).appWideLogo;

        if (toolbarLogoUrl != null && !TextUtils.isEmpty(toolbarLogoUrl)) {

            Picasso.get().load(toolbarLogoUrl).placeholder(R.drawable.splash_text).
                    into(bannerLogo);
        }

        bannerLogo.setVisibility(View.INVISIBLE);

        titleText = (MenuTextView) findViewById(R.id.titleText);

        menuTextView = (MenuTextView) findViewById(R.id.categoryHeaderIfLogoUsed);

        menuTextView.setBackgroundColor(Color.parseColor(toolbarConfig.toolbarColor));
        titleText.setTextColor(Color.parseColor(toolbarConfig.categoryLabelFontColor));
        menuTextView.setTextColor(Color.parseColor(toolbarConfig.categoryLabelFontColor));


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarStyle(this);
        getSupportActionBar().setTitle("");

        if (com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(this).platFormConfig.featuresConfig.isHideToolbar) {


            getSupportActionBar().setDisplayShowHomeEnabled(true);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW);
            drawerLayout.setLayoutParams(params);
            appBarLayout.setBackgroundColor(Color.parseColor(toolbarConfig.toolbarColor));
        }


        if (toolbarConfig.toolbarType.equalsIgnoreCase("custom")) {

            // The custom toolbar replaces the standard one

            toolbar.setVisibility(View.GONE);

            RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.rlCustomToolbar);

            toolbarLayout.setBackgroundColor(Color.parseColor(toolbarConfig.customToolbarColor));

            ImageView menuImg = (ImageView) findViewById(R.id.ivMenu);
            ImageView reloadImgBtn = (ImageView) findViewById(R.id.imgBtnReload);
            ImageView searchImgBtn = (ImageView) findViewById(R.id.imgBtnSearch);

            toolbarLayout.setVisibility(View.VISIBLE);
            if (toolbarConfig.isReload == 1) {

                reloadImgBtn.setVisibility(View.VISIBLE);

            } else {
                reloadImgBtn.setVisibility(View.GONE);
            }

            // Setting a listener makes the custom toolbar clickable, so taps on its background are
            // consumed instead of reaching views beneath it.
            toolbarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            menuImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });

            reloadImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    refreshCurrentFeed();
                }
            });

            searchImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openSearch();
                }
            });

            if (toolbarModels.size() > 0) {

                for (int i = 0; i < toolbarModels.size(); i++) {

                    // The search button is shown only for a "search" model whose action is
                    // "always", and its icon is tinted with iconsColor.
                    if (toolbarModels.get(i).key.equalsIgnoreCase("search") && toolbarModels.get(i).action.equalsIgnoreCase("always")) {

                        searchImgBtn.setVisibility(View.VISIBLE);

                        int colorWhiteInt = Color.parseColor(toolbarConfig.iconsColor);
                        d.h.a.a.b fontIcon = new d.h.a.a.b(this,
                                d.h.a.a.c.a.fa_search);
                        fontIcon.b(colorWhiteInt);
                        fontIcon.a();
                        searchImgBtn.setImageDrawable(fontIcon);
                    }


                }
            }
        }

        if (com.ralvotor.whitelabel.entity.AppConfiguration.getInstance().design.menuConfig.logo == 1) {

            ImageView moreImg = (ImageView) findViewById(R.id.ivLogo);
            moreImg.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(toolbarLogoUrl))

                toolbarLogoUrl = com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(this).appWideLogo;

            if (toolbarLogoUrl != null && !TextUtils.isEmpty(toolbarLogoUrl)) {

                Picasso.get().load(toolbarLogoUrl).placeholder(R.drawable.splash_text).
                        into(moreImg);
            }
        }


        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        // The up-arrow is tinted with iconsColor only outside dark mode. In dark mode it keeps the
        // drawable's own colour.
        if (!Helper.getInstance().isDarkMode(activity))
            upArrow.setColorFilter(Color.parseColor(toolbarConfig.iconsColor), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        contentLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.pw_spinner);
        adContainer = (RelativeLayout) findViewById(R.id.adrelativeLayout);

        KProgressHUD progessHud = KProgressHUD.create(activity);
        progessHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progessHud.j(true);
        progessHud.i(2);
        progessHud.l(0.3f);

        progressHud = progessHud;

        // Passing false re-arms the alarm only when the configured time has changed since the last
        // stored one.
        schedulePopularNews(false, activity);

        Bundle extras = getIntent().getExtras();

        Helper.handleIntentExtras(activity, extras);


        castButton = (MediaRouteButton) findViewById(R.id.media_route_button_casted);

        // The cast button is shown only when the feature flag is on and checkCastAvailable()
        // returns true, and it is hidden in every other case.
        if (com.ralvotor.whitelabel.entity.AppConfiguration.getInstance().platFormConfig.featuresConfig.isChromeCast) {

            if (checkCastAvailable()) {

                castButton.setVisibility(View.VISIBLE);
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                setupCastButton();

            } else {

                castButton.setVisibility(View.GONE);


            }

        } else {

            castButton.setVisibility(View.GONE);
        }


        try {
            // adConfig stays null when the ads config is missing or feedsAdsConfig is null, and
            // any exception while reading it is swallowed.
            appAdsConfig = com.ralvotor.whitelabel.entity.AppConfiguration.getInstance(activity).platFormConfig.appAdsConfig;
            feedsAdsConfig = appAdsConfig.feedsAdsConfig;
            if (feedsAdsConfig != null)
                adConfig = feedsAdsConfig.getStickyBannerAdConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }


        bottomStrip = (RelativeLayout) findViewById(R.id.homeBottomStrip);
        bottomStripLayout = (LinearLayout) findViewById(R.id.homeBottomStripLL);
        bottomContainer = (RelativeLayout) findViewById(R.id.rlHome);
        bottomStripLayout2 = (RelativeLayout) findViewById(R.id.rlWatch);
        bottomStripThirdItem = (RelativeLayout) findViewById(R.id.rlPhotos);
        bottomStripFourthItem = (RelativeLayout) findViewById(R.id.rlTravel);
        bottomStripIcon1 = (ImageView) findViewById(R.id.ivHome);
        bottomStripIcon2 = (ImageView) findViewById(R.id.ivWatch);
        bottomStripIcon3 = (ImageView) findViewById(R.id.ivPhotos);
        bottomStripIcon4 = (ImageView) findViewById(R.id.ivTravel);
        bottomStripLabel1 = (TextView) findViewById(R.id.tvHome);
        titleView = (TextView) findViewById(R.id.tvWatch);
        bottomStripLabel3 = (TextView) findViewById(R.id.tvPhotos);
        bottomStripLabel4 = (TextView) findViewById(R.id.tvTravel);

    }

}
