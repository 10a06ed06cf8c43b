package com.ralvotor.whitelabel.FeedActivities;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.dh.android.R;
import com.facebook.login.LoginManager;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.f_2;
import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.awsPush.PushManager;
import com.ralvotor.whitelabel.awsPush.model.PushSubscription;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AvatarView;
import com.ralvotor.whitelabel.other.utilities.LoginManager2;
import com.ralvotor.whitelabel.other.utilities.ScreenHelper;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import core.shared.lib.utils.log.AppLog;
import core.shared.lib.utils.task.BackgroundTask;
import core.shared.lib.utils.network.ApiClient;
import core.shared.lib.data.prefs.CategoryPreferences;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener, LocationListener, GoogleApiClient.OnConnectionFailedListener,
        MvpView.MvpViewCallback {

    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    public static ArrayList<Category> categories = new ArrayList<>();

    public static int RC_SIGN_IN = 100;
    private LoginManager2 userSession;
    private MenuConfig menuConfig;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private FeaturesConfig featuresConfig;
    private ToolbarConfig toolbarConfig;
    private AdConfig adConfig;
    private GoogleApiClient googleApiClient;
    private boolean isRevealed;
    private boolean isLoggedIn;
    private Category selectedCategory;
    private RelativeLayout bottomStripLayout2;
    private RelativeLayout bottomStripFourthItem;
    private LinearLayout bottomStripLayout;
    private RelativeLayout appBackground;
    private LinearLayout parentLayout;
    Toolbar toolbar;
    private ScreenHelper appUtilities;
    private Queue<NativeAd> nativeAdQueue;
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBreakingNews(true);
        }
    };
    private ImageView menuIcon;
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    private AppBarLayout appBarLayout;
    private TextView titleView;
    RelativeLayout menuLayout;
    int tabIndex;
    private CastContext castContext;
    private MediaRouteButton castButton;
    private int castPosition;
    private d.g.b.e.a.a.b appUpdateManager;
    private int immediateRequestCode;
    private int appUpdateRequestCode;
    String searchQuery = "";
    private Integer selectedPosition;
    private Map<String, FeedSection> categoryMap;
    private List<d.f.a.c> cardItems;
    private HashMap<String, ToolbarModel> toolbarModelMap;
    private boolean personalisedEnabled;
    private f_2 progressHud;
    private FeedsAdsConfig feedsAdsConfig;
    private BackgroundTask backgroundTask;
    private AppAdsConfig appAdsConfig;
    ProgressBar progressBar;
    MainActivityNewDesign activity;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    ViewPager2 viewPager2;
    FeedPagerAdapter pagerAdapter;
    FeedFragmentAdapter fragmentAdapter;
    ArrayList<Category> categories2;
    private ArrayList<Category> categoryList;
    private ArrayList<Category> feedCategories;
    private String logTag;

    private class PushRegistrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Push setup runs only when a device token exists and the user has push enabled;
                // any failure is logged and the task still ends normally.
                if (!TextUtils.isEmpty(PushConfig.deviceToken) && PushConfig.deviceToken != null && Helper.isPushEnabled(getApplicationContext()))
                    initPushNotifications();
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }
    }

    private void addUserProfileMenuItem(@NonNull Bitmap image, MenuItem item, int showAsAction) {
        AppLog.d(logTag2, "userProfileWork");
        View actionView = LayoutInflater.from(activity).inflate(R.layout.custom_action_item_layout, null, false);
        AvatarView avatarViewImage = actionView.findViewById(R.id.action_item_icon_avatar);
        CircleImageView cimage_view = actionView.findViewById(R.id.action_item_icon);
        TextView txtCount = actionView.findViewById(R.id.action_item_badge);

        // Logged-in users see an avatar built from their name and avatar URL; everyone else sees
        // the supplied bitmap.
        if (userSession.isLoggedIn()) {
            avatarViewImage.setUserFullName(userSession.getFirstName() + " " + userSession.getLastName());
            avatarViewImage.setUserAvatarUrl(userSession.getAvatarUrl());
        } else {
            avatarViewImage.setImageDrawable(new BitmapDrawable(activity.getResources(), image));
        }
        avatarViewImage.setVisibility(View.VISIBLE);
        txtCount.setVisibility(View.GONE);
        cimage_view.setVisibility(View.GONE);

        item.setActionView(actionView);
        item.setShowAsAction(showAsAction);
        // A custom action view takes the click itself, so it is passed on to onOptionsItemSelected
        // to act like a plain menu item.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(item);
            }
        });
    }

    private void addToolTips() {

        String colorcode = toolbarConfig.toolbarColor;

        int textColor;
        // Text colour contrasts with the toolbar: black on a white toolbar, white on every other
        // colour.
        if (colorcode.equalsIgnoreCase("#ffffff")) {
            textColor = R.color.black;
        } else {
            textColor = R.color.white;
        }
        // Starts at 1 because entry 0 is the home item, whose tooltip is shown on its own at the
        // end of this method.
        for (int i = 1; i < toolbarModels.size(); i++) {
            String toolTipMessage2 = toolbarModels.get(i).getToolTipMessage();
            if (toolbarModels.get(i).getAction().equalsIgnoreCase("always")) {
                if (toolTipMessage2 != null && !toolTipMessage2.isEmpty()) {
                    d.f.a.c toolTip1 = buildToolbarTooltipAt(textColor, android.graphics.Color.parseColor(colorcode), toolbarModels.get(i).getMenuId(), toolbarModels.get(i).getToolTipMessage(), 25);
                    if (toolTip1 != null)
                        cardItems.add(toolTip1);
                }
            } else if (toolbarModels.get(i).getAction().equalsIgnoreCase("never")) {
                personalisedEnabled = true;
            }
        }

        if (personalisedEnabled) {
            d.f.a.c toolTip2 = buildToolbarTooltip(textColor, android.graphics.Color.parseColor(colorcode), getResources().getString(R.string.more), 25);
            if (toolTip2 != null)
                cardItems.add(toolTip2);
        }

        // Guarded because an empty toolbar list has no home item to point the tooltip at.
        if (toolbarModels.size() > 0) {
            View menuItemView = findViewById(toolbarModels.get(0).getMenuId());
            showHomeTooltip(textColor, android.graphics.Color.parseColor(colorcode), menuItemView, toolbarModels.get(0).getToolTipMessage(), 25);
        }
    }

    private void updateCategories(Category category) {
        // Flattens the tree one level deep, each parent followed by its children: A(a1, a2), B
        // becomes A, a1, a2, B.
        if (menuConfig.showAllCat) {
            categories2 = new ArrayList<>();
            for (int i = 0; i < feedCategories.size(); i++) {
                categories2.add(feedCategories.get(i));
                categories2.addAll(feedCategories.get(i).subCategories);
            }
        } else {
            categories2 = new ArrayList<>();
            categories2.add(category);
            // With a single category there is only one page, so the tab strip is hidden.
            tabStrip.setVisibility(View.GONE);
        }

        // Short-news apps page through the fragment adapter, the others through the pager adapter,
        // so only the one in use is notified.
        if (featuresConfig.isShortNewsApp) {
            fragmentAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void hideRevealMenu() {
        int cx = menuLayout.getRight();
        int cy = menuLayout.getBottom();

        // The circle starts large enough to cover the background and shrinks to 0 at the menu's
        // bottom-right corner.
        int finalRadius = Math.max(appBackground.getWidth(), appBackground.getHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(
                    menuLayout, cx, cy, finalRadius, 0);

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hidden only when the animation ends; hiding it earlier would cut the
                    // shrinking circle off.
                    menuLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            anim.start();
        } else {
            menuLayout.setVisibility(View.GONE);

        }
        // Cleared at once, not at the end of the animation, so a second toggle during the
        // animation treats the menu as already closed.
        isRevealed = false;
    }

    private void initPushNotifications() {
        // The manager has to be initialised before getInstance() is called.
        PushManager.init(this);
        PushSubscription pushSubscription = PushManager.getInstance().getSubscription();
        try {
            subscribeDefaultTopics(pushSubscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAds() {
        if (feedsAdsConfig != null && feedsAdsConfig.nativeAdsEnabled) {
            appUtilities = new ScreenHelper();
            int adsRefreshMinutes = 60;
            // A time never saved counts as very old, so any queued ads are dropped and fresh ones
            // loaded.
            long nativeAdSavedTime = Helper.getLongPreference(activity, ScreenHelper.class.getName(), "unified_time_saved");
            // 60 minutes is 60 * 60 * 1000 = 3,600,000 ms, which fits easily in an int.
            if ((System.currentTimeMillis() - nativeAdSavedTime) > adsRefreshMinutes * 60 * 1000) {
                // more than ads_refresh_minutes passed
                if (getNativeAdQueue() != null && getNativeAdQueue().size() > 0) {
                    getNativeAdQueue().clear();
                }
            }
            // Refills when fewer than 4 ads are queued, asking for 5 at a time.
            if (getNativeAdQueue() == null || getNativeAdQueue().size() < 4) {
                appUtilities.loadAds(activity, 5, new ScreenHelper.AdsCallback() {
                    @Override
                    public void onAdsLoaded(Queue<NativeAd> wrappedList) {
                        setNativeAdQueue(wrappedList);
                        try {
                            // The new ads are handed to the page now on screen; if that page
                            // cannot take them, the error is logged and ignored.
                            CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                            fragment.setAds(getNativeAdQueue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false, false);
            }
        }
    }

    private void showRevealMenu() {
        // Set before the animation starts, so the menu counts as open while it is still growing.
        isRevealed = true;
        // get the center for the clipping circle
        int cx = appBackground.getRight();
        int cy = appBackground.getBottom();

        // get the final radius for the clipping circle
        int finalRadius = (int)Math.hypot(parentLayout.getWidth(), parentLayout.getHeight());

        // Must be visible before the reveal starts, since the animation only clips a view that is
        // already shown.
        menuLayout.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim
                    = ViewAnimationUtils.createCircularReveal(menuLayout, cx, cy, 0, finalRadius);
            anim.start();
        }
    }

    private void buildLocationSettingsRequest2() {
        AppLog.d(logTag, "buildLocationSettingsRequest()");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // locationRequest has to be built before this runs, because the settings request is made
        // from it.
        builder.a(locationRequest);
        locationSettingsRequest = builder.b();
    }

    private void addUserIconMenuItem(@NonNull Bitmap image, MenuItem item, int showAsAction) {
        View actionView = LayoutInflater.from(activity).inflate(R.layout.custom_action_item_layout, null, false);
        CircleImageView cimage_view = actionView.findViewById(R.id.action_item_icon);
        TextView txtCount = actionView.findViewById(R.id.action_item_badge);

        cimage_view.setImageDrawable(new BitmapDrawable(activity.getResources(), image));
        // Joined with "" so setText gets text; setText(int) would treat the count as a string
        // resource id.
        txtCount.setText("" + userSession.getBadgeCount());

        item.setActionView(actionView);
        item.setShowAsAction(showAsAction);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(item);
            }
        });
    }

    private void setupCastButton() {
        if (castContext != null) {
            String castReceiverAppId = "";
            PlatformConfig platformConfig = AppConfiguration.getInstance(activity).platFormConfig;
            if (platformConfig != null) {
                castReceiverAppId = platformConfig.castRecieverAppId;
            }

            // The receiver app id is applied only when the platform config supplies a valid one.
            if (Helper.isValidString(castReceiverAppId)) {
                castContext.h(castReceiverAppId);
            }

            // Sets the starting visibility from the current cast state; the listener below then
            // keeps it updated.
            if (castContext.c() != CastState.NO_DEVICES_AVAILABLE) {
                castButton.setVisibility(View.VISIBLE);
            } else {
                castButton.setVisibility(View.GONE);
            }
            castContext.a(state -> {
                if (state == CastState.NO_DEVICES_AVAILABLE) {
                    castButton.setVisibility(View.GONE);
                } else {
                    if (castButton.getVisibility() == View.GONE) {
                        castButton.setVisibility(View.VISIBLE);
                    }
                }
            });


            CastPlayer castPlayer = new CastPlayer(castContext);
            castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
                @Override
                public void onCastSessionAvailable() {
                    // When a session becomes available, the item at index 0 is removed and the
                    // shared cast flag is set.
                    castPlayer.removeItem(0);
                    Helper.setCastSessionAvailable(true);
                }

                @Override
                public void onCastSessionUnavailable() {
                    Helper.setCastSessionAvailable(false);
                }
            });
        }
    }

    private void positionCastButtonAboveView(int anchorViewIdInt) {
        // castPosition records the chosen layout: 1 is bottom end, 2 is above an anchor view, 3 is
        // bottom right.
        castPosition = 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension), (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ABOVE, anchorViewIdInt);
        // setMargins takes raw pixels, so these 10s are not scaled for screen density.
        lp.setMargins(0, 0, 10, 10);
        castButton.setLayoutParams(lp);
        castButton.requestFocus();
    }


    private void showLanguagePopup() {
        View menuItemView = findViewById(R.id.action_choose_language);
        final ArrayList<FeedSection> languages = Helper.getLanguages();
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.Widget_NewsFeedApp_PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, menuItemView);
        for (int i = 0; i < languages.size(); ++i) {
            String langText = languages.get(i).getName();
            // For this package the titles are centred spans. String.valueOf gives their plain
            // text, which is both the map key and the lookup key in the click handler.
            if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")) {
                SpannableString str = new SpannableString(langText);
                str.setSpan(
                        new AlignmentSpan.Standard(
                                Layout.Alignment.ALIGN_CENTER
                        ),
                        0,
                        str.length(),
                        0
                );
                popup.getMenu().add(str);
                // Keys are the display names, so two languages with the same name keep only the
                // later one. The map is not cleared between popups, so entries build up across
                // calls.
                categoryMap.put(String.valueOf(str), languages.get(i));
            } else {
                popup.getMenu().add(langText);
                categoryMap.put(langText, languages.get(i));
            }
        }
        popup.show();
        // Setting the listener after show() still works, because a click can only come later.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getMenuInfo();
                FeedSection feedSection = null;
                if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")) {
                    feedSection = categoryMap.get(String.valueOf(item.getTitle()));
                } else {
                    feedSection = categoryMap.get(item.getTitle());
                }
                String langCode = null;
                if (feedSection != null) {
                    langCode = feedSection.getCode();
                }
                // The code is saved even when no matching section is found, in which case a null
                // is stored.
                Helper.saveStringPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", langCode);
                if (feedSection != null) {
                    Helper.saveStringPreference(activity, ChooseLanguage.class.getName(), "selected_language_value", feedSection.getName());
                }
                // The language is switched only when online; offline there is a snackbar, and a
                // toast if the snackbar cannot be shown.
                if (Helper.isNetworkAvailable(activity)) {
                    if (feedSection != null) {
                        Helper.switchLanguage(activity, feedSection.getUrl());
                    }
                } else {
                    try {
                        Snackbar.Y(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).O();
                    } catch (Exception ex) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    private void positionCastButtonBottomEnd() {
        castPosition = 1;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension), (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin uses the placeholder_image dimension, which lifts the button higher
        // than the bottom-right layout does.
        lp.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.fab_margin), (int) activity.getResources().getDimension(R.dimen.placeholder_image));
        castButton.setLayoutParams(lp);
        castButton.requestFocus();
    }


    private void checkAppUpdates2() {
        AppLog.d("MainActivity", "checkAppUpdates()");
        AppUpgradeConfig appUpgradeConfig = null;
        try {
            appUpgradeConfig = AppConfiguration.getInstance(activity).design.appUpgradeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AppUpgradeConfig finalAppUpgradeConfig = appUpgradeConfig;

// Creates instance of the manager.
        appUpdateManager = d.g.b.e.a.a.c.a(activity);

// Requests the update info and checks whether an update is available.
        appUpdateManager.b().c(appUpdateInfo -> {
            // 2: an update is available
            if (appUpdateInfo.q() == 2) {
                AppLog.d("MainActivity", "checkAppUpdates()- update available");
                // With no upgrade config no prompt is shown, even when an update is available.
                if (finalAppUpgradeConfig != null) {
                    AppLog.d("MainActivity", "checkAppUpdates() appUpgrage config not null");

                    // Matched case-sensitively; any value other than "flexible" leads to an
                    // immediate update.
                    if (finalAppUpgradeConfig.getType().equals("flexible")) {
                        AppLog.d("MainActivity", "checkAppUpdates() update type flexible");

                        // 0: flexible update
                        requestAppUpdate(appUpdateInfo, 0, appUpdateRequestCode);
                    } else {
                        AppLog.d("MainActivity", "checkAppUpdates() update type immediate");
                        // 1: immediate update
                        requestAppUpdate(appUpdateInfo, 1, immediateRequestCode);
                    }
                }
            }
        });
    }

    private void positionCastButtonBottomRight() {
        castPosition = 3;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension), (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.fab_margin), (int) activity.getResources().getDimension(R.dimen.fab_margin));
        castButton.setLayoutParams(lp);
        castButton.requestFocus();
    }

    private void restorePreferredCategories() {
        try {
            List<String> selectedCatIds = new ArrayList<>(CategoryPreferences.getIds());
            boolean isCategoryAvailable = false;
            if (selectedCatIds.size() > 0) {
                // Each saved id is checked against the top-level categories and one level of
                // subcategories, stopping at the first one still present.
                for (int i = 0; i < selectedCatIds.size(); i++) {
                    for (int j = 0; j < feedCategories.size(); j++) {
                        if (selectedCatIds.get(i).equalsIgnoreCase(feedCategories.get(j).categoryId)) {
                            isCategoryAvailable = true;
                            // Only the inner loop is left here; the outer break below ends the
                            // search once a match is found.
                            break;
                        } else {
                            ArrayList<Category> categories2 = feedCategories.get(j).subCategories;
                            if (categories2 != null && categories2.size() > 0) {
                                for (int k = 0; k < categories2.size(); k++) {
                                    if (selectedCatIds.get(i).equalsIgnoreCase(categories2.get(k).categoryId)) {
                                        isCategoryAvailable = true;
                                        break;
                                    }
                                }
                            }

                        }
                    }
                    if (isCategoryAvailable) {
                        break;
                    }
                }
                String myFeedId = Helper.getStringPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);

                // My Feed is inserted if a saved category still exists or a valid
                // preferred-category id is stored.
                if (isCategoryAvailable || Helper.isValidString(myFeedId)) {

                    Helper.saveStringPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId, myFeedId);
                    insertMyFeedCategory();
                }
            } else {
                // With no saved category ids, only the stored preferred-category id decides
                // whether My Feed is added.
                String myFeedId = Helper.getStringPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
                if (Helper.isValidString(myFeedId)) {
                    insertMyFeedCategory();
                }
            }
        } catch (Exception ex) {
            // Any failure leaves the categories as they are.
            ex.printStackTrace();
        }

    }

    private void invalidateSession() {
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/invalidatesession/token/" + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", userSession.getSessionKey());

        AppLog.d(logTag, url);
        ApiClient.getInstance(activity).postRequest(url, params, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(JSONObject responseObject) {
                if (responseObject != null) {
                    AppLog.d(logTag, "response-> " + responseObject);
                    if (!responseObject.optBoolean("status")) {
                        JSONObject errorObject = responseObject.optJSONObject("error");
                        // Only a failed status that carries an error object ends the session; a
                        // failure without one is ignored.
                        if (errorObject != null) {
                            errorObject.optInt("code");
                            errorObject.optString("msg");
                            Toast.makeText(activity, "Your session has been expired, Login again.", Toast.LENGTH_SHORT).show();
                            // Logs out of Facebook, then clears the stored user details and login
                            // status before restarting.
                            LoginManager.e().n();
                            userSession.saveUserDetails(null, null, null, null, null, null, null, null, false);
                            userSession.setLoginStatus(0);
                            isLoggedIn = userSession.isLoggedIn();
                            Helper.getInstance().clearUserSession(activity);
                            finish();
                            // Animations are switched off around finish and restart, so the
                            // activity reloads in place.
                            overridePendingTransition(0, 0);
                            Intent intent = getIntent();
                            // Restarts with the same intent, flagged so the new instance knows the
                            // session expired.
                            intent.putExtra("session_expired", true);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

}
