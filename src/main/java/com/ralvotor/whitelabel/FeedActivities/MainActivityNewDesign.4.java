package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.dh.android.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.SubActionsToolbarModel;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CategoryUpdater;
import com.ralvotor.whitelabel.other.utilities.LoginManager2;
import com.ralvotor.whitelabel.ssologin.SsoLoginManager;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import com.ralvotor.whitelabel.weather.forecast.WeatherCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import shared.feed.cards.CardItem;
import shared.util.android.kit.log.AppLog;

public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener, LocationListener, GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {
    public static ArrayList<Category> categories = new ArrayList<>();
    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    String searchQuery = "";
    ArrayList<Category> categories2;
    private Category selectedCategory;
    private Category currentCategory;
    private ActionBarDrawerToggle drawerToggle;
    private WeatherCallback weatherController;
    private boolean firstTimeBrief;
    private RelativeLayout bottomStrip;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private Category pendingCategory;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private LoginManager2 userSession;
    private RelativeLayout bottomContainer;
    private View bottomFragmentFrame;
    MainActivityNewDesign activity;
    int[] tabIndexes;
    Toolbar toolbar;
    RelativeLayout contentLayout;
    ViewPager viewPager;
    ViewPager2 shortStoryPager;
    FeedFragmentAdapter fragmentAdapter;
    MenuTextView menuTextView;
    String themeColor;
    PagerSlidingTabStrip tabStrip;
    FeedPagerAdapter pagerAdapter;
    private ArrayList<Category> homeCategories;
    private ExpandableListView drawerList;
    private RelativeLayout adContainer;
    private ToolbarConfig toolbarConfig;
    private MenuConfig menuConfig;
    private AdConfig adConfig;
    private MenuItem homeItem;
    private TextView titleView;
    private List<CardItem> cardItems;
    private ImageView menuIcon;
    private AppBarLayout appBarLayout;
    private int castPosition;

    private HashMap<String, ToolbarModel> toolbarModelMap;
    private String logTag;
    private Boolean locationEnabled;

    // For short news design
    private void setupShortStoryPager() {

        viewPager = (ViewPager) findViewById(R.id.pager);
        shortStoryPager = (ViewPager2) findViewById(R.id.shortStoryPager);

        viewPager.setVisibility(View.GONE);
        shortStoryPager.setVisibility(View.VISIBLE);

        // Unless isShortNewsCategorySwipe is set, users cannot swipe between short news
        // categories, and pages change only from code.
        if(!AppConfiguration.getInstance().platFormConfig.featuresConfig.isShortNewsCategorySwipe)
            shortStoryPager.setUserInputEnabled(false);

        // Keeps one built neighbour on each side of the current short story.
        shortStoryPager.setOffscreenPageLimit(1);

        // getChildAt(0) relies on the pager's first child being its internal RecyclerView. Turning
        // off prefetch and the view cache stops it holding pages beyond the offscreen limit. Any
        // exception here is only printed, and the pager keeps its default caching.
        try {
            ((RecyclerView) shortStoryPager.getChildAt(0)).getLayoutManager().setItemPrefetchEnabled(false);
            ((RecyclerView) shortStoryPager.getChildAt(0)).setItemViewCacheSize(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only TabBarMenu layouts get the bottom margin, which is converted from dp so it scales
        // with screen density.
        if (menuConfig.type.equalsIgnoreCase("TabBarMenu"))
            ((ViewGroup.MarginLayoutParams) shortStoryPager.getLayoutParams()).bottomMargin = (int) Helper.dpToPx(activity, 50);

        shortStoryPager.setAdapter(fragmentAdapter);

        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf");
        menuTextView.setTypeface(type);


        shortStoryPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // Only the type of the fragment at this position is tested here. castPosition
                    // values 1, 2 and 3 match the three placements below, and a placement call is
                    // skipped when castPosition already holds that value. In TabBarMenu layouts
                    // the cast button is never moved from here.
                    if (fragmentAdapter.createCategoryFragment(position) instanceof BriefFeedFragment) {
                        adContainer.setVisibility(View.GONE);
                        if (castPosition != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                            positionCastButtonBottomEnd();
                        }

                        // The intro screen opens on the first brief visit only. The flag is
                        // cleared both in memory and in stored preferences, so the stored value
                        // stays false across restarts.
                        if (firstTimeBrief) {
                            startActivity(new Intent(activity, TripToBriefLayoutActivity.class));
                            firstTimeBrief = false;
                            Helper.savePreference(activity, MainActivityNewDesign.class.getName(), "first_time_brief", false);
                        }

                    } else if (adConfig != null && adConfig.isEnable()) {
                        // The ad strip is shown only when ads are enabled and an ad unit id is
                        // present. Otherwise it stays hidden, and the cast button goes to the
                        // bottom right.
                        if (Helper.isNotEmpty(adConfig.getAdUnitID())) {
                            adContainer.setVisibility(View.VISIBLE);
                            if (castPosition != 2 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                                positionCastButtonAboveView(adContainer.getId());
                            }
                        } else {
                            adContainer.setVisibility(View.GONE);
                            if (castPosition != 3 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                                positionCastButtonBottomRight();
                            }
                        }
                    } else {
                        adContainer.setVisibility(View.GONE);
                        if (castPosition != 3 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                            positionCastButtonBottomRight();
                        }
                    }


                    if (drawerList != null) {
                        if (tabIndexes != null) {
                            if (position != 0) {
                                Category c = categories2.get(position);
                                // A category missing from homeCategories falls back to drawer item
                                // 0. For example, if the page's category sits at index 5 of
                                // homeCategories, drawer item 5 is selected.
                                int index = (homeCategories.contains(c)) ? homeCategories.indexOf(c) : 0;
                                selectItem(index);


                                String configData = menuConfig.type;
                                if (configData.equalsIgnoreCase("LeftSlidingMenuDrawer") && menuConfig.bottomStripConfig != null) {
                                    if (menuConfig.bottomStripConfig.isStatus()) {
                                        ArrayList<BottomStripActions> bottomstripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                                        if (bottomstripActions != null && bottomstripActions.size() > 0) {
                                            // The loop starts at 1, so the first bottom strip
                                            // action is never matched here.
                                            for (int i = 1; i < bottomstripActions.size(); i++) {
                                                if (c.equals(bottomstripActions.get(i).getValue().getId())) {
                                                    updateNavigationIcons(i);
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                selectItem(0);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The base callback is called last, after all page handling.
                super.onPageSelected(position);
            }
        });
    }

    private void setupTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf");
        tabStrip.setTypeface(type, Typeface.NORMAL);

        tabStrip.setViewPager(viewPager);
        // Color.parseColor throws on a malformed string, so every colour in the menu config must
        // be a valid colour string.
        tabStrip.setBackgroundColor(Color.parseColor(menuConfig.colorForHorizontalMenu));
        // For this package the colours are written more than once, and the last write wins. The
        // background ends up as themeColor, and the text and indicator end up white.
        if (activity.getPackageName().equalsIgnoreCase("com.example.paper")) {
            if (currentCategory != null)
                tabStrip.setBackgroundColor(Color.parseColor(currentCategory.categoryColor));
        }
        tabStrip.setTextColor(Color.parseColor(menuConfig.horizontalMenuTextColor));
        tabStrip.setIndicatorColor(Color.parseColor(menuConfig.colorForHorizontalDrawerSelector));

        if (activity.getPackageName().equalsIgnoreCase("com.example.paper")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }

        if (getPackageName().equalsIgnoreCase("com.example.paper")) {
            tabStrip.setBackgroundColor(Color.parseColor(themeColor));
        }

        // tabsTextSize stays 0 when menuConfig.type is null or empty, which gives a zero pixel
        // text size.
        int tabsTextSize = 0;
        if (menuConfig.type != null && !TextUtils.isEmpty(menuConfig.type)) {
            tabsTextSize = menuConfig.horizontalMenuTextSize;

        }

        int pixelValueTabTextSize = Helper.spToPx(tabsTextSize, activity);
        tabStrip.setTextSize(pixelValueTabTextSize);
        // The layout params are changed in place, so requestLayout is needed for the new dp height
        // to take effect.
        tabStrip.getLayoutParams().height = (int) Helper.dpToPx(this, menuConfig.height);
        tabStrip.requestLayout();


        if (getPackageName().equalsIgnoreCase("com.example.paper")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }


        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // categories2 must have the same order and size as the pager pages, because both
                // analytics and drawer sync index it by page position.
                logCategoryView(categories2.get(position));
                if (drawerList != null) {
                    if (tabIndexes != null) {
                        if (position != 0) {
                            Category c = categories2.get(position);
                            int index = (homeCategories.contains(c)) ? homeCategories.indexOf(c) : 0;
                            selectItem(index);


                            String configData = menuConfig.type;
                            if (configData.equalsIgnoreCase("LeftSlidingMenuDrawer") && menuConfig.bottomStripConfig != null) {
                                if (menuConfig.bottomStripConfig.isStatus()) {
                                    ArrayList<BottomStripActions> bottomstripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                                    if (bottomstripActions != null && bottomstripActions.size() > 0) {
                                        for (int i = 1; i < bottomstripActions.size(); i++) {
                                            if (c.equals(bottomstripActions.get(i).getValue().getId())) {
                                                updateNavigationIcons(i);
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            selectItem(0);
                        }
                    }
                }
                if (getPackageName().equalsIgnoreCase("com.example.paper")) {
                    // For this package the new tab colour is read from homeCategories by pager
                    // position, so homeCategories must line up index for index with the pager
                    // pages. invalidateOptionsMenu rebuilds the toolbar menu so it can pick up the
                    // new themeColor.
                    themeColor = homeCategories.get(position).categoryColor;
                    tabStrip.setBackgroundColor(Color.parseColor(themeColor));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The listener is set before the update starts so the completion callback cannot be missed.
     * When refreshFragment is true, the current page must be a CategoryFeedFragment. When it is
     * false, the personal feed opens instead.
     */
    private void refreshCategories(final boolean refreshFragment, CategoryUpdater categoryUpdater) {
        categoryUpdater.setListener(new CategoryUpdater.CategoryUpdateListener() {
            @Override
            public void onCategoriesUpdated() {
                try {
                    // If the Snackbar cannot be made on the content view, a Toast shows the same
                    // message.
                    Snackbar.make(activity.findViewById(android.R.id.content), "Categories Updated Successfully", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "Categories Updated Successfully", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                if (refreshFragment)
                    ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshFeed();
                else
                    openUserPersonalFeed();
            }
        });
        categoryUpdater.updateCategories(refreshFragment);
    }

    private void showSessionExpiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.session_expired)
                .setTitle(R.string.session_expired_title)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        openSignUp();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The popup appears only when the "user" toolbar model has at least one sub action. Menu
     * titles are the sub action keys. Duplicate keys show twice, but the link map keeps only the
     * last link.
     */
    private void showUserPopupMenu() {
        // anchor for the user actions popup
        View anchor = findViewById(18);
        if (toolbarModelMap.get("user") != null &&
                toolbarModelMap.get("user").getSubActionsToolbarModel() != null &&
                toolbarModelMap.get("user").getSubActionsToolbarModel().size() > 0) {
            ArrayList<SubActionsToolbarModel> subActionsToolbarModel = toolbarModelMap.get("user").getSubActionsToolbarModel();
            ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.Widget_NewsFeedApp_PopupMenu);
            PopupMenu popup = new PopupMenu(wrapper, anchor);

            HashMap<String, String> subActionLinks = new HashMap<>();
            for (int i = 0; i < subActionsToolbarModel.size(); i++) {
                popup.getMenu().add(subActionsToolbarModel.get(i).getKey());
                subActionLinks.put(subActionsToolbarModel.get(i).getKey(), subActionsToolbarModel.get(i).getWebLink());
            }

            popup.show();

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Titles must match exactly. Any other key does nothing but still consumes the
                    // click.
                    switch (item.getTitle().toString()) {
                        case "Redeem":
                            // The web link is only logged, and fetchUserUrl receives a fixed
                            // action string instead.
                            AppLog.debug(logTag, subActionLinks.get(item.getTitle().toString()));
                            fetchUserUrl("redeem");
                            break;
                        case "Profile":
                            AppLog.debug(logTag, subActionLinks.get(item.getTitle().toString()));
                            fetchUserUrl("");
                            break;
                        case "Logout":
                            logout();
                            break;
                    }
                    return true;
                }
            });
        }
    }

    private void logCategoryView(Category category) {
        AnalyticsTracker.getInstance(activity).trackCategory(category);
        try {
            String screen_title = category.Name;
            AnalyticsTracker.getInstance(activity).trackScreen(screen_title, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The language value gets a leading space. For example, "en" gives the title " enHome Screen".
     * If the preference read throws, the title is just "Home Screen".
     */
    private void logHomeScreenView() {
        String languageCode = "";
        try {
            languageCode = " " + Helper.getPreference(activity, ChooseLanguage.class.getName(), "selected_language_value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String screen_title = languageCode + "Home Screen";
            AnalyticsTracker.getInstance(activity).trackScreen(screen_title, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session is cleared only when the response has status true. A false status shows a toast.
     * A null response or a network error is only logged, and the user stays logged in.
     */
    private void logout() {
        new SsoLoginManager(activity, new SsoLoginManager.SsoLoginCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, String url) {
                if (jsonObject != null) {
                    AppLog.debug(logTag, "" + jsonObject);
                    if (jsonObject.optBoolean("status")) {
                        LoginManager.getInstance().logOut();
                        userSession.saveUserDetails(null, null, null, null, null, null, null, null, false);
                        userSession.setLoginType(0);

                        Helper.getInstance().clearLoginData(activity);

                        //finalise activity and recreate it, so home category can be loaded and logged out
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    } else {
                        Toast.makeText(activity, "Unable to logout due to some issue, " +
                                "Please try again later", Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onError(VolleyError error, String tag) {
                AppLog.debug(logTag, error.getLocalizedMessage());
            }
        }).requestLogout();
    }

    /**
     * The tab strip is hidden while a bottom fragment shows. The fragment is tagged with its class
     * simple name so it can be found by tag. commit() throws once state has been saved, so this
     * must run before onSaveInstanceState.
     */
    private void showBottomFragment(Fragment fragmentInstance) {
        tabStrip.setVisibility(View.GONE);
        bottomFragmentFrame = findViewById(R.id.fragment_frame_for_bottom_view);
        bottomFragmentFrame.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_frame_for_bottom_view, fragmentInstance, fragmentInstance.getClass().getSimpleName())
                .commit();
    }

    private void requestLocationPermission() {
        AppLog.debug(logTag, "startLocationPermissionRequest ");
        // Request code 112 comes back in onRequestPermissionsResult and must match the code
        // checked there.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 112);
    }

    /**
     * Location updates are requested only after the settings check succeeds. The weather card is
     * refreshed on success and on every failure branch, so it never waits on a location fix.
     * Looper.myLooper() delivers location callbacks on the calling thread, so this must run on a
     * thread with a looper.
     */
    private void startLocationUpdates2() {
        AppLog.debug(logTag, "startLocationUpdates()");

        // Begin by checking if the device has the necessary location settings.
        Task<LocationSettingsResponse> locationSettings = settingsClient.checkLocationSettings(locationSettingsRequest);

        locationSettings.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                AppLog.debug(logTag, "All location settings are satisfied.");
                //noinspection MissingPermission

                fusedLocationClient.requestLocationUpdates(locationRequest,
                        locationCallback, Looper.myLooper());
                updateWeatherCard();
            }
        });
        locationSettings.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    // The system resolution dialog reports back to onActivityResult with request
                    // code 7894, which must match the code checked there.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        AppLog.debug(logTag, "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(MainActivityNewDesign.this, 7894);
                        } catch (IntentSender.SendIntentException sie) {
                            AppLog.debug(logTag, "PendingIntent unable to execute request.");
                        }
                        break;
                    // Only this status marks location as disabled. Other failure codes just fall
                    // through to the weather refresh.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        AppLog.error(logTag, errorMessage);
                        Toast.makeText(MainActivityNewDesign.this, errorMessage, Toast.LENGTH_LONG).show();
                        locationEnabled = false;
                }
                updateWeatherCard();
            }
        });
    }

    private void stopLocationUpdates2() {
        AppLog.debug(logTag, "stopLocationUpdates()");

        // locationEnabled must already hold a value here, since the Boolean is unboxed.
        if (!locationEnabled) {
            AppLog.debug(logTag, "stopLocationUpdates: updates never " +
                    "requested, no-op.");
            return;
        }

        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The flag is cleared only once removal has completed, not when it is
                        // requested.
                        locationEnabled = false;

                    }
                });
    }

    private void showHomeCategory() {
        if (homeItem != null) {
            uncheckMenuItems();
            homeItem.setChecked(true);
        }
        if (bottomFragmentFrame != null)
            bottomFragmentFrame.setVisibility(View.GONE);

        // homeCategories must be non-empty. A new Category is built from six fields of the first
        // home category, so selectedCategory is a separate object from homeCategories.get(0).
        selectedCategory = new Category(
                homeCategories.get(0).categoryId,
                homeCategories.get(0).Name,
                homeCategories.get(0).type,
                homeCategories.get(0).icon,
                homeCategories.get(0).subCategories,
                homeCategories.get(0).link);
        openCategory(selectedCategory, 1, false);
    }
}
