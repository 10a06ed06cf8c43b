package com.ralvotor.whitelabel.FeedActivities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.shared.core.notification.auto.AutoNotificationScheduler;
import app.shared.core.util.log.Logger;
import app.shared.core.util.work.BackgroundWorker;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.PersonalisedFeed.PersonalisedFeedHelper;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.LoginManager2;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import com.ralvotor.whitelabel.weather.model.WeatherCallback;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener, LocationListener, GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {

    int[] tabIndexes;
    /**
     * Static, so this list is shared by every instance and outlives the activity.
     */
    public static ArrayList<Category> categories = new ArrayList<>();
    private Integer selectedPosition;
    MvpView presenter;
    /**
     * Toolbar category menu items use id = category position + this offset.
     */
    public static int categoryMenuIdOffset = 100;
    ArrayList<Category>categories2;
    ArrayList<Integer>categoryMenuIds;
    String searchQuery="";
    FeedPagerAdapter pagerAdapter;
    private Category currentCategory;

    private TextView titleView;
    private ExpandableListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private WeatherCallback weatherController;
    private boolean isLoggedIn;
    private boolean homeSectionAdded;
    private AdConfig adConfig;
    private RelativeLayout adContainer;
    private AppBarLayout appBarLayout;
    Toolbar toolbar;
    private MenuItem firstMenuItem;
    private ArrayList<Category> feedCategories;
    private boolean firstTimeBrief;
    private MenuConfig menuConfig;
    private ToolbarConfig toolbarConfig;
    private MenuItem locationMenuItem;
    private int castPosition;
    private HashMap<String, ToolbarModel> toolbarModelMap;
    private LoginManager2 userSession;
    private boolean personalisedEnabled;
    private String logTag;
    private d.g.b.e.a.a.b appUpdateManager;
    private BackgroundWorker backgroundWorker;
    private LinearLayout contentLayout;
    private RelativeLayout headerLayout;
    private ImageView toolbarImage;
    MainActivityNewDesign activity;
    RelativeLayout mainLayout;
    MenuTextView menuTextView;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    /**
     * Clears the personalised feed database off the main thread. It uses the activity field, so
     * that must be set before execute.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(activity).getDao().clearAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets first chance, so the home or hamburger tap opens the drawer
        // before any id is matched.
        if (drawerToggle != null) {
            if (drawerToggle.onOptionsItemSelected(item))
                return true;
        }
        int id = item.getItemId();
        switch (id) {
            case 1:
                openSearch();
                return true;
            case 3:
                Helper.openFontSizeDialog(this);
                return true;
            case 4:
                closeDrawerMenu();
                return true;
            case 5:
                startActivity(new Intent(this, PopularNewsActivity.class));
                return true;
            case 6:
                openWeatherDescription();
                return true;
            case 7:
                startActivity(new Intent(this, HoroscopeDetailsActivity.class));
                return true;
            case 8:
                startActivity(new Intent(this, NotificationHubActivity.class));
                return true;
            case 9:
                openBookmarks();
                return true;
            case 10:
                openSettings();
                return true;

            case 14:
                resolvePreferredCategory(false);
                return true;

            case 15:
                openGoodNews();
                return true;
            case 16:
                openNewsForMe();
                return true;

            case 13:
                openPolls();
                return true;

            case 2:
                // This does nothing unless the toolbar config has a choose_language entry. An
                // action of "always" shows the popup, and any other value opens the chooser.
                if(toolbarModelMap.containsKey("choose_language")){
                    if (toolbarModelMap.get("choose_language").getAction().equalsIgnoreCase("always")){
                        showLanguagePopup();
                    }else {
                        openLanguageChooser();
                    }
                }
                return true;

            // Cases that break rather than return fall through to the category-id loop and then to
            // the superclass handler.
            case 17:
                openSignUp();
                break;

            case 19:
                if(toolbarModelMap.containsKey("user")){
                    showUserPopupMenu();
                }
                break;

            case 18:
                if(toolbarModelMap.containsKey("logout")) {
                    toolbarModelMap.get("logout").getWebLink();
                    fetchUserUrl("redeem");
                }
                break;

            case 20:
                onExtraActionTapped();
                break;

            case 21:
                Helper.openMailApp(this);
                return true;
            default:
                break;
        }
        // Items added for toolbar categories carry the category position plus 100 as their id
        for (int i = 0; i < categoryMenuIds.size(); i++) {
            if (id == categoryMenuIds.get(i)) {
                // For example, an item id of 103 opens toolbar category position 3.
                openToolbarCategory(categoryMenuIds.get(i) - 100);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        if (backgroundWorker!=null){
            backgroundWorker.pause();
        }
        if (presenter!=null && presenter.isAttached()){
            presenter.detach();
        }

        super.onPause();

        // This copies the last breaking-news sent time into the key read later as the saved time.
        // If it was never stored, whatever the getter returns for a missing key is copied.
        String breadString = Helper.getStringPreference(activity, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        Helper.saveStringPreference(activity, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved", breadString);

        // This pairs with the registration in onResume. The receiver is only live while the
        // activity is resumed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        // Missing auto-notification config throws somewhere in this chain. The exception is logged
        // so the rest of onPause still runs.
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()){
                AutoNotificationScheduler.onAppPaused(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopLocationUpdates2();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
            Drawable menuIcon = toolbar.getNavigationIcon();
            if (menuIcon != null) {
                menuIcon.setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor), PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(menuIcon);
            }
        }

        // The overflow icon may be absent and the colour string may not parse. Either failure is
        // logged and the icon keeps its default tint.
        try {
            toolbar.getOverflowIcon().setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 112 is handled, and only the first permission in the result is
        // checked.
        if (requestCode == 112 && grantResults != null && grantResults.length > 0 && permissions!=null && permissions.length > 0) {


            // If a rationale can still be shown, the user denied without blocking further prompts,
            // so only a message is shown. A Toast is the fallback if the Snackbar cannot be built.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
            {
                Logger.debug(logTag, "Permission denied");
                try {
                    Snackbar.make(this.findViewById(android.R.id.content),
                            "Please allow the permission to get weather data of your current location" , Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "Please allow the permission to get weather data of your current location", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            else if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
            {
                Logger.debug(logTag, "Permission Granted");
                startLocationUpdates2();
            }

            else {
                Logger.debug(logTag, "Permission Never ask");
                Helper.saveBooleanPreference(activity,"LocationPermission","never_ask",true);
                //permission denied never ask again
            }

        }
    }
    /**
     * Reselects the last drawer position on return. If the login state changed while the activity
     * was stopped, the activity is recreated from the same intent with no transition animation.
     */
    @Override
    protected void onRestart() {
        Logger.debug(logTag, "onRestart()");
        super.onRestart();

        // selectedPosition stays null until an item has been selected, and only then is it
        // reselected here.
        if (drawerList != null && tabIndexes != null && selectedPosition != null) {
            selectItem(selectedPosition);
            if (isLoggedIn != userSession.isLoggedIn()) {
                Helper.getInstance().onLoginStateChanged(activity);
                finish();
                overridePendingTransition(0, 0);
                Intent intent = getIntent();
                startActivity(intent);
                overridePendingTransition(0, 0);
            }

        }
    }

    @Override
    public void onResume() {
        Logger.debug(logTag, "onResume()");
        super.onResume();
        loadBannerAd();
        showBreakingNews(false);
        // Registered on every resume and unregistered on every pause, so breaking-news refreshes
        // only reach a visible screen.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("breaking_news"));
        String className = MainActivityNewDesign.class.getName();
        String key = "homePageToolTip";

        String homePageToolTip = Helper.getStringPreference(activity, className, key);
        boolean actionTakenForPushMessage = Helper.getBooleanPreference(activity,Helper.class.getName(), "action_taken_for_push", false);
        // The tooltip shows only when a non-empty tooltip value is stored and no push action has
        // been flagged. It is posted 2000 ms later, and the isFinishing check stops it from
        // showing on an activity that is closing.
        if ( (homePageToolTip != null && !homePageToolTip.isEmpty()) && !actionTakenForPushMessage) {
            Handler myHandler = new Handler();

            myHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing())
                        Helper.showHomePageToolTip(activity);
                }
            }, 2000);
        }

        // Reads the sync time and score percentage from the same config as onPause. A missing
        // config is logged and skipped.
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()){
                String value = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getSyncTime();
                String percent = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getScorePercentage();
                AutoNotificationScheduler.onAppResumed(getApplicationContext(),value,percent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (backgroundWorker != null) {
            backgroundWorker.resume();
        }

        if (appUpdateManager != null) {
            appUpdateManager.b().c(appUpdateInfo -> {
                if (appUpdateInfo.m() == 11) {
                    showUpdateSnackbar();
                }
            });
        }

        // User credits are fetched only when SSO config exists, SSO is enabled, the config asks to
        // hit the API, and a user is logged in.
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()  && userSession!=null && userSession.isLoggedIn()){
            fetchUserCredits();
        }

    }

    public void onSavedArticleTapped(View view) {
        openBookmarks();
    }

    @Override
    protected void onStart() {
        Logger.debug(logTag, "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onLocationRequested() {
        requestLocationPermission();
    }

    /**
     * The latest weather is kept even when the menu item is missing. A null result hides the
     * location item, otherwise its title shows the temperature.
     */
    @Override
    public void onWeatherUpdated(WeatherCallback weather) {
        try {
            weatherController = weather;
            if (locationMenuItem != null) {
                if (weather != null) {
                    locationMenuItem.setTitle("" + weather.getTemperature());
                } else {
                    locationMenuItem.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNewsForMe() {
        Intent newsForMe = new Intent(getBaseContext(), NewsForMeActivity.class);
        newsForMe.putExtra("original_categories_to_be_pass", feedCategories);
        startActivity(newsForMe);
    }

    /**
     * Personalised taps and menu id 43 are routed before any index lookup. getParentIndex must not
     * return null here, because it is unboxed in the comparison.
     */
    public void onCategoryTapped(Category category, boolean isPersonalized, int menuId) {
        if (isPersonalized) {
            resolvePreferredCategory(false);
        } else if (menuId == 43) {
            openGoodNews();
        } else {
            Integer pageIndex = category.getParentIndex();
            int childIndex = category.getChildeIndex();
            // When the current category has id "0" and the parent index is non-zero, the tap
            // switches the pager page instead of opening a new screen. A non-zero child index is
            // also passed to that page's fragment.
            if (pageIndex != 0 && Helper.isValidString(((Category) currentCategory).categoryId) && ((Category) currentCategory).categoryId.equalsIgnoreCase("0")){

                viewPager.setCurrentItem(pageIndex);
                if (childIndex != 0) {
                    CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(pageIndex);
                    fragment.setChildIndex(childIndex);
                }
            }else {
                // Replaces the tapped category with its parent from the shared category list,
                // matching parentCid case-insensitively. If no parent matches, the tapped category
                // itself is opened.
                for (int i = 0; i < categories.size(); i++) {

                    if (categories.get(i).categoryId != null && categories.get(i).categoryId.equalsIgnoreCase(category.parentCid)) {
                        category = categories.get(i);
                        break;
                    }
                }
                if (activity.getPackageName().equalsIgnoreCase("com.example.newsapp")) {
                    openCategory(category, 1, false);
                } else {
                    startActivity(new Intent(this, CustomCategoryActivity.class).putExtra("custom_cat_object", category));
                }
            }
        }
    }

    public void CategoryButtonTapped(View view) {}

    @Override
    public void onViewUpdated() {}

    public void onExtraActionTapped() {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {}


    /**
     * ViewPager2 adapter. It builds fragments through the same LRU cache pattern as
     * FeedPagerAdapter.
     */
    private class FeedFragmentAdapter extends FragmentStateAdapter {
        private final StateFragmentCache fragmentCache = new StateFragmentCache(3);

        public FeedFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        /**
         * Category id "001" gets the personalised feed. Ids listed in the other-category config
         * use the model at the same index in otherConfigModelList, so the two lists must stay
         * parallel. A "brief" section type gets BriefFeedFragment, and everything else gets
         * CategoryFeedFragment.
         */
        private Fragment createCategoryFragment(Integer key) {
            try {
                String categoryId = categories2.get(key).categoryId;
                Fragment fragment ;
                if (Helper.isValidString(categoryId) && categoryId.equalsIgnoreCase("001")) {
                    return new PersonalisedFeedHelper();
                }
                else {
                    OtherCategoryConfig otherCategoryConfig = null;
                    try {
                        otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<String> catIdList = (otherCategoryConfig != null ? otherCategoryConfig.catIdList : null);

                    // catIdList is only dereferenced after the config null check. If the config is
                    // enabled with a null list, the resulting exception is caught below and the
                    // default fragment is used.
                    if (otherCategoryConfig != null && otherCategoryConfig.isOtherCatEnable && catIdList.size() > 0 && catIdList.contains(categoryId)) {
                        int index = catIdList.indexOf(categoryId);
                        if (otherCategoryConfig.otherConfigModelList!= null && otherCategoryConfig.otherConfigModelList.size() > 0) {
                            // If otherConfigModelList is shorter than catIdList, this index
                            // throws, and the outer catch falls back to CategoryFeedFragment.
                            OtherConfigModel model = otherCategoryConfig.otherConfigModelList.get(index);
                            String sectionType = model.otherCategoryConfigDesign.sectionType;
                            if (sectionType != null && !TextUtils.isEmpty(sectionType)) {
                                if (sectionType.equalsIgnoreCase("brief")) {
                                    fragment = BriefFeedFragment.newInstance(categories2.get(key),categories2,model,MainActivityNewDesign.this);
                                }
                                else {
                                    fragment = CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
                                }
                            }else {
                                fragment = CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
                            }
                        } else {
                            fragment = CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
                        }
                    } else {
                        fragment = CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
                    }
                    return fragment;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragmentCache.get(position);
        }

        @Override
        public int getItemCount() {
            return categories2.size();
        }


        /**
         * On a cache miss, get() calls create() to build the fragment for that index. At most 3
         * fragments are kept, and an evicted index is rebuilt on its next lookup.
         */
        private class StateFragmentCache extends LruCache<Integer, Fragment> {
            StateFragmentCache(int maxSize) {
                super(maxSize);
            }

            @Override
            protected Fragment create(Integer categoryIndex) {
                return createCategoryFragment(categoryIndex);
            }

        }
    }

    private class FeedPagerAdapter extends FragmentStatePagerAdapter {
        private final PagerFragmentCache fragmentCache = new PagerFragmentCache(3);
        private Fragment primaryFragment;

        /**
         * Removing the position from the cache makes getItem build a new fragment the next time
         * this page is shown, instead of returning the instance the pager has just destroyed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        FeedPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * This applies the same selection rules as FeedFragmentAdapter.createCategoryFragment, so
         * the two must be changed together. Any exception inside the rules falls back to a plain
         * CategoryFeedFragment for the same category.
         */
        private Fragment createCategoryFragment(Integer key) {
            try
            {
                String categoryId = categories2.get(key).categoryId;
                Fragment fragment;
                if (Helper.isValidString(categoryId) && categoryId.equalsIgnoreCase("001")) {
                    return new PersonalisedFeedHelper();
            }
                else {
                    OtherCategoryConfig otherCategoryConfig = null;
                    try {
                        otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<String> catIdList = (otherCategoryConfig != null ? otherCategoryConfig.catIdList : null);

                    if (otherCategoryConfig != null && otherCategoryConfig.isOtherCatEnable && catIdList.size() > 0 && catIdList.contains(categoryId)) {
                        int index = catIdList.indexOf(categoryId);
                        if (otherCategoryConfig!= null && otherCategoryConfig.otherConfigModelList!= null && otherCategoryConfig.otherConfigModelList.size() > 0) {
                            OtherConfigModel model = otherCategoryConfig.otherConfigModelList.get(index);
                            String sectionType = model.otherCategoryConfigDesign.sectionType;
                            if (sectionType != null && !TextUtils.isEmpty(sectionType)) {
                                if (sectionType.equalsIgnoreCase("brief")) {
                                    fragment = BriefFeedFragment.newInstance(categories2.get(key),categories2,model,MainActivityNewDesign.this);
                                }
                                else {
                                    fragment = CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
                                }
                            }else {
                                fragment = CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
                            }
                        } else {
                            fragment = CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
                        }
                    } else {
                        fragment = CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
                    }

                    return fragment;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return CategoryFeedFragment.newInstance(categories2.get(key),getNativeAdQueue());
            }
        }

        Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        @Override
        public int getCount() {
            return categories2.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentCache.get(position);
        }


        /**
         * Category names must be non-null, because they are upper-cased for the tab title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return categories2.get(position).Name.toUpperCase();
        }

        /**
         * The pager calls this repeatedly for the same page, so it only replaces primaryFragment
         * when the item changes. The layout below is still re-applied on every call.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object item) {
            try {
                if (getPrimaryFragment() != item) {
                    primaryFragment = (Fragment) item;
                }
                    // Brief pages hide the banner. Other pages show it only when the ad config is
                    // enabled and has a valid unit id. In each branch the cast button is moved
                    // only when castPosition differs from that placement's value (1 bottom end, 2
                    // above the ad, 3 bottom right), and never for the TabBarMenu menu type.
                    if (primaryFragment instanceof BriefFeedFragment) {
                        adContainer.setVisibility(View.GONE);
                        if (castPosition != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                            positionCastButtonBottomEnd();
                        }

                        // The brief intro screen opens once. The flag is cleared in memory and
                        // persisted as false, so later launches skip it.
                        if (firstTimeBrief) {
                            startActivity(new Intent(activity, TripToBriefLayoutActivity.class));
                            firstTimeBrief = false;
                            Helper.saveBooleanPreference(activity, MainActivityNewDesign.class.getName(), "first_time_brief", false);
                        }
                    } else {

                        if (adConfig != null && adConfig.isEnable() && Helper.isValidString(adConfig.getAdUnitID())){
                            adContainer.setVisibility(View.VISIBLE);
                            if (castPosition != 2 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                                positionCastButtonAboveView(adContainer.getId());
                            }
                        }else {
                            adContainer.setVisibility(View.GONE);

                            if (castPosition != 3 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                                positionCastButtonBottomRight();
                            }
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The superclass call runs even if the layout changes above threw.
            super.setPrimaryItem(container, position, item);
        }

        /**
         * Same scheme as the ViewPager2 cache: up to 3 fragments keyed by category index, with
         * misses built through createCategoryFragment.
         */
        private class PagerFragmentCache extends LruCache<Integer, Fragment> {
            PagerFragmentCache(int maxSize) {
                super(maxSize);
            }

            @Override
            protected Fragment create(Integer categoryIndex) {
                return createCategoryFragment(categoryIndex);
            }
        }
    }

    /**
     * Fires on the local "breaking_news" broadcast, and only between onResume and onPause.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBreakingNews(true);
        }
    };

}
