package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.FeedFragment;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.UserLoginActivity;
import com.ralvotor.whitelabel.commonActivites.UserProfileActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarOrTabBarActions;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {

    private static final String ORIGINAL_CATEGORIES_TO_BE_PASS = "original_categories_to_be_pass";
    private static final String FROM = "from";
    MainActivityNewDesign activity;
    ImageView bannerLogo;
    MenuTextView titleText;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    FeedPagerAdapter pagerAdapter;
    ViewPager2 shortStoryPager;
    RelativeLayout menuLayout;
    MenuTextView menuTextView;
    FeedFragmentAdapter fragmentAdapter;

    String searchQuery = "";
    ArrayList<Category> categories2;
    private Queue<NativeAd> nativeAdQueue;
    private FeaturesConfig featuresConfig;
    private MenuConfig menuConfig;
    private Category currentCategory;
    private ArrayList<Category> homeCategories;
    private ArrayList<Category> feedCategories;
    private boolean isRevealed = false;
    private DrawerLayout drawerLayout;
    private View bottomFragmentFrame;
    private ToolbarConfig toolbarConfig;
    private RelativeLayout bottomStripThirdItem;
    private Integer pos;
    private MenuItem liked;
    private Category allCategory;
    private boolean isDefaultCategory = false;
    private Category selectedCategory;

    public Queue<NativeAd> getNativeAdQueue() {
        return nativeAdQueue;
    }

    public void setNativeAdQueue(Queue<NativeAd> nativeAdQueue) {
        this.nativeAdQueue = nativeAdQueue;
    }

    private void openToolbarCategory(int tag) {
        // tag is an index into toolbarModelArrayList; a value outside its range throws
        // IndexOutOfBoundsException.
        Category category = toolbarConfig.toolbarModelArrayList.get(tag).getToolbarCatObject();

        if (category != null) {

            // type must be non-null, since equalsIgnoreCase is called on it.
            if (category.type.equalsIgnoreCase("webpage"))
                openCategoryLink(category);
            else if (category.subCategories != null && category.subCategories.size() > 0) {
                startActivity(new Intent(this, CustomCategoryActivity.class).putExtra("custom_cat_object", category));

            } else
                openCategory(category, 1, false);
        } else {
            // Snackbar.make throws when it finds no suitable parent view, so a Toast is shown
            // instead.
            try {
                Snackbar.make(findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the numeric item id; items that switch the visible screen uncheck the others
     * first so only one stays checked.
     */
    private void handleMenuItem(@NonNull final MenuItem item, HashMap<String, ToolbarModel> toolbarModelHashMap, ToolbarOrTabBarActions action) {

        int id = item.getItemId();

        if (id == 1) {
            openSearch();
        } else if (id == 2) {
            uncheckMenuItems();
            item.setChecked(true);
            showBottomFragment(new FavoritesFragment());
        } else if (id == 3) {
            Helper.shareApp(this);
        } else if (id == 4) {
            closeDrawerMenu();
        } else if (id == 5) {
            openPopularNews();
        } else if (id == 7) {
            Intent intent = new Intent(this, HoroscopeDetailsActivity.class);
            startActivity(intent);
        } else if (id == 8) {
            uncheckMenuItems();
            item.setChecked(true);
            currentCategory = allCategory;
            showBottomFragment(new AllCategoriesFragment());
        } else if (id == 9) {
            uncheckMenuItems();
            item.setChecked(true);
            showBottomFragment(new FollowFragment());
        } else if (id == 10) {
            uncheckMenuItems();
            item.setChecked(true);
            showBottomFragment(FeedFragment.newInstance(feedCategories, "Feed"));
        } else if (id == 11) {
            uncheckMenuItems();
            item.setChecked(true);
            currentCategory = selectedCategory;
            showHomeCategory();
        } else if (id == 12) {
            final ImageView closeIV = (ImageView) findViewById(com.dh.android.R.id.closeMenuIV);
            showRevealMenu();
            // setImageTintList exists only from API 21; older devices keep the untinted icon.
            if (Build.VERSION.SDK_INT >= 21)
                closeIV.setImageTintList(ColorStateList.valueOf(Color.parseColor(menuConfig.colorForMenuText)));
            closeIV.setOnClickListener(v -> hideRevealMenu());
        } else if (id == 13) {
            openPolls();
        } else if (id == 14) {
            resolvePreferredCategory(false);
        } else if (id == 15) {
            uncheckMenuItems();
            item.setChecked(true);

            openGoodNews();
        } else if (id == 16) {
            uncheckMenuItems();
            item.setChecked(true);

            openNewsForMe();
        }
    }

    /**
     * Clears the personalised feed once more than 3 whole days have passed since the stored time;
     * the first call only stores the current time.
     */
    private void checkPersonalisedFeedExpiry() {
        String userPersonalisedTime = Helper.getPreference(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime");

        long currentTime = System.currentTimeMillis();

        if (!TextUtils.isEmpty(userPersonalisedTime)) {
            // The stored value must be a decimal millisecond count, otherwise Long.parseLong
            // throws NumberFormatException.
            long pTime = Long.parseLong(userPersonalisedTime);
            long diffInDays = Helper.getTimeDifference(pTime, currentTime,
                    TimeUnit.DAYS);

            // A time stored 4 days ago gives 4 and clears the cache; exactly 3 days gives 3 and
            // keeps it.
            if (diffInDays > 3)
                new ClearCacheTask().execute();
        } else {
            Helper.savePreference(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime", String.valueOf(currentTime));
        }
    }

    private void openLanguageChooser() {
        Intent intent = new Intent(getBaseContext(), ChooseLanguage.class);
        startActivity(intent);
    }

    private void hideMenuLayout() {
        menuLayout.setVisibility(View.GONE);
        isRevealed = false;
    }

    /**
     * Deletes every personalised feed row; the work runs in doInBackground so it stays off the UI
     * thread.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(activity).personalisedFeedDao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private void openLoginOrProfile() {
        isRevealed = false;
        closeNavigationMenu();

        // Login and profile share request code 3, so the result handler cannot tell them apart by
        // code alone.
        if (FirebaseAuth.getInstance().getCurrentUser() == null)
            startActivityForResult(new Intent(activity, UserLoginActivity.class), 3);
        else
            startActivityForResult(new Intent(activity, UserProfileActivity.class), 3);
    }

    public void openBookmarks() {
        startActivityForResult(new Intent(getBaseContext(), BookmarkedPostsActivity.class), 1);
    }

    public void openSettings() {
        Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
        intent.putExtra(ORIGINAL_CATEGORIES_TO_BE_PASS, feedCategories);
        intent.putExtra(FROM, "Feed");
        startActivity(intent);
    }

    public void setupViewPagers() {
        viewPager = (ViewPager) findViewById(com.dh.android.R.id.pager);
        shortStoryPager = (ViewPager2) findViewById(com.dh.android.R.id.shortStoryPager);

        viewPager.setVisibility(View.VISIBLE);
        shortStoryPager.setVisibility(View.GONE);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            // Leaves 50dp at the bottom for the tab bar in the TabBarMenu layout.
            params.bottomMargin = (int) Helper.dpToPx(activity, 50f);
        }

        viewPager.setAdapter(pagerAdapter);
        String fullName = "fonts/" + "menutext" + ".ttf";
        // The font file must exist in assets; createFromAsset throws otherwise.
        Typeface menuFont = Typeface.createFromAsset(activity.getAssets(), fullName);
        menuTextView.setTypeface(menuFont);
    }

    public void openSignUp() {
        Intent intent = new Intent(getBaseContext(), SsoLoginActivity.class);
        intent.putExtra("screen_open", "signUp");
        startActivity(intent);
    }

    /**
     * Shows a category in the main pager: picks the page list (categories2) by menu type, rebuilds
     * the pager, then sets the toolbar title and banner.
     */
    public void openCategory(Category category, int index, boolean isClicked) {
        logCategoryView(category);

        long pre = System.currentTimeMillis();
        // Only drawer and tab-bar menus follow a category's own sub-categories; every other menu
        // type always shows homeCategories.
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            if (bottomFragmentFrame != null)
                bottomFragmentFrame.setVisibility(View.GONE);

            boolean isFoundInMultipleCategories = false;

            MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();

            if (multipleHomeCategoryConfig != null) {
                ArrayList<String> list = multipleHomeCategoryConfig.getMultiCategoryList();
                // Matching is by exact categoryId string.
                if (list != null && list.size() > 0 && list.contains(category.categoryId))
                    isFoundInMultipleCategories = true;
            }
            // Explicit taps and categories listed in the multiple-home-category config skip the
            // sub-category tab path.
            if (isClicked || isFoundInMultipleCategories) {
                updateCategories(category);
            } else {
                // The list is emptied and the adapter notified before the sub-categories are
                // assigned, so the pager first drops the previous category's pages.
                categories2 = new ArrayList<>();
                if (featuresConfig.isShortNewsApp)
                    fragmentAdapter.notifyDataSetChanged();
                else
                    pagerAdapter.notifyDataSetChanged();
                // A null sub-category list becomes an empty one so the size check further down
                // does not throw.
                categories2 = category.subCategories != null ? category.subCategories : new ArrayList<>();
                if (category.subCategories != null) {
                    // Only two or more sub-categories get tabs; one or none goes through
                    // updateCategories, the same path as a direct tap.
                    if (category.subCategories.size() > 1) {
                        tabStrip.setVisibility(View.VISIBLE);
                        if (featuresConfig.isShortNewsApp)
                            fragmentAdapter.notifyDataSetChanged();
                        else
                            pagerAdapter.notifyDataSetChanged();
                    } else {
                        updateCategories(category);
                    }
                } else {
                    updateCategories(category);
                }
            }
        } else {
            categories2 = homeCategories;
            pagerAdapter.notifyDataSetChanged();
            tabStrip.setVisibility(View.VISIBLE);
        }
        // Top-tabs and tab-bar layouts show no up button in the action bar.
        if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // A single page needs no tab row, so the strip is hidden whichever branch filled
        // categories2.
        if (categories2.size() == 1)
            tabStrip.setVisibility(View.GONE);
        if (featuresConfig.isShortNewsApp) {
            // Detaching and reattaching the adapter makes the pager rebuild its pages from the new
            // categories2 rather than keep the previous category's pages.
            shortStoryPager.setAdapter(null);
            shortStoryPager.setAdapter(fragmentAdapter);
        } else {
            viewPager.setAdapter(null);
            viewPager.setAdapter(pagerAdapter);
        }
        bannerLogo.setVisibility(View.INVISIBLE);
        // Stops before currentCategory or the title change when there is no category or no home
        // categories; the pager has already been reset by this point.
        if (category == null || homeCategories.size() == 0)
            return;

        currentCategory = category;

        bannerLogo.setVisibility(View.INVISIBLE);
        // With the banner logo shown the title is cleared and menuTextView stays hidden in both
        // branches; only its text differs.
        if (AppConfiguration.getInstance(this).design.toolbarConfig.showBannerLogoinAllScreen || menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
            bannerLogo.setVisibility(View.VISIBLE);
            titleText.setText("");
            if (AppConfiguration.getInstance(this).design.toolbarConfig.showBannerLogoinAllScreen) {
                if (category.subCategories != null && category.subCategories.size() > 0) {
                    menuTextView.setText("");
                    menuTextView.setVisibility(View.GONE);
                } else {
                    menuTextView.setText(category.Name);
                    menuTextView.setVisibility(View.GONE);
                }
            }
        } else {
            bannerLogo.setVisibility(View.INVISIBLE);
            if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
                titleText.setText(category.Name);
            } else if (!isClicked && menuConfig.isSubMenuAsTabsEnabled) {
                titleText.setText(category.Name);
            } else if (!menuConfig.isSubMenuAsTabsEnabled) {
                titleText.setText(category.Name);
            }
        }
        // Takes the visible title, which is empty whenever the banner logo branch ran.
        searchQuery = titleText.getText().toString();
        dismissProgressHud();
    }

    public void closeDrawerMenu() {
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerLayout.closeDrawer(menuLayout);
        }

        Helper.openPlayStore(activity);

    }

    public void openCategoryLink(Category category) {

        // External links open through ACTION_VIEW in another app; any other link is handled in-app
        // as a category tap.
        if (Helper.isExternalLink(category.link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(category.link));
            startActivity(intent);
        } else
            onCategoryTapped(category, false, 0);
    }
}
