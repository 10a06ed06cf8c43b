package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.p.j.g_2;
import com.dh.android.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvotor.whitelabel.GoodNews.view.GoodNewsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.BreakingNewsClass;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarOrTabBarActions;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.ScreenHelper;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main feed screen. It builds the bottom navigation and bottom strip from the menu configuration
 * and shows breaking news. It also acts as the weather, location, connection-failure and MVP view
 * callback.
 */
public class MainActivityNewDesign extends BaseActivity implements
        WeatherLoader.WeatherListener, LocationListener, GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {

    private Category selectedCategory;
    @Nullable
    private ExpandableListView drawerList;
    RelativeLayout contentLayout;
    private MenuConfig menuConfig;
    private MenuItem firstMenuItem, menuItem, homeItem, favouriteItem;
    private ToolbarConfig toolbarConfig;
    private DrawerLayout drawerLayout;
    private Handler handler;
    private Integer selectedPosition;
    private ArrayList<Category> homeCategories;
    private RelativeLayout bottomStrip;
    private RelativeLayout bottomContainer;
    private TextView titleView, bottomStripLabel1, bottomStripLabel3, bottomStripLabel4;
    private LinearLayout bottomStripLayout;
    private ImageView bottomStripIcon1, bottomStripIcon2, bottomStripIcon4, menuIcon;
    private RelativeLayout bottomStripLayout2;
    private RelativeLayout bottomStripThirdItem;
    private RelativeLayout bottomStripFourthItem;
    private ScreenHelper appUtilities;
    private d.g.b.e.a.a.b appUpdateManager;

    private FeaturesConfig featuresConfig;
    private RelativeLayout bottomNavigationLayout;

    int currentIndex;
    /**
     * Slot 0 holds the selected drawer position, and slot 1 is set to -1 on selection.
     */
    int[] tabIndexes;
    String currentTitle = "";
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    private Category pendingCategory;
    MainActivityNewDesign activity;
    private LocationRequest locationRequest;
    /**
     * Every broadcast received reloads breaking news with the flag set to true.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showBreakingNews(true);
        }
    };

    /**
     * Clears the personalised feed table off the main thread.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Uses the outer activity field as the context, so that field must be set before the
            // task is executed.
            AppDatabase database = AppDatabase.getInstance(activity);
            database.userDao().clearTable();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Loads breaking news only when the feature flag is on. Any exception, including a null in the
     * configuration chain or a missing layout, is printed and swallowed, so breaking news simply
     * does not appear.
     */
    private void showBreakingNews(boolean b) {
        try {
            if(AppConfiguration.getInstance(this).platFormConfig.featuresConfig.isBreakingNewsEnabled) {
                LinearLayout fl = (LinearLayout) findViewById(R.id.breakingnewsrelativeLayout).findViewById(R.id.linearLayout);
                BreakingNewsClass breakingNewsClass = new BreakingNewsClass(this, fl, b);
                breakingNewsClass.loadBreakingNews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null, empty or "default" (any case) URL keeps the bundled drawable. Otherwise the remote
     * bitmap replaces the icon only when it arrives. If building the request throws, the bundled
     * drawable is used instead.
     */
    private void setMenuIcon(Drawable drawable, final MenuItem menuItem, String iconUrl) {

        if (iconUrl == null || TextUtils.isEmpty(iconUrl) || iconUrl.equalsIgnoreCase("default")) {
            menuItem.setIcon(drawable);
            return;
        }
        try {

            if (!TextUtils.isEmpty(iconUrl)) {

                com.bumptech.glide.h_2<Bitmap> mRequestBuilder = com.bumptech.glide.b.v(activity).b();
                mRequestBuilder.R0(iconUrl);

                mRequestBuilder
                        .g(j_2.a_4)
                        .H0(new g_2<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.p.k.b<? super Bitmap> glideAnimation) {
                                menuItem.setIcon(new BitmapDrawable(getResources(), resource));
                            }


                        });

            }

        } catch (Exception e) {
            menuItem.setIcon(drawable);
            e.printStackTrace();
        }


    }

    /**
     * Opens the good news screen on top of this one.
     */
    private void openGoodNews() {

        startActivity(new Intent(activity, GoodNewsActivity.class));

    }

    /**
     * Marks the drawer item at the given position as checked and records it as the selected tab index.
     */
    private void selectItem(int position) {
        // Callers must ensure drawerList is non-null and tabIndexes holds at least two entries.
        // Slot 0 takes the position and slot 1 is reset to -1.
        selectedPosition = position;
        drawerList.setItemChecked(selectedPosition, true);
        tabIndexes[0] = position;
        tabIndexes[1] = -1;
    }


    private void setupBottomNavigation() {

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationLayout = findViewById(R.id.bottom_navigationRL);
        bottomNavigationLayout.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);


        // Color.parseColor throws IllegalArgumentException for a malformed colour string, and this
        // method does not catch it.
        int color = Color.parseColor(menuConfig.bottomBackgroundColor);
        bottomNavigationView.setItemBackground(new ColorDrawable(color));

        int selectedIconColor = Color.parseColor(menuConfig.bottomSelectedIconColor);
        int unselectedIconColor = Color.parseColor(menuConfig.bottomUnselectedIconColor);

        // The unchecked state is the negated checked attribute. The two states are mutually
        // exclusive, so a checked item gets selectedIconColor and every other item gets
        // unselectedIconColor.
        ColorStateList iconTint = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        unselectedIconColor,
                        selectedIconColor,
                }
        );
        bottomNavigationView.setItemIconTintList(iconTint);

        final Menu menu = bottomNavigationView.getMenu();
        ToolbarOrTabBarActions actions = menuConfig.getToolbarOrTabBarActions();
        HashMap<String, ToolbarModel> toolbarModelHashMap = actions.getToolbarModelHashMap();

        // Each item is added only when its action flag is set and the toolbar map has its key. A
        // flag without a matching key adds nothing.
        if (actions.isNotificationHub && toolbarModelHashMap.containsKey("notification_hub")) {
            Drawable notificationDrawable = getResources().getDrawable(R.drawable.notification_hub);
            firstMenuItem = addToolbarItem(menu, notificationDrawable, toolbarModelHashMap.get("notification_hub"), 8);
        }
        if (actions.isHome && toolbarModelHashMap.containsKey("home")) {
            Drawable homeDrawable = getResources().getDrawable(R.drawable.home);
            homeItem = addToolbarItem(menu, homeDrawable, toolbarModelHashMap.get("home"), 11);
            // Home starts checked so it is drawn with the selected tint before any tap.
            homeItem.setChecked(true);
        }
        if (actions.isMenu && toolbarModelHashMap.containsKey("menu")) {
            Drawable menuDrawable = getResources().getDrawable(R.drawable.menu);
            menuItem = addToolbarItem(menu, menuDrawable, toolbarModelHashMap.get("menu"), 12);
        }
        if (actions.isFavourite && toolbarModelHashMap.containsKey("favourite")) {
            Drawable bookmarkDrawable = getResources().getDrawable(R.drawable.bookmark);
            favouriteItem = addToolbarItem(menu, bookmarkDrawable, toolbarModelHashMap.get("favourite"), 9);
        }
        if (menuConfig.getToolbarOrTabBarActions().isSearch && toolbarModelHashMap.containsKey("search")) {
            Drawable searchDrawable = getResources().getDrawable(R.drawable.search);
            addToolbarItem(menu, searchDrawable, toolbarModelHashMap.get("search"), 1);
        }
        if (menuConfig.getToolbarOrTabBarActions().isUnreadArticle && toolbarModelHashMap.containsKey("unread_article")) {
            Drawable dd = getResources().getDrawable(R.drawable.epapers);
            addToolbarItem(menu, dd, toolbarModelHashMap.get("unread_article"), 21);
        }

        if (actions.isLiveTv && toolbarModelHashMap.containsKey("livetv")) {
            Drawable liveTvDrawable = getResources().getDrawable(R.drawable.live_tv);
            addToolbarItem(menu, liveTvDrawable, toolbarModelHashMap.get("livetv"), 3);
        }
        if (actions.isEPaper && toolbarModelHashMap.containsKey("epaper")) {
            Drawable epaperDrawable = getResources().getDrawable(R.drawable.epapers);
            addToolbarItem(menu, epaperDrawable, toolbarModelHashMap.get("epaper"), 4);
        }
        if (actions.isPopularPost && toolbarModelHashMap.containsKey("popularPost")) {
            Drawable popularPostDrawable = getResources().getDrawable(R.drawable.popular_post);
            addToolbarItem(menu, popularPostDrawable, toolbarModelHashMap.get("popularPost"), 5);
        }
        // Poll and user feed also require their feature config to be enabled. A null config in
        // this chain throws, and nothing here catches it.
        if(actions.isPoll && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.isEnable()) {
            if (toolbarModelHashMap.containsKey("poll")){
                Drawable pollDrawable=getResources().getDrawable(R.drawable.poll);
                addToolbarItem(menu,pollDrawable,toolbarModelHashMap.get("poll"),13);
            }

        }
        if(actions.isUserFeed && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.isEnable()) {
            if(toolbarModelHashMap.containsKey("userFeed")){
                Drawable feedDrawable=getResources().getDrawable(R.drawable.feed);
                addToolbarItem(menu,feedDrawable,toolbarModelHashMap.get("userFeed"),14);
            }

        }
        // Good news checks featuresConfig and its good news config for null before reading
        // isEnable.
        if (actions.isGoodNews && featuresConfig != null && featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable()) {

            if (toolbarModelHashMap.containsKey("good_news")) {

                d.h.a.a.b smileyDrawable = new d.h.a.a.b(activity, d.h.a.a.c.a.fa_smile_o);
                smileyDrawable.b(Color.parseColor(toolbarConfig.iconsColor));
                smileyDrawable.a();
                addToolbarItem(menu, smileyDrawable, toolbarModelHashMap.get("good_news"), 15);
            }

        }
        if (actions.isHoroscope && toolbarModelHashMap.containsKey("horoscope")) {
            Drawable horoscopeDrawable = getResources().getDrawable(R.drawable.horoscope);
            addToolbarItem(menu, horoscopeDrawable, toolbarModelHashMap.get("horoscope"), 7);
        }
        if (actions.isSetting && toolbarModelHashMap.containsKey("setting")) {
            Drawable settingDrawable = getResources().getDrawable(R.drawable.settings);
            addToolbarItem(menu, settingDrawable, toolbarModelHashMap.get("setting"), 10);
        }
        if (actions.isChooseLanguage && toolbarModelHashMap.containsKey("choose_language")) {
            // The language item reuses the settings drawable.
            Drawable languageDrawable = getResources().getDrawable(R.drawable.settings);
            addToolbarItem(menu, languageDrawable, toolbarModelHashMap.get("choose_language"), 2);
        }

        ViewGroup.LayoutParams layoutParams;
        layoutParams = bottomNavigationView.getLayoutParams();
        // The bar height is configured in dp and converted to pixels before it is assigned.
        layoutParams.height = (int) Helper.dpToPx(this, menuConfig.getBottomBarheight());


        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        handleMenuItem(item, toolbarModelHashMap, actions);
                        // Returning false tells BottomNavigationView not to show the tapped item
                        // as selected. The checked item therefore stays the one set during setup,
                        // such as home, unless handleMenuItem changes it.
                        return false;
                    }
                });


    }

    /**
     * Replaces the menu item's view with an ImageView from livetv_imageview and fills it with the
     * remote tab image.
     */
    private void loadActionViewIcon(MenuItem menuItem, final Drawable drawable, String backgroundTabImageSource) {
        menuItem.setActionView(R.layout.livetv_imageview);
        final ImageView bgIV = (ImageView) menuItem.getActionView();
        try {

            com.bumptech.glide.h_2<Bitmap> mRequestBuilder = com.bumptech.glide.b.v(activity).b();
            mRequestBuilder.R0(backgroundTabImageSource);

            mRequestBuilder
                    .e0(drawable)
                    .k(drawable)
                    .g(j_2.a_4)
                    .H0(new g_2<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.p.k.b<? super Bitmap> glideAnimation) {
                            bgIV.setImageDrawable(new BitmapDrawable(activity.getResources(), resource));

                            int h = resource.getHeight();
                            int w = resource.getWidth();

                            // scale the icon to a fixed height, keeping its aspect ratio
                            float standardHeight = Helper.dpToPx(activity, 24);
                            // Width follows the bitmap's aspect ratio. For example, a 200x100
                            // bitmap has a ratio of 2.0, and if 24 dp is 48 px the width becomes
                            // 96 px. The fraction is truncated by the int cast.
                            int standardWidth = (int) ((float) w / h * standardHeight);
                            d.o.a.k.c.a.g("livetv", "width- " + standardWidth);
                            ((ViewGroup.LayoutParams) bgIV.getLayoutParams()).width = standardWidth;
                            d.o.a.k.c.a.g("livetv", "height standard- " + standardHeight);
                            ((ViewGroup.LayoutParams) bgIV.getLayoutParams()).height = (int) standardHeight;


                        }


                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click opens live TV whether or not the image has loaded.
        bgIV.setOnClickListener(view -> Helper.openLiveTv(this));


    }

    /**
     * The bottom strip reads entries 0 to 3 whenever the action list is non-empty, so a non-empty
     * list must hold at least four entries, or an IndexOutOfBoundsException is thrown. Entries 1
     * to 3 must also carry a non-null value. A background colour of 0 is treated as "not set" and
     * keeps the layout's own background.
     */
    private void setupBottomStrip() {
        if (menuConfig.bottomStripConfig.getBackgroundColor() != 0) {
            bottomStripLayout.setBackgroundColor(menuConfig.bottomStripConfig.getBackgroundColor());
        }
        bottomStripLayout.setVisibility(View.VISIBLE);
        ArrayList<BottomStripActions> actions = menuConfig.bottomStripConfig.getBottomStripActions();
        if(actions != null && actions.size() > 0){
            // Slot one shows the action's key as its label, while slots two to four show the
            // value's name. Slot one is marked active at setup.
            com.bumptech.glide.b.u(bottomStripIcon1).j(actions.get(0).getIcon()).L0(bottomStripIcon1);
            bottomStripLabel1.setText(actions.get(0).getKey());
            updateNavigationIcons(1);
            com.bumptech.glide.b.u(bottomStripIcon2).j(actions.get(1).getIcon()).L0(bottomStripIcon2);
            titleView.setText(actions.get(1).getValue().getName());
            com.bumptech.glide.b.u(menuIcon).j(actions.get(2).getIcon()).L0(menuIcon);
            bottomStripLabel3.setText(actions.get(2).getValue().getName());
            com.bumptech.glide.b.u(bottomStripIcon4).j(actions.get(3).getIcon()).L0(bottomStripIcon4);
            bottomStripLabel4.setText(actions.get(3).getValue().getName());

        }
        else { bottomStripLayout.setVisibility(View.GONE); }


        // Slot one ignores its configured action and always opens the first home category. It does
        // nothing beyond updating icons and selection when there are no home categories.
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerList != null && tabIndexes != null) {
                    selectItem(0);}
                updateNavigationIcons(1);
                if (homeCategories != null && homeCategories.size() > 0) {
                    selectedCategory = new Category(homeCategories.get(0).categoryId, homeCategories.get(0).Name, homeCategories.get(0).type, homeCategories.get(0).icon, homeCategories.get(0).subCategories, homeCategories.get(0).link);
                    openCategory(selectedCategory, 1, false);
                }

            }
        });

        bottomStripLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateNavigationIcons(2);
                // The loop keeps the last category whose id matches, so with duplicate ids the
                // later one wins. With no match, a blank Category and index 0 are used.
                // homeCategories must be non-null before this slot is tapped.
                Category selectedCategory = new Category();
                int index = 0;
                for (int i = 0; i < homeCategories.size(); i++) {
                    if (homeCategories.get(i).categoryId.
                            equals(actions.get(1).getValue().getId())) {
                        selectedCategory = homeCategories.get(i);
                        index = i;
                    }}
                        if (selectedCategory != null) {
                            // A fresh Category is built from the matched one, and the parent index
                            // is copied separately because the constructor does not take it.
                            Category category = new Category(selectedCategory.categoryId, selectedCategory.Name, selectedCategory.type, selectedCategory.icon, selectedCategory.subCategories, selectedCategory.link);
                            category.setParentIndex(selectedCategory.getParentIndex());

                            // The drawer is only closed for the left sliding drawer menu type, the
                            // one case where drawerLayout is used here.
                            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                                drawerLayout.closeDrawer(GravityCompat.START);
                            }
                            // selectItem needs both the drawer list and the tab index array, so it
                            // is skipped when either is null.
                            if (drawerList != null && tabIndexes != null) {
                                selectItem(index);
                            }
                            openCategory(category, 1, false);

                        }


         }
        });

        // Same flow as slot two, matched against action entry 2.
        bottomStripThirdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateNavigationIcons(3);
                Category selectedCategory = new Category();
                int index = 0;
                for (int i = 0; i < homeCategories.size(); i++) {
                    if (homeCategories.get(i).categoryId.
                            equals(actions.get(2).getValue().getId())) {
                        selectedCategory = homeCategories.get(i);
                        index = i;
                        }}
                        if (selectedCategory != null) {
                            Category category = new Category(selectedCategory.categoryId, selectedCategory.Name, selectedCategory.type, selectedCategory.icon, selectedCategory.subCategories, selectedCategory.link);
                            category.setParentIndex(selectedCategory.getParentIndex());

                            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                                drawerLayout.closeDrawer(GravityCompat.START);
                            }
                            if (drawerList != null && tabIndexes != null) {
                                selectItem(index);
                            }
                            openCategory(category, 1, false);
                        }


            }
        });

        // Same flow as slot two, matched against action entry 3.
        bottomStripFourthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateNavigationIcons(4);
                Category selectedCategory = new Category();
                int index = 0;
                for (int i = 0; i < homeCategories.size(); i++) {
                    if (homeCategories.get(i).categoryId.
                            equals(actions.get(3).getValue().getId())) {
                        selectedCategory = homeCategories.get(i);
                        index = i;
                    }
                }
                        if (selectedCategory != null) {
                            Category category = new Category(selectedCategory.categoryId, selectedCategory.Name, selectedCategory.type, selectedCategory.icon, selectedCategory.subCategories, selectedCategory.link);
                            category.setParentIndex(selectedCategory.getParentIndex());

                            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                                drawerLayout.closeDrawer(GravityCompat.START);
                            }
                            if (drawerList != null && tabIndexes != null) {
                                selectItem(index);
                            }
                            openCategory(category, 1, false);
                        }

            }
        });
    }


}
