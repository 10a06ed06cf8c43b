/*
 * Runs the main feed screen of a configurable news app. onCreate reads the configuration, picks a
 * layout by menu type, and calls setupViews and then setupMenu, which build the drawer or bottom
 * bar and the pager and then fetch the category menu or reload it from cache.
 * handleCategoriesResponse turns that JSON into homeCategories, originalCategories and the static
 * categories list, and opens the first entry through openCategory. openCategory fills
 * pageCategories, which both pager adapters index by position. Drawer taps park a category in
 * pendingCategory or pendingGroupCategory for the drawer-closed callback to open, and toolbar
 * items carry fixed numeric ids that onOptionsItemSelected and handleMenuItem switch on.
 */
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
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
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
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.other.utilities.ScreenHelper;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.ralvotor.whitelabel.weather.WeatherDescription;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import shared.core.app.kit.ads.BannerAdLoader;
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
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import com.dh.android.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvotor.whitelabel.GoodNews.view.GoodNewsActivity;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.BreakingNewsClass;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarOrTabBarActions;
import android.provider.Settings;
import com.amazonaws.AmazonClientException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationServices;
import com.velsalin.fireworklibrary.FwSDK;
import com.velsalin.fireworklibrary.SdkStatus;
import com.velsalin.fireworklibrary.VideoPlayerConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import java.util.Collection;
import java.util.Collections;
import org.json.JSONException;
import android.Manifest;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.PopupMenu;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ralvotor.whitelabel.entity.SubActionsToolbarModel;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.utilities.CategoryUpdater;
import com.ralvotor.whitelabel.ssologin.SsoLoginManager;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import androidx.core.content.ContextCompat;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.weather.WeatherCard;
import com.squareup.picasso.Picasso;
import android.animation.Animator;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.ViewAnimationUtils;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.ralvotor.whitelabel.awsPush.PushManager;
import com.ralvotor.whitelabel.awsPush.model.PushSubscription;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.other.utilities.AvatarView;
import core.shared.lib.data.prefs.CategoryPreferences;
import de.hdodenhof.circleimageview.CircleImageView;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.commonActivites.FeedFragment;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.UserLoginActivity;
import com.ralvotor.whitelabel.commonActivites.UserProfileActivity;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import java.util.concurrent.TimeUnit;
import com.android.volley.Response;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.ralvotor.whitelabel.other.helper.ReadStoryStore;
import com.ralvotor.whitelabel.other.helper.RwPref;
import shared.library.android.core.work.BackgroundWorker;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.ralvotor.whitelabel.other.utilities.LocationHelper;
import lib.video.player.live.LivePlayerManager;
import android.content.IntentFilter;
import androidx.collection.LruCache;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.shared.core.notification.auto.AutoNotificationScheduler;
import com.ralvotor.whitelabel.PersonalisedFeed.PersonalisedFeedHelper;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.weather.model.WeatherCallback;
import base.core.common.utils.logging.Logger;
import base.core.common.utils.network.VolleyRequestManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import core.shared.lib.utils.config.RemoteConfig;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;

/**
 * Implements WeatherLoader.WeatherListener so onWeatherUpdated receives weather results, and
 * LocationListener for onLocationChanged. buildGoogleApiClient passes this object as the
 * connection-failure listener, and MvpViewCallback lets the location prompt from
 * checkLocationPermission call back into onLocationRequested.
 */
public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {

    /**
     * Empties the personalised feed table of AppDatabase on a background thread through
     * doInBackground. onPostExecute adds nothing beyond the base call, so nothing on the main
     * thread reacts when the deletion finishes.
     */
    class ClearFeedTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(MainActivityNewDesign.this.activity).personalisedFeedDao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Static, so one list is shared by every instance of this screen. handleCategoriesResponse
     * clears it, parseCategory appends each parsed top-level category, addToHomeSections and
     * insertMyFeedCategory put the home category at index 0, and onCategoryTapped searches it for
     * a parent id.
     */
    public static ArrayList<Category> categories = new ArrayList<>();
    /**
     * Added to a toolbar model's list position to form its menu item id in addCategoryMenuItems,
     * and subtracted again in onOptionsItemSelected to recover that position for
     * openToolbarCategory. For example, model 4 gets id 104, and a tap on 104 opens toolbar model
     * 4.
     */
    public static int categoryMenuIdOffset = 100;
    /** Request code of the Places autocomplete that the weather card starts; onActivityResult handles it. */
    public static final int AUTOCOMPLETE_REQUEST_CODE = 100;
    /**
     * The category last shown by openCategory. onBackPressed, onDrawerClosed and onCategoryTapped
     * compare its id with "0", the id that buildHomeCategory always assigns, to tell whether the
     * home page is showing.
     */
    private Category currentCategory;
    private DrawerMenuAdapter categoryAdapter;
    private FeaturesConfig featuresConfig;
    /**
     * A copy of the category last opened as the home or strip target. In TabBarMenu,
     * GroupClickHandler compares it to pendingGroupCategory by reference to decide whether to move
     * the checked bottom item.
     */
    private Category selectedCategory;
    private GoogleApiClient googleApiClient;
    private PersonalisationConfig personalisationConfig;
    private DrawerLayout drawerLayout;
    private ScreenHelper appUtilities;
    private ExpandableListView drawerList;
    private FeedsAdsConfig feedsAdsConfig;
    private ActionBarDrawerToggle drawerToggle;
    private WeatherCallback weatherController;
    /**
     * Read from preferences in initConfig, defaulting to true. It is cleared and saved the first
     * time a brief page becomes visible in either pager, so the brief walkthrough activity is
     * started only once.
     */
    private boolean firstTimeBrief;
    /**
     * Set once the synthetic home category has been inserted at index 0 and never reset
     * afterwards. While it is true, positions taken from the horizontal home list are shifted by
     * one to make room for the home page.
     */
    private boolean homeSectionAdded;
    // AppUpdate Manager for InApp Update
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateListener;
    private RelativeLayout contentLayout;
    /**
     * True while the TabBarMenu reveal panel is showing. onBackPressed checks it first and closes
     * the panel instead of navigating.
     */
    private boolean isRevealed;
    private Category previousCategory;
    private FusedLocationProviderClient fusedLocationClient;
    private KProgressHUD progressHud;
    private SettingsClient settingsClient;
    private Category allCategory;
    /**
     * Built by createLocationRequest and wrapped into locationSettingsRequest by
     * buildLocationSettingsRequest. Both must exist before startLocationUpdates runs, which is why
     * setupMenu calls them in that order.
     */
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private ToolbarConfig toolbarConfig;
    private LocationCallback locationCallback;
    private MenuItem menuItem;
    /**
     * The latest fix delivered to locationCallback. updateWeatherCard turns it into a city name
     * through getLocality.
     */
    private Location lastLocation;
    private MediaRouteButton castButton;
    private String lastLocationTime;
    private CastContext castContext;
    private CastStateListener castStateListener;
    private Handler handler;
    /**
     * Records where the cast button sits: 1 for bottom end, 2 above an anchor view, 3 for bottom
     * right. The pager callbacks compare against it so the layout params are rebuilt only when the
     * placement has to change.
     */
    private int castPosition;
    private UserSession userSession;
    /**
     * A drawer group category waiting to be opened once the drawer has finished closing.
     * onDrawerClosed consumes it and sets it back to null.
     */
    private Category pendingGroupCategory;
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
    /**
     * Two-slot selection shared with DrawerMenuAdapter: slot 0 holds the group position and slot 1
     * the child position, or -1 for a group tap. setupMenu creates the array, so selectItem and
     * the click handlers must not run before it.
     */
    int[] tabIndexes;
    private TextView bottomStripLabel3;
    Toolbar toolbar;
    private TextView bottomStripLabel4;
    /**
     * The last drawer group position. It stays null until a selection is made, and onRestart
     * re-checks that item only when it is set.
     */
    private Integer selectedPosition;
    RelativeLayout appBackground;
    private BannerAdLoader bannerAd;
    ImageView bannerLogo;
    private MenuConfig menuConfig;
    private AppAdsConfig appAdsConfig;
    MenuTextView titleText;
    private AdConfig adConfig;
    MenuTextView menuTextView;
    /**
     * Set to a fixed colour in initConfig. For one package the tab strip's page listener replaces
     * it with the page category's colour, and onCreateOptionsMenu tints the e-paper and search
     * icons with it for another.
     */
    String themeColor;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    private boolean waitingForLocation;
    ViewPager2 shortStoryPager;
    private LinearLayout parentLayout;
    private RelativeLayout adContainer;
    FeedPagerAdapter pagerAdapter;
    private AppBarLayout appBarLayout;
    FeedFragmentAdapter fragmentAdapter;
    private RelativeLayout bottomStrip;
    /**
     * Registered in onResume for the local "breaking_news" action and unregistered in onPause.
     * Each broadcast reloads the breaking-news strip, passing true where onResume passes false.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivityNewDesign.this.showBreakingNews(true);
        }
    };
    /**
     * Replaced in initConfig with the toolbar config's list. addCategoryMenuItems, addToolTips and
     * the custom toolbar setup walk it by index, so positions in it become menu ids and tooltip
     * targets.
     */
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    /**
     * Holds the toolbar title text that openCategory and onDrawerOpened save, so onDrawerClosed
     * can put the same title back.
     */
    String searchQuery = "";
    /**
     * The page list both pager adapters read: item count, page titles and fragment creation all
     * index it. It must be replaced before notifyDataSetChanged or a new adapter is set, otherwise
     * the pager and this list disagree on the page count.
     */
    ArrayList<Category> pageCategories;
    /**
     * Ids of the category items currently in the toolbar menu. addCategoryMenuItems rebuilds it on
     * each onCreateOptionsMenu, and onOptionsItemSelected searches it to recognise category taps.
     */
    ArrayList<Integer> categoryMenuIds;
    /**
     * Sections shown inside the synthetic home category, collected by addToHomeSections and
     * insertMyFeedCategory and passed to buildHomeCategory each time the home category is rebuilt.
     */
    ArrayList<Category> homeSectionCategories;
    /**
     * Top-level drawer entries in order: parsed categories, then feature entries appended by
     * handleCategoriesResponse. Index 0 is the entry opened at start and by every home action, so
     * most home paths expect the list to be non-empty.
     */
    private ArrayList<Category> homeCategories;
    /**
     * Every visible parsed top-level category, without feature entries. It is passed to the
     * settings, personal feed and news-for-me screens and is the source of the preferred-category
     * checks.
     */
    private ArrayList<Category> originalCategories;
    /**
     * Maps a language popup title to its FeedSection so the popup's click listener can find the
     * section that was tapped.
     */
    private Map<String, FeedSection> categoryMap;
    /**
     * Tooltip targets queued for the TapTargetSequence that runs after the first home tooltip;
     * addToolTips fills it.
     */
    private List<TapTarget> cardItems;
    private HashMap<String, ToolbarModel> toolbarModelMap;
    private boolean personalisedEnabled;
    private boolean firstLaunch;
    /**
     * Replaced in onActivityResult for request code 2 with the stored read-story ids, then handed
     * to the current feed fragment.
     */
    private ArrayList<String> readStoryIds;
    /**
     * Native ads shared with feed fragments. loadNativeAds refills it, and each new
     * CategoryFeedFragment created by the adapters receives the current queue.
     */
    private Queue<NativeAd> nativeAdQueue;
    /**
     * Request codes for the immediate and the flexible in-app update flows; onActivityResult tells
     * the two apart by them.
     */
    private int immediateRequestCode;
    private int appUpdateRequestCode;
    private String logTag;
    /**
     * True once location updates have been requested successfully. stopLocationUpdates returns
     * early while it is false, and the location settings paths set it back to false.
     */
    private Boolean locationEnabled;

    /**
     * Collections and defaults are set in the constructor, before onCreate, so the setup code that
     * reads these fields finds them non-null.
     */
    public MainActivityNewDesign() {
        pageCategories = new ArrayList<>();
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
        locationEnabled = Boolean.FALSE;
    }

    /**
     * Closes whichever menu the layout uses: the drawer for LeftSlidingMenuDrawer and the reveal
     * panel for TabBarMenu. Other menu types have neither, so nothing happens.
     */
    private void closeNavigationMenu() {
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerLayout.closeDrawer(menuLayout);
        } else if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            hideMenuLayout();
        }
    }

    /**
     * Passes originalCategories to the personal feed screen. Its result returns under request code
     * 4444, which makes the current CategoryFeedFragment run onExternalUpdate.
     */
    private void openUserPersonalFeed() {
        Intent intent = new Intent(activity, UserPersonalFeedActivity.class);
        intent.putExtra(ORIGINAL_CATEGORIES_TO_BE_PASS, originalCategories);
        startActivityForResult(intent, 4444);
    }

    /**
     * The callback stores the newest fix and a local time string, then calls updateWeatherCard,
     * which refreshes the weather card only when the resolved city has changed.
     */
    private void createLocationCallback() {
        Logger.debug(logTag, "createLocationCallback()");
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);
                MainActivityNewDesign.this.lastLocation = result.getLastLocation();
                MainActivityNewDesign.this.lastLocationTime = DateFormat.getTimeInstance().format(new Date());
                MainActivityNewDesign.this.updateWeatherCard();
            }
        };
    }

    /**
     * The last weather data is attached only when some has been received. Request code 111 makes
     * onActivityResult reload the saved city into the current page.
     */
    private void openWeatherDescription() {
        Intent intent = new Intent(activity, WeatherDescription.class);
        if (weatherController != null && weatherController.getCurrentWeather() != null) {
            intent.putExtra("weatherData", weatherController);
        }
        startActivityForResult(intent, 111);
    }

    /**
     * Asks for updates about every 60 seconds (60000 ms), never faster than every 30 seconds, at
     * high accuracy.
     */
    private void createLocationRequest() {
        Logger.debug(logTag, "createLocationRequest()");
        locationRequest = new LocationRequest();
        locationRequest.setInterval(60000L);
        locationRequest.setFastestInterval(30000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Request code 102 makes onActivityResult call reloadContent on the current feed fragment.
     */
    private void openPolls() {
        Intent intent = new Intent(activity, PollsActivity.class);
        intent.putExtra("screen", "menu");
        startActivityForResult(intent, 102);
    }

    // Adds a toolbar menu item for each "category" toolbar action, with ids offset by 100
    private void addCategoryMenuItems(Menu menu, Drawable drawable) {
        // Cleared first because onCreateOptionsMenu runs again after each invalidateOptionsMenu;
        // without it the old ids would stay in the list alongside the new ones.
        categoryMenuIds.clear();
        for (int index = 0; index < toolbarModels.size(); index++) {
            String key = toolbarModels.get(index).getKey();
            if (key.equalsIgnoreCase("category")) {
                // The id is the model's position in the whole toolbarModels list plus
                // categoryMenuIdOffset, not its rank among category items. For example, the model
                // at index 3 gets id 103 even when it is the first category entry.
                int itemId = index + categoryMenuIdOffset;
                // The model's order value sets its place among the toolbar items, and the category
                // name is the item title.
                MenuItem item = menu.add(0, itemId, toolbarModels.get(index).getOrder(),
                        toolbarModels.get(index).getToolbarCatObject().Name);
                categoryMenuIds.add(Integer.valueOf(itemId));
                // The action string chooses placement: "always" pins the item to the toolbar,
                // "ifroom" shows it when space allows, and anything else puts it in the overflow
                // menu.
                if (toolbarModels.get(index).getAction().equalsIgnoreCase("always")) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else if (toolbarModels.get(index).getAction().equalsIgnoreCase("ifroom")) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
                // The generic category icon is set first so the item shows an icon at once;
                // setMenuIcon then loads a remote icon in its place when one is configured.
                item.setIcon(drawable);
                setMenuIcon(drawable, item, toolbarModels.get(index).getToolbarCatObject().icon);
            }
        }
    }

    private void openPopularNews() {
        startActivity(new Intent(activity, PopularNewsActivity.class));
    }

    /**
     * Dismisses only when the HUD exists and is showing, so callers can call it on every path
     * without checking.
     */
    private void dismissProgressHud() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the message up until the user acts, and RESTART calls completeUpdate
     * to install the downloaded update. If the snackbar cannot be made, a long toast asks for a
     * restart instead.
     */
    private void showUpdateDownloadedSnackbar() {
        try {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "An update has just been downloaded.",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
            snackbar.show();
        } catch (Exception e) {
            Toast.makeText(activity, "An update has just been downloaded. Please restart the app", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void openFabricateAllPosts() {
        startActivity(new Intent(this, FabricateAllPostActivity.class));
    }

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id, which by default equals the
     * position, so this tag finds the fragment of the visible short-story page. A missing fragment
     * does nothing, and any failure, including a failed cast, is ignored.
     */
    private void refreshCurrentFeed() {
        try {
            FeedPageFragment fragment = (FeedPageFragment) getSupportFragmentManager()
                    .findFragmentByTag("f" + shortStoryPager.getCurrentItem());
            if (fragment != null) {
                fragment.refresh();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Posts the user id to the credits endpoint. On a true status the total points are stored in
     * the session and the options menu is rebuilt; errors are only logged.
     */
    private void fetchUserCredits() {
        String url = AppConfiguration.API_BASE_POSTREQ + "v3/sso/getusercredits/token/"
                + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        // Without a session no request is sent.
        if (userSession != null) {
            params.put("userId", userSession.getUserId());
            Logger.debug(logTag, userSession.getUserId());
            VolleyRequestManager.getInstance(activity).post(url, params, new VolleyRequestManager.ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Logger.debug(MainActivityNewDesign.this.logTag, error.getLocalizedMessage());
                }

                @Override
                public void onResponse(JSONObject response) {
                    Logger.debug(MainActivityNewDesign.this.logTag, response + " credits api response");
                    GetCreditsResponse creditsResponse = new GetCreditsResponse(response);
                    if (creditsResponse.isStatus()) {
                        MainActivityNewDesign.this.userSession
                                .setTotalPoints(creditsResponse.getData().getCredits().getTotalPoints());
                        MainActivityNewDesign.this.invalidateOptionsMenu();
                    }
                }
            });
        }
    }

    // Puts the home category first and adds the category to it when the home config lists it
    private void addToHomeSections(String categoryId, Category category, int index, String parentId) {
        try {
            HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
            if (homeConfig != null && homeConfig.status) {
                // Built with an empty section list only for the first insertion; later calls
                // rebuild it from homeSectionCategories further down.
                Category homeCategory = buildHomeCategory(homeConfig, new ArrayList<>());
                if (homeCategory != null && homeConfig.homeSectionsList != null && homeConfig.homeSectionsList.size() > 0
                        && !homeSectionAdded) {
                    // homeSectionAdded limits this insertion to once per activity instance, even
                    // though parseCategory and parseSubCategories call this method for every
                    // category.
                    homeSectionAdded = true;
                    homeCategories.add(0, homeCategory);
                    MainActivityNewDesign.categories.add(0, homeCategory);
                    homeCategory.setParentIndex(0);
                    homeSectionCategories.add(homeCategory);
                }
                // Only categories named in the horizontal home list become home sections, and
                // their place in that list sets their page position.
                ArrayList<String> homeSectionsHorizantolCatList = homeConfig.getHomeSectionsHorizantolCatList();
                if (homeSectionsHorizantolCatList != null && homeSectionsHorizantolCatList.size() > 0) {
                    // A category whose parent is listed keeps its position under that parent as
                    // its child index, which later selects a sub-tab; -1 marks a category that is
                    // not shown as a child section.
                    if (homeSectionsHorizantolCatList.contains(parentId)) {
                        category.setChildeIndex(index);
                    } else {
                        category.setChildeIndex(-1);
                    }
                    if (homeSectionsHorizantolCatList.contains(categoryId)) {
                        // The position in the list becomes the parent index, plus one when the
                        // home category already sits at index 0. For example, a category third in
                        // the list, at index 2, gets parent index 3 when home was added and 2
                        // otherwise.
                        int indexOf = homeSectionsHorizantolCatList.indexOf(categoryId);
                        if (homeSectionAdded) {
                            category.setParentIndex(indexOf + 1);
                        } else {
                            category.setParentIndex(indexOf);
                        }
                        homeSectionCategories.add(category);
                        // The home category is rebuilt with the grown section list and replaces
                        // entry 0, or is inserted when homeCategories is still empty, so entry 0
                        // always carries the current sections.
                        Category updatedHomeCategory = buildHomeCategory(homeConfig, homeSectionCategories);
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

    /**
     * The home category always gets id "0", which onBackPressed, onDrawerClosed and
     * onCategoryTapped test to know the home page is showing, and type "home". For one package
     * name it also gets a fixed colour.
     */
    private Category buildHomeCategory(HomeConfig homeConfig, ArrayList<Category> allCategories) {
        Category category = new Category("0", homeConfig.homeCatName,
                "home", homeConfig.homeCatIcon, allCategories, "");
        if (getPackageName().equalsIgnoreCase("com.example.newsapp")) {
            category.categoryColor = "#EE6100";
        }
        return category;
    }

    /**
     * Starts the in-app update flow of the given type; its result returns to onActivityResult
     * under the given request code.
     */
    private void requestAppUpdate(AppUpdateInfo appUpdateInfo, int updateType, int requestCode) {
        Logger.debug("MainActivity", "requestUpdate() request update");
        try {
            // The listener is registered before the flow starts so a finished download is not
            // missed. A later call replaces it, and the screen's destroy removes it.
            if (installStateListener != null) {
                appUpdateManager.unregisterListener(installStateListener);
            }
            appUpdateManager.registerListener(installStateListener = new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    // Only the DOWNLOADED state is acted on: it shows the restart snackbar, since
                    // a downloaded flexible update installs only after completeUpdate is called.
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        Logger.debug("MainActivity", "requestUpdate() update downloaded");
                        MainActivityNewDesign.this.showUpdateDownloadedSnackbar();
                    }
                }
            });
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSearch() {
        startActivity(new Intent(getBaseContext(), SearchActivityNew.class));
    }

    /**
     * Reverse-geocodes the fix to at most one address and returns its locality. A null location,
     * no result or an I/O failure returns an empty string, and the locality itself may be null,
     * which callers check with isNotEmpty or isValidString.
     */
    private String getLocality(Location location) {
        if (location != null) {
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                List<Address> fromLocation = new Geocoder(activity, Locale.getDefault())
                        .getFromLocation(latitude, longitude, 1);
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

    /**
     * TabBarMenu layouts get no bottom banner. Otherwise the banner container is emptied first, so
     * each onResume replaces the banner rather than adding another.
     */
    private void loadBannerAd() {
        if (!menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.adrelativeLayout)
                    .findViewById(R.id.linearLayout);
            layout.removeAllViews();
            bannerAd = new BannerAdLoader(layout, activity, false, "Banner - bottom", false);
            bannerAd.load();
        }
    }

    /**
     * Recursively parses "sub_category" arrays, registering each child with addToHomeSections
     * using its position and the parent id, and returns only the visible children. It expects
     * categoryJson to carry a "sub_category" array.
     */
    @NonNull
    private ArrayList<Category> parseSubCategories(JSONObject categoryJson, String parentId) {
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
            // webpage_link stays an empty string when the key is absent, since optString returns
            // "" for missing keys.
            String webpageLink = "";
            try {
                webpageLink = subCategoryJson.optString("webpage_link");
            } catch (Exception ignored) {}
            JSONArray childArray = subCategoryJson.optJSONArray("sub_category");
            // Recursion happens only for a non-empty array, so a leaf category gets null
            // subCategories rather than an empty list; code reading children has to allow for
            // null.
            ArrayList children = childArray != null && childArray.length() > 0
                    ? parseSubCategories(subCategoryJson, id) : null;
            Category category = new Category(id, name, type, icon, children, webpageLink, topicArn);
            category.setMyFeed(isMyFeed);
            // Hidden children are still registered as home sections, because this call comes
            // before the visibility check.
            addToHomeSections(id, category, index, parentId);
            if (isVisible) {
                list.add(category);
            }
        }
        return list;
    }

    /**
     * Clears the checked state of the bottom navigation items kept as fields, so the caller can
     * then check exactly one.
     */
    private void uncheckMenuItems() {
        if (firstMenuItem != null) {
            firstMenuItem.setChecked(false);
        }
        if (menuItem != null) {
            menuItem.setChecked(false);
        }
        if (homeItem != null) {
            homeItem.setChecked(false);
        }
        if (favouriteItem != null) {
            favouriteItem.setChecked(false);
        }
    }

    /**
     * Loads the user's likes, dislikes, comments and reviews into AppConfiguration lists. Each
     * array is stored only when present, so an absent one leaves the earlier value; a false status
     * and network errors change nothing.
     */
    private void fetchUserActivities() {
        String url = AppConfiguration.GET_USER_ACTIVITIES + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", userSession.getSessionKey());
        VolleyRequestManager.getInstance(activity).post(url, params, new VolleyRequestManager.ResponseListener() {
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
                                if (likes != null) {
                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type, so Gson builds UserActivities objects rather than
                                    // generic maps.
                                    ArrayList list = new Gson()
                                            .fromJson(likes.toString(),
                                            new TypeToken<ArrayList<UserActivities>>() {}.getType());
                                    AppConfiguration.getInstance().likesActivities = list;
                                }
                                if (dislikes != null) {
                                    ArrayList list = new Gson()
                                            .fromJson(dislikes.toString(),
                                            new TypeToken<ArrayList<UserActivities>>() {}.getType());
                                    AppConfiguration.getInstance().disLikesActivities = list;
                                }
                                if (comments != null) {
                                    ArrayList list = new Gson()
                                            .fromJson(comments.toString(),
                                            new TypeToken<ArrayList<UserActivities>>() {}.getType());
                                    AppConfiguration.getInstance().commentActivities = list;
                                }
                                if (reviews != null) {
                                    ArrayList list = new Gson()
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
        // Any position other than 1 to 4 leaves all four icons as they were.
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
    private void fetchUserUrl(String destination) {
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/getuserurl/token/"
                + AppConfiguration.getInstance().websiteKey;
        HashMap params = new HashMap<>();
        // The Profile popup action sends an empty destination, the Redeem and logout actions send
        // "redeem".
        params.put("sessionKey", userSession.getSessionKey());
        params.put("url_destination", destination);
        Logger.debug(logTag, "params: " + params.keySet());
        VolleyRequestManager.getInstance(activity).post(url, params, new VolleyRequestManager.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.debug(MainActivityNewDesign.this.logTag, "error: " + error.getLocalizedMessage());
                Snackbar.make(MainActivityNewDesign.this.activity.findViewById(android.R.id.content), "Please try again",
                        Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Logger.debug(MainActivityNewDesign.this.logTag, "response: " + response);
                    if (response.optBoolean("status")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            String userUrl = data.optString("url");
                            // Only a URL that passes Helper.isValidUrl is opened. A false status
                            // or missing data shows a retry snackbar, while an invalid URL or a
                            // null response does nothing.
                            if (userUrl != null && Helper.isValidUrl(userUrl)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userUrl));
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
    private MenuItem firstMenuItem, homeItem, favouriteItem;
    private RelativeLayout bottomStripFirstItem;
    private ImageView menuIcon;
    private RelativeLayout bottomStripSecondItem;
    private RelativeLayout bottomStripThirdItem;
    private RelativeLayout bottomStripFourthItem;
    private RelativeLayout bottomNavigationLayout;

    int currentIndex;
    String currentTitle = "";

    private Category pendingCategory;

    /**
     * When breaking news is enabled, loads it into the breaking-news container; the flag is passed
     * to BreakingNewsClass, true from the broadcast receiver and false from onResume. Any failure
     * is printed and the screen carries on.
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
     * A null, empty or "default" URL keeps the given drawable. Otherwise Glide loads the bitmap
     * and swaps it in when ready; until then, and if the load never succeeds, the icon set by the
     * caller stays.
     */
    private void setMenuIcon(Drawable drawable, final MenuItem menuItem, String iconUrl) {

        if (iconUrl == null || TextUtils.isEmpty(iconUrl) || iconUrl.equalsIgnoreCase("default")) {
            menuItem.setIcon(drawable);
            return;
        }
        try {

            if (!TextUtils.isEmpty(iconUrl)) {

                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
                requestBuilder.load(iconUrl);

                requestBuilder
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                                menuItem.setIcon(new BitmapDrawable(getResources(), resource));
                            }


                        });

            }

        } catch (Exception e) {
            menuItem.setIcon(drawable);
            e.printStackTrace();
        }


    }

    private void openGoodNews() {

        startActivity(new Intent(activity, GoodNewsActivity.class));

    }

    /**
     * Marks the drawer item at the given position as checked and records it as the selected tab index.
     */
    private void selectItem(int position) {
        // Stores the group position so onRestart can re-check the same item later.
        selectedPosition = position;
        drawerList.setItemChecked(selectedPosition, true);
        tabIndexes[0] = position;
        // A group selection has no child, so slot 1 is reset to -1.
        tabIndexes[1] = -1;
    }


    /**
     * Builds the bottom navigation bar used by TabBarMenu: colours from the menu config, one item
     * for each enabled action with a fixed id, the bar height, and one listener that sends every
     * tap to handleMenuItem.
     */
    private void setupBottomNavigation() {

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationLayout = findViewById(R.id.bottom_navigationRL);
        bottomNavigationLayout.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);


        int color = Color.parseColor(menuConfig.bottomBackgroundColor);
        bottomNavigationView.setItemBackground(new ColorDrawable(color));

        int selectedIconColor = Color.parseColor(menuConfig.bottomSelectedIconColor);
        int unselectedIconColor = Color.parseColor(menuConfig.bottomUnselectedIconColor);

        // The negated state_checked row matches unchecked items, giving them the unselected
        // colour, and the second row gives checked items the selected colour. The first matching
        // row wins, so the order of the rows matters.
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

        // Each item is added only when its action flag is set and the model map has its key. The
        // ids passed here are the ones handleMenuItem switches on, so changing one means changing
        // both places.
        if (actions.isNotificationHub && toolbarModelHashMap.containsKey("notification_hub")) {
            Drawable notificationDrawable = getResources().getDrawable(R.drawable.notification_hub);
            firstMenuItem = addToolbarItem(menu, notificationDrawable, toolbarModelHashMap.get("notification_hub"), 8);
        }
        if (actions.isHome && toolbarModelHashMap.containsKey("home")) {
            Drawable homeDrawable = getResources().getDrawable(R.drawable.home);
            homeItem = addToolbarItem(menu, homeDrawable, toolbarModelHashMap.get("home"), 11);
            // Home starts checked because the first category opened is the home entry.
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
            Drawable unreadArticleDrawable = getResources().getDrawable(R.drawable.epapers);
            addToolbarItem(menu, unreadArticleDrawable, toolbarModelHashMap.get("unread_article"), 21);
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
        // The poll and user feed items also need their feature enabled in the platform config, not
        // only the action flag.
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
        // The good news icon is a font icon tinted with the toolbar icon colour rather than a
        // drawable resource.
        if (actions.isGoodNews && featuresConfig != null && featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable()) {

            if (toolbarModelHashMap.containsKey("good_news")) {

                IconDrawable smileyDrawable = new IconDrawable(activity, FontAwesomeIcons.fa_smile_o);
                smileyDrawable.color(Color.parseColor(toolbarConfig.iconsColor));
                smileyDrawable.actionBarSize();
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
            Drawable languageDrawable = getResources().getDrawable(R.drawable.settings);
            addToolbarItem(menu, languageDrawable, toolbarModelHashMap.get("choose_language"), 2);
        }

        ViewGroup.LayoutParams layoutParams = bottomNavigationView.getLayoutParams();
        // The configured height is in dp and is converted to pixels before being applied.
        layoutParams.height = (int) Helper.dpToPx(this, menuConfig.getBottomBarheight());


        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        handleMenuItem(item, toolbarModelHashMap, actions);
                        // Returning false keeps BottomNavigationView from marking the tapped item
                        // selected; handleMenuItem checks items itself where it needs to.
                        return false;
                    }
                });


    }

    /**
     * Replaces the item's icon with an ImageView action view loaded from the URL, with the
     * drawable as placeholder and error image. addActionItem uses it only for item 3.
     */
    private void loadActionViewIcon(MenuItem menuItem, final Drawable drawable, String backgroundTabImageSource) {
        menuItem.setActionView(R.layout.livetv_imageview);
        final ImageView bgIV = (ImageView) menuItem.getActionView();
        try {

            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
            requestBuilder.load(backgroundTabImageSource);

            requestBuilder
                    .placeholder(drawable)
                    .error(drawable)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                            bgIV.setImageDrawable(new BitmapDrawable(activity.getResources(), resource));

                            int h = resource.getHeight();
                            int w = resource.getWidth();

                            // scale the icon to a fixed height, keeping its aspect ratio
                            float standardHeight = Helper.dpToPx(activity, 24);
                            // Width follows the bitmap's aspect ratio at the 24 dp height. For
                            // example, if 24 dp is 48 px, a 200 by 100 bitmap gets 200 / 100 × 48
                            // = 96 px.
                            int standardWidth = (int) ((float) w / h * standardHeight);
                            Logger.debug("livetv", "width- " + standardWidth);
                            bgIV.getLayoutParams().width = standardWidth;
                            Logger.debug("livetv", "height standard- " + standardHeight);
                            bgIV.getLayoutParams().height = (int) standardHeight;


                        }


                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clicks are wired here because an action view receives the taps itself, so
        // onOptionsItemSelected is not called for this item.
        bgIV.setOnClickListener(view -> Helper.openLiveTv(this));


    }

    /**
     * Fills the four-slot bottom strip used with LeftSlidingMenuDrawer. Slot one is labelled with
     * its action key and slots two to four with the linked category names, and each slot opens its
     * category. A zero background colour keeps the layout's own colour, and a non-empty action
     * list is expected to hold at least four actions.
     */
    private void setupBottomStrip() {
        if (menuConfig.bottomStripConfig.getBackgroundColor() != 0) {
            bottomStripLayout.setBackgroundColor(menuConfig.bottomStripConfig.getBackgroundColor());
        }
        bottomStripLayout.setVisibility(View.VISIBLE);
        ArrayList<BottomStripActions> actions = menuConfig.bottomStripConfig.getBottomStripActions();
        if(actions != null && actions.size() > 0){
            Glide.with(bottomStripIcon1).load(actions.get(0).getIcon()).into(bottomStripIcon1);
            bottomStripLabel1.setText(actions.get(0).getKey());
            // Slot one starts highlighted because the first category opened is the home entry.
            updateNavigationIcons(1);
            Glide.with(bottomStripIcon2).load(actions.get(1).getIcon()).into(bottomStripIcon2);
            bottomStripLabel2.setText(actions.get(1).getValue().getName());
            Glide.with(bottomStripIcon3).load(actions.get(2).getIcon()).into(bottomStripIcon3);
            bottomStripLabel3.setText(actions.get(2).getValue().getName());
            Glide.with(bottomStripIcon4).load(actions.get(3).getIcon()).into(bottomStripIcon4);
            bottomStripLabel4.setText(actions.get(3).getValue().getName());

        }
        else { bottomStripLayout.setVisibility(View.GONE); }


        // Slot one always opens a fresh copy of the first home category, so it behaves like going
        // home whatever the config says.
        bottomStripFirstItem.setOnClickListener(new View.OnClickListener() {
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

        bottomStripSecondItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The slot is highlighted before the lookup, so it lights up even when no category
                // matches.
                updateNavigationIcons(2);
                // The loop keeps the last category whose id matches, so with duplicate ids the
                // later one wins. With no match, nothing opens.
                // homeCategories must be non-null before this slot is tapped.
                Category selectedCategory = null;
                int index = 0;
                for (int i = 0; i < homeCategories.size(); i++) {
                    if (homeCategories.get(i).categoryId.
                            equals(actions.get(1).getValue().getId())) {
                        selectedCategory = homeCategories.get(i);
                        index = i;
                    }}
                        if (selectedCategory != null) {
                            Category category = new Category(selectedCategory.categoryId, selectedCategory.Name, selectedCategory.type, selectedCategory.icon, selectedCategory.subCategories, selectedCategory.link);
                            // The copy is built without the parent index, so it is copied over;
                            // the drawer callbacks and onCategoryTapped read it to find the right
                            // page.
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

        // Works like the second slot, matched against the third configured action.
        bottomStripThirdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateNavigationIcons(3);
                Category selectedCategory = null;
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

        // Works like the second slot, matched against the fourth configured action.
        bottomStripFourthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateNavigationIcons(4);
                Category selectedCategory = null;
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
    /**
     * The location permission prompt created in checkLocationPermission. The delayed handler
     * dismisses it and onPause detaches it.
     */
    MvpView presenter;
    private Category lastCategory;
    private boolean isLoggedIn;


    /**
     * Loads a remote icon with the drawable as placeholder and error image. When SSO is on, its
     * API flag is set and the user is logged in, item 18 gets the badge action view instead of the
     * icon, and item 19 first gets the bitmap icon and then the avatar action view.
     */
    private void loadMenuIcon(final MenuItem item, Drawable icon, String url, final int type) {

        Logger.debug(logTag, "setMenuItem: " + url);
        try {

            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
            requestBuilder.load(url);
            requestBuilder.placeholder(icon)
                    .error(icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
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

    /**
     * In dark theme the list and the panel both take the surface colour. Otherwise the list takes
     * the configured menu colour and the panel a gradient when enabled, falling back to the flat
     * colour if the gradient fails.
     */
    private void setupMenuView(GradientConfig gradientConfig, ExpandableListView drawerList) {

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
        // Removes the default expand arrow; group and child taps go to GroupClickHandler and
        // ChildClickHandler.
        drawerList.setGroupIndicator(null);
        drawerList.setOnGroupClickListener(new GroupClickHandler());
        drawerList.setOnChildClickListener(new ChildClickHandler());
    }

    /**
     * Adds an always-shown item with an empty title. A usable icon URL other than "default" is
     * loaded remotely; otherwise the given drawable is used.
     */
    private MenuItem addToolbarItem(Menu menu, Drawable drawable, ToolbarModel toolbarModel, int itemId) {
        MenuItem item = menu.add(0, itemId, toolbarModel.getOrder(), "");
        if (Helper.isValidString(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
            loadMenuIcon(item, drawable, toolbarModel.getIcon(), MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            item.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return item;
    }

    /**
     * Rebuilds the category lists from the menu JSON "data" array and restores any my-feed
     * section. For drawer and tab-bar layouts it then appends feature entries in a fixed order and
     * attaches the drawer adapter, and finally opens the first entry.
     */
    private void handleCategoriesResponse(JSONObject jObject) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONArray jArray = jObject.getJSONArray("data");
            // The three lists are cleared so each call starts from the new data;
            // originalCategories is not among them.
            homeCategories.clear();
            categories.clear();
            homeSectionCategories.clear();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                // The loop index is passed as parentIndex, which parseCategory uses only to treat
                // the first category specially.
                parseCategory(json_data, i);
            }
            // Runs after every category is parsed, because it checks saved ids against
            // originalCategories and may insert the my-feed section into the home category.
            restorePreferredCategories();

            if (userSession.isLoggedIn() && AppConfiguration.getInstance().getPremiumFeaturesConfig().isPostActivities()) {
                fetchUserActivities();
            }
            ArrayList<Category> subCatList = null;

            if (homeCategories != null && homeCategories.size() > 0) {
                subCatList = homeCategories.get(0).subCategories;
            }

            if (subCatList != null && subCatList.size() > 0) {
                // Sorts the sections of the first entry using Category's natural order, so this
                // runs only on a list with elements.
                Collections.sort(subCatList);
            }

            // Feature entries and the drawer adapter exist only for drawer and tab-bar layouts;
            // any other menu type shows just the parsed categories.
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {

                featuresConfig = null;
                if (AppConfiguration.getInstance(activity).platFormConfig != null) {
                    featuresConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig;
                }

                if (featuresConfig != null) {

                    if (featuresConfig.getUnreadNews() != null && featuresConfig.getUnreadNews().isUnreadNewsEnable()) {

                        // Feature entries use fixed ids and a type string, and GroupClickHandler
                        // switches on that type to open the matching screen.
                        Category featureCategory = new Category("15", featuresConfig.getUnreadNews().getTitle(), "unreadArticle", "", new ArrayList<Category>(), "");
                        homeCategories.add(featureCategory);
                    }

                    if (featuresConfig.pollsConfig != null && featuresConfig.pollsConfig.isEnable()) {
                        Category featureCategory = new Category("10", featuresConfig.pollsConfig.getTitle(), "poll", "", new ArrayList<Category>(), "");
                        homeCategories.add(featureCategory);
                    }

                    if (featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable()) {
                        Category featureCategory = new Category("11", featuresConfig.getGoodNewsConfig().getTitle(), "goodnews", "", new ArrayList<Category>(), "");
                        homeCategories.add(featureCategory);
                    }

                    if (featuresConfig.getFabricationConfig() != null && featuresConfig.getFabricationConfig().isEnable()) {
                        Category featureCategory = new Category("12", featuresConfig.getFabricationConfig().getTitle(), "fabrication", "", new ArrayList<Category>(), "");
                        homeCategories.add(featureCategory);
                        Logger.debug(logTag, "Fabrication");
                    }

                    if (featuresConfig.notificationHub != null && featuresConfig.notificationHub.isStatus()) {
                        Category featureCategory = new Category("1", featuresConfig.notificationHub.getTitle(), "Notifications", "", new ArrayList<Category>(), "");
                        // The notification hub entry is also kept as allCategory, which bottom
                        // item 8 makes the current category.
                        allCategory = featureCategory;
                        homeCategories.add(featureCategory);
                    }

                    if (featuresConfig != null && featuresConfig.horoscope != null && featuresConfig.horoscope.isStatus()) {
                        Category featureCategory = new Category("7", featuresConfig.horoscope.getTitle(), "Today's Horoscope", "", new ArrayList<Category>(), "");
                        homeCategories.add(featureCategory);
                    }

                    if (featuresConfig.isRecentStoriesEnabled) {
                        Category featureCategory = new Category("5", "Recent Stories", "Recent Stories", "", new ArrayList<Category>(), "");

                        homeCategories.add(featureCategory);
                    }

                    if (featuresConfig.multipleSitesConfig != null && featuresConfig.multipleSitesConfig.isMultipleSitesEnabled) {
                        Category featureCategory = new Category("8", featuresConfig.multipleSitesConfig.titleMultipleSites, "language", "", new ArrayList<Category>(), "");
                        homeCategories.add(featureCategory);
                    }

                    if (featuresConfig.personalisationConfig != null && featuresConfig.personalisationConfig.isEnable()) {
                        Category featureCategory = new Category("9", featuresConfig.personalisationConfig.getTitle(), "userFeed", "", new ArrayList<Category>(), "");
                        homeCategories.add(featureCategory);
                    }
                }

                if (AppConfiguration.getInstance(activity).ePaperEnabled) {
                    Category epaper = new Category("2", getString(R.string.epaper), "epaper", "", new ArrayList<Category>(), "");
                    homeCategories.add(epaper);
                }
                if (featuresConfig != null && featuresConfig.isSavedArticle) {
                    Category fav = new Category("3", getString(R.string.saved_articles), "favorite", "", new ArrayList<Category>(), "");
                    homeCategories.add(fav);
                }

                if (AppConfiguration.getInstance().design.getNewsForMeConfig().isStatus() && Helper.getBooleanPref(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", false)) {
                    Category newsForMe = new Category("5", "News For Me", "newsforme", "https://www.pinclipart.com/picdir/middle/454-4545041_newspaper-png-icon-news-paper-logo-icon-clipart.png", new ArrayList<Category>(), "");
                    homeCategories.add(newsForMe);
                }

                // Settings is appended for every drawer and tab-bar layout, after all other
                // optional entries.
                Category settings = new Category("4", getString(R.string.settings), "settings", "", new ArrayList<Category>(), "");
                homeCategories.add(settings);
                if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {

                    // The same "ssologin" entry reads Logout or Login depending on the session at
                    // build time; GroupClickHandler checks the session again when it is tapped.
                    if (userSession != null && userSession.isLoggedIn()) {
                        Category logout = new Category("13", getString(R.string.logout), "ssologin", "", new ArrayList<Category>(), "");
                        homeCategories.add(logout);
                    } else {
                        Category login = new Category("13", getString(R.string.login), "ssologin", "", new ArrayList<Category>(), "");
                        homeCategories.add(login);
                    }

                }

                // Needs a valid API key as well as the enabled flag.
                if ((featuresConfig.getSodyoConfig() != null) && featuresConfig.getSodyoConfig().isSodyoEnabled() && Helper.isValidString(featuresConfig.getSodyoConfig().getApiKey())) {
                    Category sodyoSetting = new Category("14", featuresConfig.getSodyoConfig().getQrTitleOnSlider(), "sodyo", featuresConfig.getSodyoConfig().getIcon(), new ArrayList<Category>(), "");
                    homeCategories.add(sodyoSetting);
                }


                // The adapter shares tabIndexes with this activity so it can draw the current
                // selection, and its change callback opens login or profile.
                categoryAdapter = new DrawerMenuAdapter(activity, homeCategories, tabIndexes, new DrawerMenuAdapter.MenuChangeListener() {

                    @Override
                    public void onChange() {
                        openLoginOrProfile();

                    }
                });

                drawerList.setAdapter(categoryAdapter);
            }

            // An empty menu shows the fallback layout. Otherwise the first entry is copied and
            // opened.
            if (homeCategories.size() < 1) {

                contentLayout.setVisibility(View.VISIBLE);

            } else {

                // Two separate copies are made, so changes to the opened one, such as its colour
                // below, do not reach selectedCategory.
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

    /**
     * Adds a toolbar item titled from the model, or with the fallback title when the model has
     * none, and places it by the model's action: "always", "ifroom", or overflow. Overflow items
     * get no icon.
     */
    private void addActionItem(Menu menu, Drawable drawable, ToolbarModel toolbarModel, int itemId, String fallbackTitle) {
        MenuItem item;
        if (toolbarModel.getTitle() != null && !toolbarModel.getTitle().isEmpty()) {
            item = menu.add(0, itemId, toolbarModel.getOrder(), toolbarModel.getTitle());
        } else {
            item = menu.add(0, itemId, toolbarModel.getOrder(), fallbackTitle);
        }
        if (toolbarModel.getAction().equalsIgnoreCase("always")) {
            // Item 3 with a remote icon gets an image action view scaled to the toolbar; every
            // other item gets the drawable first and then a remote icon if one is set.
            if (itemId == 3 && Helper.isValidString(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                loadActionViewIcon(item, drawable, toolbarModel.getIcon());
            } else {
                item.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (toolbarModel.getIcon() != null && !toolbarModel.getIcon().isEmpty() &&
                        !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                    loadMenuIcon(item, drawable, toolbarModel.getIcon(), MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        } else if (toolbarModel.getAction().equalsIgnoreCase("ifroom")) {
            if (itemId == 3 && Helper.isValidString(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                loadActionViewIcon(item, drawable, toolbarModel.getIcon());
            } else {
                item.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (toolbarModel.getIcon() != null && !toolbarModel.getIcon().isEmpty() &&
                        !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                    loadMenuIcon(item, drawable, toolbarModel.getIcon(), MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        } else {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * Reads the design and feature config and the user session and creates the location clients.
     * It must run before setContentView and the setup methods, since they read menuConfig,
     * toolbarConfig and activity.
     */
    private void initConfig() {
        castAvailable = false;
        themeColor =  "#EE6100" ;


        activity = MainActivityNewDesign.this;
        menuConfig = AppConfiguration.getInstance(activity).design.menuConfig;
        toolbarConfig = AppConfiguration.getInstance(activity).design.toolbarConfig;

        toolbarModels = toolbarConfig.toolbarModelArrayList;
        toolbarModelMap = toolbarConfig.getToolbarOrTabBarActions().getToolbarModelHashMap();

        // Defaults to true, so the brief walkthrough shows until a brief page has been seen.
        firstTimeBrief = Helper.getBooleanPref(activity, MainActivityNewDesign.class.getName(), "first_time_brief", true);

        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // isLoggedIn records the login state at creation; onRestart compares it with the session
        // to detect a change made on another screen.
        userSession = new UserSession(activity);
        isLoggedIn = userSession.isLoggedIn();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
    }

    /**
     * Tints both icon and label with the strip's selected colour; setBottomStripUnselected does
     * the same with the unselected colour.
     */
    private void setBottomStripSelected(ImageView imageView, TextView textView) {
        imageView.setColorFilter(menuConfig.bottomStripConfig.getSelectedColor());
        textView.setTextColor(menuConfig.bottomStripConfig.getSelectedColor());
    }

    /**
     * Initialises FwSDK with the configured client id and the device's ANDROID_ID; the status
     * listener ignores every update.
     */
    private void initFirework() {
        if (AppConfiguration.getInstance().platFormConfig.isFireworkExist) {
            FwSDK.initialize(MainActivityNewDesign.this, AppConfiguration.getInstance().platFormConfig.fireworkClientId, Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID), new FwSDK.SdkStatusListener() {
                @Override
                public void onStatusChanged(@NonNull SdkStatus fwStatus, @NonNull String fwResponse) {
                }
            });

            // The player config and base URL (the configured feed server, else the site) are
            // applied through FwSDK.instance after initialize has been called.
            VideoPlayerConfig playerConfig = new VideoPlayerConfig();
            playerConfig.setEnabled(true);
            playerConfig.setTitle("");
            FwSDK.instance.setPlayerConfig(playerConfig);
            String videoFeedUrl = AppConfiguration.getInstance().videoFeedUrl;
            FwSDK.instance.setBaseUrl(TextUtils.isEmpty(videoFeedUrl) ? "https://www.news-site.example" : videoFeedUrl);
        }
    }


    private void setBottomStripUnselected(ImageView imageView, TextView textView) {
        imageView.setColorFilter(menuConfig.bottomStripConfig.getUnselectedColor());
        textView.setTextColor(menuConfig.bottomStripConfig.getUnselectedColor());
    }

    /**
     * Checks if Google Play services can be used on this device and sets up the cast context.
     */
    private boolean checkCastAvailable() {

        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        boolean isCastAvailable = resultCode == ConnectionResult.SUCCESS;
        // getSharedInstance can throw when cast cannot be used on the device, so any exception
        // means no cast regardless of the Play services result.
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
        // enableAutoManage ties the client to this activity's lifecycle, connecting and
        // disconnecting it automatically, and sends unresolved connection failures to
        // onConnectionFailed.
        builder.enableAutoManage(this, 0 /* clientId */, this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
        googleApiClient.connect();

    }

    /**
     * <p>Subscribes every topic that is not subscribed yet, using "default".</p>
     */
    private void subscribeDefaultTopics(PushSubscription awsTopicUtil) {
        if (awsTopicUtil != null) {
            final Collection<com.ralvotor.whitelabel.awsPush.topics.Topic> collection = awsTopicUtil.getTopics().values();
            // Copied into a list so it can be walked by index. A failed subscription for one topic
            // is logged and the remaining topics are still tried.
            final List<com.ralvotor.whitelabel.awsPush.topics.Topic> topicList = new ArrayList<>(collection);

            com.ralvotor.whitelabel.awsPush.topics.Topic topic = null;
            for (int i = 0; i < topicList.size(); i++) {
                topic = topicList.get(i);
                if (topic != null) {
                    try {
                        if (!topic.isSubscribed()) {
                            awsTopicUtil.subscribeTopic(topic, "default");
                        }
                    } catch (AmazonClientException e) {
                        Logger.error(logTag, "Error occurred during subscription", e);
                    }
                }
            }
        }
    }

    // For short news design
    private void setupShortStoryPager() {

        // Shows the ViewPager2 short-story pager and hides the classic pager, so only one of them
        // is active at a time.
        viewPager = (ViewPager) findViewById(R.id.pager);
        shortStoryPager = (ViewPager2) findViewById(R.id.shortStoryPager);

        viewPager.setVisibility(View.GONE);
        shortStoryPager.setVisibility(View.VISIBLE);

        // With category swiping turned off, users cannot swipe between categories and pages change
        // only from code.
        if(!AppConfiguration.getInstance().platFormConfig.featuresConfig.isShortNewsCategorySwipe)
            shortStoryPager.setUserInputEnabled(false);

        // Keeps one page on each side of the current one alive.
        shortStoryPager.setOffscreenPageLimit(1);

        // ViewPager2 hosts a RecyclerView as its first child; turning off prefetch and the view
        // cache stops extra pages from being built ahead. A failure is printed and setup
        // continues.
        try {
            ((RecyclerView) shortStoryPager.getChildAt(0)).getLayoutManager().setItemPrefetchEnabled(false);
            ((RecyclerView) shortStoryPager.getChildAt(0)).setItemViewCacheSize(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Leaves 50 dp at the bottom for the tab bar.
        if (menuConfig.type.equalsIgnoreCase("TabBarMenu"))
            ((ViewGroup.MarginLayoutParams) shortStoryPager.getLayoutParams()).bottomMargin = (int) Helper.dpToPx(activity, 50);

        shortStoryPager.setAdapter(fragmentAdapter);

        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf");
        menuTextView.setTypeface(type);


        shortStoryPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // createCategoryFragment builds a new fragment on each call, so this only
                    // tests which fragment type the position maps to; it is not the instance on
                    // screen.
                    if (fragmentAdapter.createCategoryFragment(position) instanceof BriefFeedFragment) {
                        // Brief pages hide the sticky ad and move the cast button to the
                        // bottom-end spot; castPosition keeps the layout from being rebuilt when
                        // it is already there.
                        adContainer.setVisibility(View.GONE);
                        if (castPosition != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                            positionCastButtonBottomEnd();
                        }

                        // Only the first brief page ever starts the walkthrough, and the saved
                        // preference keeps it from starting again on later launches.
                        if (firstTimeBrief) {
                            startActivity(new Intent(activity, TripToBriefLayoutActivity.class));
                            firstTimeBrief = false;
                            Helper.savePreference(activity, MainActivityNewDesign.class.getName(), "first_time_brief", false);
                        }

                    } else if (adConfig != null && adConfig.isEnable()) {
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
                            // Page 0 always selects drawer item 0. Other pages select their
                            // category's drawer index, or 0 when the category is not a drawer
                            // entry.
                            if (position != 0) {
                                Category c = pageCategories.get(position);
                                int index = (homeCategories.contains(c)) ? homeCategories.indexOf(c) : 0;
                                selectItem(index);


                                String menuType = menuConfig.type;
                                if (menuType.equalsIgnoreCase("LeftSlidingMenuDrawer") && menuConfig.bottomStripConfig != null) {
                                    if (menuConfig.bottomStripConfig.isStatus()) {
                                        ArrayList<BottomStripActions> bottomstripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                                        if (bottomstripActions != null && bottomstripActions.size() > 0) {
                                            // Strip actions are compared from index 1, so slot one
                                            // is never highlighted here; a match at action i
                                            // lights slot i + 1.
                                            for (int i = 1; i < bottomstripActions.size(); i++) {
                                                if (c.categoryId.equals(bottomstripActions.get(i).getValue().getId())) {
                                                    updateNavigationIcons(i + 1);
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

                super.onPageSelected(position);
            }
        });
    }

    /**
     * Styles the tab strip from config, binds it to viewPager, and keeps analytics, drawer
     * selection and the bottom strip in step with the selected page.
     */
    private void setupTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf");
        tabStrip.setTypeface(type, Typeface.NORMAL);

        tabStrip.setViewPager(viewPager);
        tabStrip.setBackgroundColor(Color.parseColor(menuConfig.colorForHorizontalMenu));
        // For one package the strip uses white text and indicator and the theme colour as
        // background, overriding the configured colours; the repeats below reapply that after the
        // config values are set.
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

        // Text size comes from config in sp and is converted to pixels; it stays 0 when no menu
        // type is set.
        int tabsTextSize = 0;
        if (menuConfig.type != null && !TextUtils.isEmpty(menuConfig.type)) {
            tabsTextSize = menuConfig.horizontalMenuTextSize;

        }

        int pixelValueTabTextSize = Helper.spToPx(tabsTextSize, activity);
        tabStrip.setTextSize(pixelValueTabTextSize);
        // Height comes from the menu config in dp.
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
                // pageCategories must have the same order and size as the pager pages, because both
                // analytics and drawer sync index it by page position.
                logCategoryView(pageCategories.get(position));
                if (drawerList != null) {
                    if (tabIndexes != null) {
                        if (position != 0) {
                            Category c = pageCategories.get(position);
                            int index = (homeCategories.contains(c)) ? homeCategories.indexOf(c) : 0;
                            selectItem(index);


                            String menuType = menuConfig.type;
                            if (menuType.equalsIgnoreCase("LeftSlidingMenuDrawer") && menuConfig.bottomStripConfig != null) {
                                if (menuConfig.bottomStripConfig.isStatus()) {
                                    ArrayList<BottomStripActions> bottomstripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                                    if (bottomstripActions != null && bottomstripActions.size() > 0) {
                                        for (int i = 1; i < bottomstripActions.size(); i++) {
                                            if (c.categoryId.equals(bottomstripActions.get(i).getValue().getId())) {
                                                updateNavigationIcons(i + 1);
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
                    // For this package the new tab colour is the colour of the page's category.
                    // invalidateOptionsMenu rebuilds the toolbar menu so it can pick up the new
                    // themeColor.
                    themeColor = pageCategories.get(position).categoryColor;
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
     * Registers a listener and then asks CategoryUpdater to update. On success a message is shown,
     * and the current category feed refreshes when refreshFragment is true; otherwise the personal
     * feed screen opens.
     */
    private void refreshCategories(final boolean refreshFragment, CategoryUpdater categoryUpdater) {
        categoryUpdater.setListener(new CategoryUpdater.CategoryUpdateListener() {
            @Override
            public void onCategoriesUpdated() {
                try {
                    Snackbar.make(activity.findViewById(android.R.id.content), "Categories Updated Successfully", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "Categories Updated Successfully", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                // The refresh path expects the current page to be a CategoryFeedFragment.
                if (refreshFragment)
                    ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshFeed();
                else
                    openUserPersonalFeed();
            }
        });
        categoryUpdater.updateCategories(refreshFragment);
    }

    /**
     * Login opens the SSO sign-up screen; Cancel only closes the dialog.
     */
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

    private void showUserPopupMenu() {
        // anchor for the user actions popup: the user item (19) that opens it
        View anchor = findViewById(19);
        if (toolbarModelMap.get("user") != null &&
                toolbarModelMap.get("user").getSubActionsToolbarModel() != null &&
                toolbarModelMap.get("user").getSubActionsToolbarModel().size() > 0) {
            ArrayList<SubActionsToolbarModel> subActionsToolbarModel = toolbarModelMap.get("user").getSubActionsToolbarModel();
            ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.Widget_NewsFeedApp_PopupMenu);
            PopupMenu popup = new PopupMenu(wrapper, anchor);

            // Keys are popup titles. The click listener switches on the title, so only sub-actions
            // keyed "Redeem", "Profile" and "Logout" do anything.
            HashMap<String, String> subActionLinks = new HashMap<>();
            for (int i = 0; i < subActionsToolbarModel.size(); i++) {
                popup.getMenu().add(subActionsToolbarModel.get(i).getKey());
                subActionLinks.put(subActionsToolbarModel.get(i).getKey(), subActionsToolbarModel.get(i).getWebLink());
            }

            popup.show();

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getTitle().toString()) {
                        case "Redeem":
                            Logger.debug(logTag, subActionLinks.get(item.getTitle().toString()));
                            fetchUserUrl("redeem");
                            break;
                        case "Profile":
                            Logger.debug(logTag, subActionLinks.get(item.getTitle().toString()));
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

    /**
     * Sends a category event and then a screen view named after the category. A screen tracking
     * failure is printed only.
     */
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
     * Prefixes the screen name with a space and the saved language value; for example, a saved
     * value of English gives " English Home Screen". A failed read leaves the prefix empty.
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
     * Asks the SSO server to log out. On a true status it clears the Facebook login, session
     * details and login data; a false status shows a toast, and network errors are only logged.
     */
    private void logout() {
        new SsoLoginManager(activity, new SsoLoginManager.SsoLoginCallback() {
            @Override
            public void onResponse(JSONObject jsonObject, String url) {
                if (jsonObject != null) {
                    Logger.debug(logTag, "" + jsonObject);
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
                Logger.debug(logTag, error.getLocalizedMessage());
            }
        }).requestLogout();
    }

    /**
     * Hides the tab strip and shows the bottom frame, replacing its content with the fragment
     * tagged by class name. openCategory and showHomeCategory hide the frame again.
     */
    private void showBottomFragment(Fragment fragmentInstance) {
        tabStrip.setVisibility(View.GONE);
        bottomFragmentFrame = findViewById(R.id.fragment_frame_for_bottom_view);
        bottomFragmentFrame.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_frame_for_bottom_view, fragmentInstance, fragmentInstance.getClass().getSimpleName())
                .commit();
    }

    /**
     * Request code 112 is matched in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        Logger.debug(logTag, "startLocationPermissionRequest ");
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 112);
    }

    /**
     * Checks the device settings first. On success it requests updates on the calling thread's
     * looper and refreshes the weather card; a resolvable failure starts the system dialog with
     * request code 7894, whose OK result runs this method again, and an unfixable one shows a
     * toast.
     */
    private void startLocationUpdates() {
        Logger.debug(logTag, "startLocationUpdates()");

        // Begin by checking if the device has the necessary location settings.
        Task<LocationSettingsResponse> locationSettings = settingsClient.checkLocationSettings(locationSettingsRequest);

        locationSettings.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Logger.debug(logTag, "All location settings are satisfied.");
                //noinspection MissingPermission

                fusedLocationClient.requestLocationUpdates(locationRequest,
                        locationCallback, Looper.myLooper());
                locationEnabled = true;
                updateWeatherCard();
            }
        });
        locationSettings.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure is cast to ApiException to read its status code.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Logger.debug(logTag, "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(MainActivityNewDesign.this, 7894);
                        } catch (IntentSender.SendIntentException sie) {
                            Logger.debug(logTag, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Logger.error(logTag, errorMessage);
                        Toast.makeText(MainActivityNewDesign.this, errorMessage, Toast.LENGTH_LONG).show();
                        locationEnabled = false;
                }
                // Runs after every failure, so the card can still update from an earlier fix.
                updateWeatherCard();
            }
        });
    }

    private void stopLocationUpdates() {
        Logger.debug(logTag, "stopLocationUpdates()");

        if (!locationEnabled) {
            Logger.debug(logTag, "stopLocationUpdates: updates never " +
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
                        // The flag is reset only once removal has finished.
                        locationEnabled = false;

                    }
                });
    }

    /**
     * Checks the home item, hides any bottom fragment and opens a fresh copy of the first home
     * category; homeCategories must not be empty.
     */
    private void showHomeCategory() {
        if (homeItem != null) {
            uncheckMenuItems();
            homeItem.setChecked(true);
        }
        if (bottomFragmentFrame != null)
            bottomFragmentFrame.setVisibility(View.GONE);

        selectedCategory = new Category(
                homeCategories.get(0).categoryId,
                homeCategories.get(0).Name,
                homeCategories.get(0).type,
                homeCategories.get(0).icon,
                homeCategories.get(0).subCategories,
                homeCategories.get(0).link);
        openCategory(selectedCategory, 1, false);
    }
    String pageTitle;

    /**
     * Sets the daily popular-news alarm when the configured time differs from the saved one or
     * isForceCall is true. It is static, so it can run without this screen, using only the given
     * context.
     */
    public static void schedulePopularNews(boolean isForceCall, Context context) {

        FeaturesConfig featuresConfig;
        try {

            featuresConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig;
        } catch (Exception e) {

            featuresConfig = null;
            e.printStackTrace();
        }

        if (featuresConfig == null || featuresConfig.popularNewsConfig == null || !featuresConfig.popularNewsConfig.isEnable())
            return;


        try {

            String lastScheduledTime = Helper.getPreference(context
                    , MainActivityNewDesign.class.getName(), "popularNewsTime");
            String scheduleTime = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.popularNewsConfig.getTime();

            if (!lastScheduledTime.equalsIgnoreCase(scheduleTime) || isForceCall) {

                // The numbers on either side of the colon go to AlarmReceiver.setAlarm; for
                // example "07:30" gives 7 and 30. A time without a colon or with non-digits throws
                // and is printed, so nothing is scheduled.
                String[] scheduledTime = scheduleTime.split(":");
                new AlarmReceiver().setAlarm(context, Integer.parseInt
                        (scheduledTime[0]), Integer.parseInt(scheduledTime[1]));
                // Saved only after the alarm has been set, so a failure is retried on the next
                // call.
                Helper.savePreference
                        (context, MainActivityNewDesign.class.getName(), "popularNewsTime", scheduleTime);
            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Builds a tooltip pointing at the toolbar menu item with this id. It returns null when the
     * target cannot be built, and callers skip null tooltips.
     */
    private TapTarget buildToolbarTooltipAt(int textColor, int color, int id, String title, int textSize) {

        try {

            TapTarget tooltip = TapTarget.forToolbarMenuItem(toolbar, id, title);

            tooltip.drawShadow(true);
            tooltip.titleTextSize(textSize);
            tooltip.dimColor(R.color.black);
            tooltip.outerCircleColorInt(color);
            tooltip.targetCircleColor(R.color.black);
            tooltip.tintTarget(true);
            tooltip.textColor(textColor);


            return tooltip;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    private void refreshConfig() {

        RemoteConfig.getInstance().fetch(activity, false);
    }


    /**
     * Like buildToolbarTooltipAt, but points at the toolbar's navigation icon.
     */
    private TapTarget buildToolbarTooltip(int textColor, int color, String title, int textSize) {

        try {

            TapTarget tooltip = TapTarget.forToolbarNavigationIcon(toolbar, title);

            tooltip.drawShadow(true);
            tooltip.titleTextSize(textSize);
            tooltip.dimColor(R.color.black);
            tooltip.outerCircleColorInt(color);
            tooltip.targetCircleColor(R.color.black);
            tooltip.tintTarget(true);
            tooltip.textColor(textColor);

            return tooltip;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * The "homePageToolTip" key is saved from onTargetDismissed and also from the catch block, so a
     * tooltip that fails to start is recorded just like one the user finished.
     */
    private void showHomeTooltip(int textColor, int color, View view, String title, int textSize) {
        final TapTargetSequence dialog = new TapTargetSequence(this);
        try {

            dialog.targets(cardItems);

            TapTarget tooltip = TapTarget.forView(view, title);


            tooltip.drawShadow(true);
            tooltip.dimColor(R.color.black);
            tooltip.titleTextSize(textSize);
            tooltip.outerCircleColorInt(color);
            tooltip.targetCircleColor(R.color.black);
            tooltip.tintTarget(true);
            tooltip.textColor(textColor);
            tooltip.transparentTarget(false);


            // showFor displays the single home tooltip. Dismissal saves the preference, which
            // setupMenu checks so the tooltips do not run again on the next menu load.
            TapTargetView.showFor(this, tooltip, new TapTargetView.Listener() {

                @Override
                public void onTargetClick(TapTargetView target) {

                    super.onTargetClick(target);

                }

                @Override

                public void onTargetDismissed(TapTargetView target, boolean fromUser) {
                    Helper.savePreference
                            (activity, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");

                }

                @Override
                public void onTargetCancel(TapTargetView target) {
                    super.onTargetCancel(target);
                    // dialog.start() is called both here and in the catch block, so it is reached
                    // whether or not the sequence started.
                    dialog.start();
                }


            });

        } catch (Exception e) {

            e.printStackTrace();
            dialog.start();
            Helper.savePreference(activity, MainActivityNewDesign.class.getName(),
                    "homePageToolTip", "toolTip");
        }


    }


    private void checkLocationPermission() {

        boolean allGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // With the permission granted, updates start at once. Otherwise, on Android 6 and later,
        // an explanation prompt is shown unless never_ask was saved, and its callback
        // onLocationRequested asks for the permission.
        if (!allGranted) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (!Helper.getBooleanPreference(activity, "LocationPermission", "never_ask", false) && !this.isFinishing()) {

                    presenter = new MvpView(activity, "Access Location", activity.getString(R.string.location_permission_text));

                    presenter.setListener(activity);

                    presenter.show();

                }


                // The handler is kept in a field so onDestroy can cancel the pending dismissal.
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

            startLocationUpdates();
        }
    }

    private void updateWeatherCard() {

        Logger.debug(logTag, "updateWeatherCard");
        String cityName = getLocality(lastLocation);
        Logger.debug(logTag, "getLastLocation() " + cityName);

        String weatherCityName = Helper.getPreference(activity, WeatherCard.class.getName(), "CITY");
        // An empty city, or one equal to the saved city, stops here, so the weather card refreshes
        // only when the city changes.
        if (!Helper.isNotEmpty(cityName) || cityName.equalsIgnoreCase(weatherCityName)) {

            return;
        }

        Helper.savePreference(activity, WeatherCard.class.getName(), "CITY", cityName);

        // Expects the current page to be a CategoryFeedFragment.
        CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());

        fragment.refreshWeather();

    }

    /**
     * Builds one Category from JSON. Missing string fields come back from optString as empty
     * strings, and missing booleans come back as false. The item always goes into the static
     * categories list and through addToHomeSections. It is added to originalCategories only when
     * is_visible is true, and to homeCategories only when it is visible and not suppressed below.
     */
    private void parseCategory(JSONObject category, int parentIndex) {

        HomeConfig homeConfig;

        try {

            homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;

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

        // Sub-categories are parsed before the parent is registered, so children reach
        // addToHomeSections first.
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
            originalCategories.add(item);
        }

        // Top-level categories pass child index 0 and parent id "0".
        addToHomeSections(categoryId, item, 0, "0");

        if (showOnHome)
            homeCategories.add(item);

        categories.add(item);


    }

    /**
     * Opens the personal feed when a saved preferred id matches a top-level or second-level
     * category, or when a preferCategory value is stored; otherwise runs refreshCategories.
     * isReload decides what refreshCategories does once the update finishes.
     */
    private void resolvePreferredCategory(boolean isReload) {


        // The updater works on originalCategories, so it sees only visible top-level categories.
        CategoryUpdater updater = new CategoryUpdater(activity, originalCategories, toolbarConfig);
        List<String> catIds = new ArrayList<>(CategoryPreferences.getIds());
        boolean hasPersonalisedCat = false;
        if (catIds.size() > 0) {

            for (int i = 0; i < catIds.size(); i++) {

                for (int j = 0; j < originalCategories.size(); j++) {

                    if (catIds.get(i).equalsIgnoreCase(originalCategories.get(j).categoryId)) {

                        hasPersonalisedCat = true;
                        // Each break ends only the loop it sits in; the flag stays true once set,
                        // so the outer loops only repeat work.
                        break;

                    } else {

                        ArrayList<Category> subCategories = originalCategories.get(j).subCategories;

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

            // The key includes the website id, so each site keeps its own preferred category.
            String catPref = Helper.getPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);


            if (hasPersonalisedCat || Helper.isNotEmpty(catPref)) {


                Helper.savePreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId, catPref);

                openUserPersonalFeed();

                return;


            }


            refreshCategories(isReload, updater);


            return;


        }


        // With no saved ids, only the stored preferCategory value decides between the personal
        // feed and a category refresh.
        String catPref = Helper.getPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);

        if (!Helper.isNotEmpty(catPref)) {

            refreshCategories(isReload, updater);


        } else {

            openUserPersonalFeed();
        }


    }

    /**
     * For each "my_feed" entry in the horizontal home list, inserts a my-feed section with id
     * "001" at that list position and rebuilds the home category. The adapters create
     * PersonalisedFeedHelper for pages with id "001".
     */
    private void insertMyFeedCategory() {

        HomeConfig homeConfig;

        try {

            homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;

        } catch (Exception e) {

            homeConfig = null;
            e.printStackTrace();


        }


        if (homeConfig != null && homeConfig.status) {

            ArrayList<String> homeSectionsHorizantolCatList = homeConfig.getHomeSectionsHorizantolCatList();

            if (homeSectionsHorizantolCatList != null && homeSectionsHorizantolCatList.size() > 0) {

                for (int i = 0; i < homeSectionsHorizantolCatList.size(); i++) {

                    if (homeSectionsHorizantolCatList.get(i).equalsIgnoreCase("my_feed")) {

                        // indexOf returns the first "my_feed" position, plus one when the home
                        // category exists; for example, index 2 with home added gives parent index
                        // 3.
                        int mySectionIndex = homeSectionsHorizantolCatList.indexOf("my_feed");
                        Category category = new Category();
                        // Reads personalisationConfig, which onCreate assigns before setupMenu, so
                        // the field is set by the time this runs.
                        category.Name = personalisationConfig.getTitle();
                        category.type = "news";
                        category.categoryId = "001";


                        if (homeSectionAdded) {
                            mySectionIndex = mySectionIndex + 1;
                            category.setParentIndex(mySectionIndex);

                        } else {

                            category.setParentIndex(mySectionIndex);

                        }


                        // homeSectionCategories must already hold at least i items, or this insert throws
                        // IndexOutOfBoundsException.
                        homeSectionCategories.add(i, category);
                        // selectedCategory becomes the rebuilt home category, so home actions open
                        // it with its my-feed section.
                        selectedCategory = buildHomeCategory(homeConfig, homeSectionCategories);

                        if (homeCategories.size() < 1) {

                            homeCategories.add(0, selectedCategory);
                            categories.add(0, selectedCategory);
                        } else {

                            homeCategories.set(0, selectedCategory);
                            categories.set(0, selectedCategory);
                        }


                    }

                }


            }


        }


    }

    /**
     * Finds and styles views from config, builds both pager adapters, and sets up the toolbar,
     * logos, progress HUD, cast button and ad config, then binds the bottom strip views.
     * drawerLayout must be found before this, since the isHideToolbar branch reads its layout
     * params.
     */
    private void setupViews() {

        appBackground = (RelativeLayout) findViewById(R.id.appBackground);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager());
        // FeedFragmentAdapter takes the activity's lifecycle, as a ViewPager2 adapter needs it to
        // manage fragment states.
        fragmentAdapter = new FeedFragmentAdapter(getSupportFragmentManager(),
                getLifecycle());

        appBackground.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.appBackgroundColor));

        bannerLogo = (ImageView) findViewById(R.id.toolbar_icon);

        String toolbarLogoUrl = AppConfiguration.getInstance(this).design.toolbarConfig.appWideLogo;

        // Falls back to the app-wide logo when the toolbar config has none.
        if (TextUtils.isEmpty(toolbarLogoUrl))

            toolbarLogoUrl = AppConfiguration.getInstance(this).appWideLogo;

        if (toolbarLogoUrl != null && !TextUtils.isEmpty(toolbarLogoUrl)) {

            Picasso.get().load(toolbarLogoUrl).placeholder(R.drawable.splash_text).
                    into(bannerLogo);
        }

        // The logo starts hidden; openCategory and the drawer callbacks decide when it shows.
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

        // When isHideToolbar is set, drawerLayout is laid out below the app bar and the app bar
        // takes the toolbar colour.
        if (AppConfiguration.getInstance(this).platFormConfig.featuresConfig.isHideToolbar) {


            getSupportActionBar().setDisplayShowHomeEnabled(true);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.appBar);
            drawerLayout.setLayoutParams(params);
            appBarLayout.setBackgroundColor(Color.parseColor(toolbarConfig.toolbarColor));
        }


        // The "custom" type hides the standard toolbar and uses the custom layout's menu, reload
        // and search buttons instead.
        if (toolbarConfig.toolbarType.equalsIgnoreCase("custom")) {

            // The custom toolbar replaces the standard one

            toolbar.setVisibility(View.GONE);

            RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.rlCustomToolbar);

            toolbarLayout.setBackgroundColor(Color.parseColor(toolbarConfig.customToolbarColor));

            ImageView menuImg = (ImageView) findViewById(R.id.ivMenu);
            ImageView reloadImgBtn = (ImageView) findViewById(R.id.imgBtnReload);
            ImageView searchImgBtn = (ImageView) findViewById(R.id.imgBtnSearch);

            toolbarLayout.setVisibility(View.VISIBLE);
            // isReload equal to 1 shows the reload button, which refreshes the current short-story
            // page.
            if (toolbarConfig.isReload == 1) {

                reloadImgBtn.setVisibility(View.VISIBLE);

            } else {
                reloadImgBtn.setVisibility(View.GONE);
            }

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

            // The custom search button becomes visible only when a "search" model is set to
            // "always".
            if (toolbarModels.size() > 0) {

                for (int i = 0; i < toolbarModels.size(); i++) {

                    if (toolbarModels.get(i).key.equalsIgnoreCase("search") && toolbarModels.get(i).action.equalsIgnoreCase("always")) {

                        searchImgBtn.setVisibility(View.VISIBLE);

                        int iconsColor = Color.parseColor(toolbarConfig.iconsColor);
                        IconDrawable fontIcon = new IconDrawable(this,
                                FontAwesomeIcons.fa_search);
                        fontIcon.color(iconsColor);
                        fontIcon.actionBarSize();
                        searchImgBtn.setImageDrawable(fontIcon);
                    }


                }
            }
        }

        // A logo value of 1 shows an extra logo view, using the same URL fallback as the banner
        // logo.
        if (AppConfiguration.getInstance().design.menuConfig.logo == 1) {

            ImageView logoImage = (ImageView) findViewById(R.id.ivLogo);
            logoImage.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(toolbarLogoUrl))

                toolbarLogoUrl = AppConfiguration.getInstance(this).appWideLogo;

            if (toolbarLogoUrl != null && !TextUtils.isEmpty(toolbarLogoUrl)) {

                Picasso.get().load(toolbarLogoUrl).placeholder(R.drawable.splash_text).
                        into(logoImage);
            }
        }


        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        // The back arrow is tinted only outside dark mode.
        if (!Helper.getInstance().isDarkMode(activity))
            upArrow.setColorFilter(Color.parseColor(toolbarConfig.iconsColor), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        contentLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.pw_spinner);
        adContainer = (RelativeLayout) findViewById(R.id.adrelativeLayout);

        // The HUD can be cancelled by the user; drawer taps show it and dismissProgressHud hides
        // it.
        progressHud = KProgressHUD.create(activity);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressHud.setCancellable(true);
        progressHud.setAnimationSpeed(2);
        progressHud.setDimAmount(0.3f);

        // The popular-news alarm is rescheduled only when the configured time has changed.
        schedulePopularNews(false, activity);

        Bundle extras = getIntent().getExtras();

        // Extras of the launching intent are handed to Helper once, at creation.
        Helper.handleIntentExtras(activity, extras);


        castButton = (MediaRouteButton) findViewById(R.id.media_route_button_casted);

        // The cast button shows only when the feature is on and a cast context is available;
        // setupCastButton then follows the cast state.
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isChromeCast) {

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


        // A missing ads config leaves adConfig null, which keeps the sticky banner hidden in the
        // pager callbacks.
        try {
            appAdsConfig = AppConfiguration.getInstance(activity).platFormConfig.appAdsConfig;
            feedsAdsConfig = appAdsConfig.feedsAdsConfig;
            if (feedsAdsConfig != null)
                adConfig = feedsAdsConfig.getStickyBannerAdConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }


        bottomStrip = (RelativeLayout) findViewById(R.id.homeBottomStrip);
        bottomStripLayout = (LinearLayout) findViewById(R.id.homeBottomStripLL);
        bottomStripFirstItem = (RelativeLayout) findViewById(R.id.rlHome);
        bottomStripSecondItem = (RelativeLayout) findViewById(R.id.rlWatch);
        bottomStripThirdItem = (RelativeLayout) findViewById(R.id.rlPhotos);
        bottomStripFourthItem = (RelativeLayout) findViewById(R.id.rlTravel);
        bottomStripIcon1 = (ImageView) findViewById(R.id.ivHome);
        bottomStripIcon2 = (ImageView) findViewById(R.id.ivWatch);
        bottomStripIcon3 = (ImageView) findViewById(R.id.ivPhotos);
        bottomStripIcon4 = (ImageView) findViewById(R.id.ivTravel);
        bottomStripLabel1 = (TextView) findViewById(R.id.tvHome);
        bottomStripLabel2 = (TextView) findViewById(R.id.tvWatch);
        bottomStripLabel3 = (TextView) findViewById(R.id.tvPhotos);
        bottomStripLabel4 = (TextView) findViewById(R.id.tvTravel);

    }

    public static int RC_SIGN_IN = 100;
    private BackgroundWorker backgroundTask;
    ViewPager2 viewPager2;
    private ArrayList<Category> categoryList;

    /**
     * Inflates the action-item layout and shows the avatar view: a logged-in user gets name and
     * avatar URL, anyone else the loaded bitmap. The badge and circle image are hidden.
     */
    private void addUserProfileMenuItem(@NonNull Bitmap image, MenuItem item, int showAsAction) {
        Logger.d(logTag, "userProfileWork");
        View actionView = LayoutInflater.from(activity).inflate(R.layout.custom_action_item_layout, null, false);
        AvatarView avatarViewImage = actionView.findViewById(R.id.action_item_icon_avatar);
        CircleImageView cimage_view = actionView.findViewById(R.id.action_item_icon);
        TextView txtCount = actionView.findViewById(R.id.action_item_badge);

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
        // Taps on the action view are forwarded to onOptionsItemSelected with this item, since an
        // action view takes the click itself.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(item);
            }
        });
    }

    /**
     * Text colour is black on a white toolbar and white otherwise. Models from index 1 with
     * "always" and a message become item tooltips, any "never" model adds an overflow tooltip, and
     * model 0 gets the first tooltip, which starts the rest.
     */
    private void addToolTips() {

        String colorcode = toolbarConfig.toolbarColor;

        int textColor;
        if (colorcode.equalsIgnoreCase("#ffffff")) {
            textColor = R.color.black;
        } else {
            textColor = R.color.white;
        }
        for (int i = 1; i < toolbarModels.size(); i++) {
            String toolTipMessage = toolbarModels.get(i).getToolTipMessage();
            if (toolbarModels.get(i).getAction().equalsIgnoreCase("always")) {
                if (toolTipMessage != null && !toolTipMessage.isEmpty()) {
                    TapTarget itemToolTip = buildToolbarTooltipAt(textColor, Color.parseColor(colorcode), toolbarModels.get(i).getMenuId(), toolbarModels.get(i).getToolTipMessage(), 25);
                    if (itemToolTip != null)
                        cardItems.add(itemToolTip);
                }
            } else if (toolbarModels.get(i).getAction().equalsIgnoreCase("never")) {
                // Set when any model is placed in overflow; it adds the extra tooltip below.
                personalisedEnabled = true;
            }
        }

        if (personalisedEnabled) {
            TapTarget moreToolTip = buildToolbarTooltip(textColor, Color.parseColor(colorcode), getResources().getString(R.string.more), 25);
            if (moreToolTip != null)
                cardItems.add(moreToolTip);
        }

        // Model 0's menu view is looked up by its menu id, so the toolbar menu must already be
        // laid out; setupMenu waits 2 s before calling this.
        if (toolbarModels.size() > 0) {
            View menuItemView = findViewById(toolbarModels.get(0).getMenuId());
            showHomeTooltip(textColor, Color.parseColor(colorcode), menuItemView, toolbarModels.get(0).getToolTipMessage(), 25);
        }
    }

    /**
     * With showAllCat, the pages are every original category followed by its sub-categories; for
     * example A with A1 and A2, then B with none, gives A, A1, A2, B. Otherwise the only page is
     * the category itself and the tab strip hides.
     */
    private void updateCategories(Category category) {
        if (menuConfig.showAllCat) {
            pageCategories = new ArrayList<>();
            for (int i = 0; i < originalCategories.size(); i++) {
                pageCategories.add(originalCategories.get(i));
                pageCategories.addAll(originalCategories.get(i).subCategories);
            }
        } else {
            pageCategories = new ArrayList<>();
            pageCategories.add(category);
            tabStrip.setVisibility(View.GONE);
        }

        // Only the adapter of the active pager is notified.
        if (featuresConfig.isShortNewsApp) {
            fragmentAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shrinks the panel in a circle centred at the panel's right and bottom values, from a radius
     * equal to the larger side of appBackground down to zero, hiding it when the animation ends;
     * before Lollipop it hides at once.
     */
    private void hideRevealMenu() {
        int cx = menuLayout.getRight();
        int cy = menuLayout.getBottom();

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
        // isRevealed is cleared at once, before the animation finishes.
        isRevealed = false;
    }

    /**
     * Initialises the push manager and subscribes any unsubscribed topics; it runs from
     * PushRegistrationTask on a background thread.
     */
    private void initPushNotifications() {
        PushManager.init(this);
        PushSubscription pushSubscription = PushManager.getInstance().getSubscription();
        try {
            subscribeDefaultTopics(pushSubscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops cached ads older than 60 minutes, then loads more when fewer than 4 remain. The saved
     * time is read from the "unified_time_saved" preference.
     */
    private void loadNativeAds() {
        if (feedsAdsConfig != null && feedsAdsConfig.nativeAdsEnabled) {
            appUtilities = new ScreenHelper();
            int adsRefreshMinutes = 60;
            long nativeAdSavedTime = Helper.getLongPreference(activity, ScreenHelper.class.getName(), "unified_time_saved");
            // 60 × 60 × 1000 is 3,600,000 ms, so a time saved 61 minutes ago clears the queue and
            // one saved 59 minutes ago keeps it.
            if ((System.currentTimeMillis() - nativeAdSavedTime) > adsRefreshMinutes * 60 * 1000) {
                // more than ads_refresh_minutes passed
                if (getNativeAdQueue() != null && getNativeAdQueue().size() > 0) {
                    getNativeAdQueue().clear();
                }
            }
            if (getNativeAdQueue() == null || getNativeAdQueue().size() < 4) {
                appUtilities.loadAds(activity, 5, new ScreenHelper.AdsCallback() {
                    @Override
                    public void onAdsLoaded(Queue<NativeAd> wrappedList) {
                        // The loaded queue replaces the old one and goes to the current page when
                        // it is a CategoryFeedFragment; any other page throws and the error is
                        // printed.
                        setNativeAdQueue(wrappedList);
                        try {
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

    /**
     * Makes the panel visible and grows it in a circle from the background's bottom-right out to
     * the diagonal of parentLayout, so it covers the whole area; for a 1080 by 1920 layout the
     * radius is 2202.
     */
    private void showRevealMenu() {
        isRevealed = true;
        // get the center for the clipping circle
        int cx = appBackground.getRight();
        int cy = appBackground.getBottom();

        // get the final radius for the clipping circle
        int finalRadius = (int)Math.hypot(parentLayout.getWidth(), parentLayout.getHeight());

        menuLayout.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim
                    = ViewAnimationUtils.createCircularReveal(menuLayout, cx, cy, 0, finalRadius);
            anim.start();
        }
    }

    /**
     * Wraps locationRequest, so createLocationRequest must run first.
     */
    private void buildLocationSettingsRequest() {
        Logger.d(logTag, "buildLocationSettingsRequest()");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Shows the loaded bitmap in a circle with the session's badge count as text, and forwards
     * taps to onOptionsItemSelected.
     */
    private void addUserIconMenuItem(@NonNull Bitmap image, MenuItem item, int showAsAction) {
        View actionView = LayoutInflater.from(activity).inflate(R.layout.custom_action_item_layout, null, false);
        CircleImageView cimage_view = actionView.findViewById(R.id.action_item_icon);
        TextView txtCount = actionView.findViewById(R.id.action_item_badge);

        cimage_view.setImageDrawable(new BitmapDrawable(activity.getResources(), image));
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

            // The receiver app id is set only when the config has a valid one; otherwise the cast
            // context keeps its own.
            if (Helper.isValidString(castReceiverAppId)) {
                castContext.setReceiverApplicationId(castReceiverAppId);
            }

            // The button starts visible unless no devices are available; the listener then hides
            // or shows it as the cast state changes, and onDestroy removes that listener.
            if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                castButton.setVisibility(View.VISIBLE);
            } else {
                castButton.setVisibility(View.GONE);
            }
            castContext.addCastStateListener(castStateListener = state -> {
                if (state == CastState.NO_DEVICES_AVAILABLE) {
                    castButton.setVisibility(View.GONE);
                } else {
                    if (castButton.getVisibility() == View.GONE) {
                        castButton.setVisibility(View.VISIBLE);
                    }
                }
            });


            // The CastPlayer reports session availability to Helper, which other screens can read.
            CastPlayer castPlayer = new CastPlayer(castContext);
            castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
                @Override
                public void onCastSessionAvailable() {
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

    /**
     * Aligns the button to the right, above the anchor view, with 10 px right and bottom margins.
     */
    private void positionCastButtonAboveView(int anchorViewId) {
        castPosition = 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension), (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ABOVE, anchorViewId);
        lp.setMargins(0, 0, 10, 10);
        castButton.setLayoutParams(lp);
        castButton.requestFocus();
    }


    /**
     * Anchors on toolbar item 2 and lists languages from Helper. Choosing one saves its code and
     * name and, when online, switches language through its URL; offline the choice is saved but
     * nothing switches.
     */
    private void showLanguagePopup() {
        View menuItemView = findViewById(2);
        final ArrayList<FeedSection> languages = Helper.getLanguages();
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.Widget_NewsFeedApp_PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, menuItemView);
        for (int i = 0; i < languages.size(); ++i) {
            String langText = languages.get(i).getName();
            // For one package, titles are centred with an AlignmentSpan.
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
                // Keyed by String.valueOf, and the click listener converts the title the same way,
                // so lookup finds the same key.
                categoryMap.put(String.valueOf(str), languages.get(i));
            } else {
                popup.getMenu().add(langText);
                categoryMap.put(langText, languages.get(i));
            }
        }
        popup.show();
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
                // The code is saved even when no entry matched, in which case it is null.
                Helper.saveStringPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", langCode);
                if (feedSection != null) {
                    Helper.saveStringPreference(activity, ChooseLanguage.class.getName(), "selected_language_value", feedSection.getName());
                }
                if (Helper.isNetworkAvailable(activity)) {
                    if (feedSection != null) {
                        Helper.switchLanguage(activity, feedSection.getUrl());
                    }
                } else {
                    try {
                        Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Differs from positionCastButtonBottomRight only in the bottom margin, which uses the
     * placeholder_image dimension.
     */
    private void positionCastButtonBottomEnd() {
        castPosition = 1;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension), (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.fab_margin), (int) activity.getResources().getDimension(R.dimen.placeholder_image));
        castButton.setLayoutParams(lp);
        castButton.requestFocus();
    }


    /**
     * Creates the update manager and, when an update is available and an upgrade config exists,
     * starts a flexible flow for type "flexible" and an immediate flow for any other type. Without
     * a config no flow starts.
     */
    private void checkAppUpdates() {
        Logger.d("MainActivity", "checkAppUpdates()");
        AppUpgradeConfig appUpgradeConfig = null;
        try {
            appUpgradeConfig = AppConfiguration.getInstance(activity).design.appUpgradeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AppUpgradeConfig finalAppUpgradeConfig = appUpgradeConfig;

// Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(activity);

// Requests the update info and checks whether an update is available.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                Logger.d("MainActivity", "checkAppUpdates()- update available");
                if (finalAppUpgradeConfig != null) {
                    Logger.d("MainActivity", "checkAppUpdates() appUpgrage config not null");

                    if (finalAppUpgradeConfig.getType().equals("flexible")) {
                        Logger.d("MainActivity", "checkAppUpdates() update type flexible");

                        requestAppUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE, appUpdateRequestCode);
                    } else {
                        Logger.d("MainActivity", "checkAppUpdates() update type immediate");
                        requestAppUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE, immediateRequestCode);
                    }
                }
            }
        });
    }

    /**
     * Places the button at the bottom right with fab_margin on both the right and bottom.
     */
    private void positionCastButtonBottomRight() {
        castPosition = 3;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension), (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.fab_margin), (int) activity.getResources().getDimension(R.dimen.fab_margin));
        castButton.setLayoutParams(lp);
        castButton.requestFocus();
    }

    /**
     * Inserts the my-feed section when a saved preferred id still exists among top-level or
     * second-level categories, or when a preferCategory value is stored. It runs inside
     * handleCategoriesResponse after parsing.
     */
    private void restorePreferredCategories() {
        try {
            List<String> selectedCatIds = new ArrayList<>(CategoryPreferences.getIds());
            boolean isCategoryAvailable = false;
            if (selectedCatIds.size() > 0) {
                for (int i = 0; i < selectedCatIds.size(); i++) {
                    for (int j = 0; j < originalCategories.size(); j++) {
                        if (selectedCatIds.get(i).equalsIgnoreCase(originalCategories.get(j).categoryId)) {
                            isCategoryAvailable = true;
                            break;
                        } else {
                            ArrayList<Category> subCategories = originalCategories.get(j).subCategories;
                            if (subCategories != null && subCategories.size() > 0) {
                                for (int k = 0; k < subCategories.size(); k++) {
                                    if (selectedCatIds.get(i).equalsIgnoreCase(subCategories.get(k).categoryId)) {
                                        isCategoryAvailable = true;
                                        break;
                                    }
                                }
                            }

                        }
                    }
                    // Unlike resolvePreferredCategory, the outer loop stops at the first matching
                    // id.
                    if (isCategoryAvailable) {
                        break;
                    }
                }
                String myFeedId = Helper.getStringPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);

                if (isCategoryAvailable || Helper.isValidString(myFeedId)) {

                    Helper.saveStringPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId, myFeedId);
                    insertMyFeedCategory();
                }
            } else {
                String myFeedId = Helper.getStringPreference(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
                if (Helper.isValidString(myFeedId)) {
                    insertMyFeedCategory();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends the session key for validation. A false status with an error object logs the user out
     * locally and restarts this screen with session_expired set, which makes onCreate show the
     * login dialog; network errors are ignored.
     */
    private void invalidateSession() {
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/invalidatesession/token/" + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", userSession.getSessionKey());

        Logger.d(logTag, url);
        VolleyRequestManager.getInstance(activity).postRequest(url, params, new VolleyRequestManager.ResponseListener() {
            @Override
            public void onResponse(JSONObject responseObject) {
                if (responseObject != null) {
                    Logger.d(logTag, "response-> " + responseObject);
                    if (!responseObject.optBoolean("status")) {
                        JSONObject errorObject = responseObject.optJSONObject("error");
                        if (errorObject != null) {
                            errorObject.optInt("code");
                            errorObject.optString("msg");
                            Toast.makeText(activity, "Your session has been expired, Login again.", Toast.LENGTH_SHORT).show();
                            LoginManager.getInstance().logOut();
                            userSession.saveUserDetails(null, null, null, null, null, null, null, null, false);
                            userSession.setLoginStatus(0);
                            isLoggedIn = userSession.isLoggedIn();
                            Helper.getInstance().clearUserSession(activity);
                            finish();
                            overridePendingTransition(0, 0);
                            Intent intent = getIntent();
                            // The restarted screen is no longer logged in, so onCreate does not
                            // call this method again.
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

    private static final String ORIGINAL_CATEGORIES_TO_BE_PASS = "original_categories_to_be_pass";
    private static final String FROM = "from";
    private Integer pos;
    private MenuItem liked;
    private boolean isDefaultCategory = false;

    /**
     * Returns the live queue, which adapters pass to each new CategoryFeedFragment.
     */
    public Queue<NativeAd> getNativeAdQueue() {
        return nativeAdQueue;
    }

    public void setNativeAdQueue(Queue<NativeAd> nativeAdQueue) {
        this.nativeAdQueue = nativeAdQueue;
    }

    /**
     * The position comes from the menu id minus the offset. Webpage categories open as links,
     * categories with sub-categories open in CustomCategoryActivity, and others open in this
     * pager; a model without a category shows an error message.
     */
    private void openToolbarCategory(int tag) {
        Category category = toolbarConfig.toolbarModelArrayList.get(tag).getToolbarCatObject();

        if (category != null) {

            if (category.type.equalsIgnoreCase("webpage"))
                openCategoryLink(category);
            else if (category.subCategories != null && category.subCategories.size() > 0) {
                startActivity(new Intent(this, CustomCategoryActivity.class).putExtra("custom_cat_object", category));

            } else
                openCategory(category, 1, false);
        } else {
            try {
                Snackbar.make(findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches bottom navigation taps by the ids set in setupBottomNavigation. Ids 2, 8, 9 and
     * 10 show a fragment in the bottom frame, 11 goes home, 12 reveals the full menu, and the rest
     * open screens; the ids mean different things than in onOptionsItemSelected, for example 3
     * shares the app here but opens the font dialog there.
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
            showBottomFragment(FeedFragment.newInstance(originalCategories, "Feed"));
        } else if (id == 11) {
            uncheckMenuItems();
            item.setChecked(true);
            currentCategory = selectedCategory;
            showHomeCategory();
        } else if (id == 12) {
            // The close button is tinted with the menu text colour on Lollipop and later, and it
            // hides the panel with the reverse animation.
            final ImageView closeIV = (ImageView) findViewById(R.id.closeMenuIV);
            showRevealMenu();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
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
     * Reads the saved timestamp in milliseconds; when none exists the current time is saved and
     * the count starts.
     */
    private void checkPersonalisedFeedExpiry() {
        String userPersonalisedTime = Helper.getPreference(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime");

        long currentTime = System.currentTimeMillis();

        if (!TextUtils.isEmpty(userPersonalisedTime)) {
            long pTime = Long.parseLong(userPersonalisedTime);
            long diffInDays = Helper.getTimeDifference(pTime, currentTime,
                    TimeUnit.DAYS);

            // A time stored 4 days ago gives 4 and clears the cache; exactly 3 days gives 3 and
            // keeps it. A clearing starts the next three days.
            if (diffInDays > 3) {
                new ClearCacheTask().execute();
                Helper.savePreference(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime", String.valueOf(currentTime));
            }
        } else {
            Helper.savePreference(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime", String.valueOf(currentTime));
        }
    }

    /**
     * Opens the full language chooser; showLanguagePopup is the in-place alternative.
     */
    private void openLanguageChooser() {
        Intent intent = new Intent(getBaseContext(), ChooseLanguage.class);
        startActivity(intent);
    }

    /**
     * Hides the panel at once, without hideRevealMenu's circular animation.
     */
    private void hideMenuLayout() {
        menuLayout.setVisibility(View.GONE);
        isRevealed = false;
    }

    /**
     * Deletes every row of the personalised feed table off the main thread;
     * checkPersonalisedFeedExpiry starts it.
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

    /**
     * Chooses by the Firebase user: none opens login, otherwise the profile. Request code 3 makes
     * onActivityResult redraw the drawer adapter.
     */
    private void openLoginOrProfile() {
        isRevealed = false;
        closeNavigationMenu();

        if (FirebaseAuth.getInstance().getCurrentUser() == null)
            startActivityForResult(new Intent(activity, UserLoginActivity.class), 3);
        else
            startActivityForResult(new Intent(activity, UserProfileActivity.class), 3);
    }

    /**
     * Request code 1 refreshes the current feed on return.
     */
    public void openBookmarks() {
        startActivityForResult(new Intent(getBaseContext(), BookmarkedPostsActivity.class), 1);
    }

    /** Opens the e-paper title screen for the title that the configuration names. */
    private void openEpaper() {
        Intent intent = new Intent(activity, TitleDescriptionActivity.class);
        intent.putExtra("title_id", AppConfiguration.getInstance(activity).platFormConfig.ePaperTitleId);
        startActivity(intent);
    }

    /**
     * Passes originalCategories and "Feed" as the source screen.
     */
    public void openSettings() {
        Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
        intent.putExtra(ORIGINAL_CATEGORIES_TO_BE_PASS, originalCategories);
        intent.putExtra(FROM, "Feed");
        startActivity(intent);
    }

    /**
     * Shows the classic ViewPager and hides the ViewPager2 pager, binds pagerAdapter, and leaves
     * 50 dp for the TabBarMenu bottom bar.
     */
    public void setupViewPagers() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        shortStoryPager = (ViewPager2) findViewById(R.id.shortStoryPager);

        viewPager.setVisibility(View.VISIBLE);
        shortStoryPager.setVisibility(View.GONE);

        viewPager.setOffscreenPageLimit(1);

        if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            params.bottomMargin = (int) Helper.dpToPx(activity, 50f);
        }

        viewPager.setAdapter(pagerAdapter);
        String fullName = "fonts/" + "menutext" + ".ttf";
        Typeface menuFont = Typeface.createFromAsset(activity.getAssets(), fullName);
        menuTextView.setTypeface(menuFont);
    }

    public void openSignUp() {
        Intent intent = new Intent(getBaseContext(), SsoLoginActivity.class);
        intent.putExtra("screen_open", "signUp");
        startActivity(intent);
    }

    /**
     * Shows a category in the main pager: picks the page list (pageCategories) by menu type, rebuilds
     * the pager, then sets the toolbar title and banner.
     */
    public void openCategory(Category category, int index, boolean isClicked) {
        // Logged before the pages change, using the category as passed in.
        logCategoryView(category);

        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            if (bottomFragmentFrame != null)
                bottomFragmentFrame.setVisibility(View.GONE);

            boolean isFoundInMultipleCategories = false;

            // Categories in the multi-category list always take the updateCategories path, like
            // clicked ones.
            MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();

            if (multipleHomeCategoryConfig != null) {
                ArrayList<String> list = multipleHomeCategoryConfig.getMultiCategoryList();
                if (list != null && list.size() > 0 && list.contains(category.categoryId))
                    isFoundInMultipleCategories = true;
            }
            if (isClicked || isFoundInMultipleCategories) {
                updateCategories(category);
            } else {
                // The adapter is first told there are no pages, so it drops the old set before the
                // new list is assigned.
                pageCategories = new ArrayList<>();
                if (featuresConfig.isShortNewsApp)
                    fragmentAdapter.notifyDataSetChanged();
                else
                    pagerAdapter.notifyDataSetChanged();
                pageCategories = category.subCategories != null ? category.subCategories : new ArrayList<>();
                if (category.subCategories != null) {
                    // More than one sub-category shows the tab strip. Exactly one or none falls
                    // back to updateCategories, which under showAllCat lists every category and
                    // otherwise shows only this one.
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
            // For any other menu type the pages are homeCategories themselves, with the tab strip
            // shown.
            pageCategories = homeCategories;
            pagerAdapter.notifyDataSetChanged();
            tabStrip.setVisibility(View.VISIBLE);
        }
        // Top-tab and tab-bar layouts have no drawer, so the toolbar's up button is turned off.
        if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // A single page needs no tab row, so the strip is hidden whichever branch filled
        // pageCategories.
        if (pageCategories.size() == 1)
            tabStrip.setVisibility(View.GONE);
        // The adapters cache fragments by position, so without a fresh attach a position could
        // keep showing the previous category's page.
        if (featuresConfig.isShortNewsApp) {
            // Detaching and reattaching the adapter makes the pager rebuild its pages from the new
            // pageCategories rather than keep the previous category's pages.
            shortStoryPager.setAdapter(null);
            shortStoryPager.setAdapter(fragmentAdapter);
        } else {
            viewPager.setAdapter(null);
            viewPager.setAdapter(pagerAdapter);
        }
        bannerLogo.setVisibility(View.INVISIBLE);
        // With an empty home list, currentCategory and the title are left unchanged after the
        // pages are rebuilt.
        if (category == null || homeCategories.size() == 0)
            return;

        currentCategory = category;

        bannerLogo.setVisibility(View.INVISIBLE);
        // The banner logo replaces the title when it is configured for all screens or the layout
        // is TopTabsPagerMenu.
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
        // The shown title is saved so the drawer callbacks can restore it.
        searchQuery = titleText.getText().toString();
        dismissProgressHud();
    }

    /**
     * Closes the drawer when there is one and opens the app's store page; item id 4 calls it from
     * both the toolbar and the bottom bar.
     */
    public void closeDrawerMenu() {
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerLayout.closeDrawer(menuLayout);
        }

        Helper.openPlayStore(activity);

    }

    /**
     * External links open through ACTION_VIEW in whichever app handles them; any other link is
     * treated as a category tap with menu id 0.
     */
    public void openCategoryLink(Category category) {

        if (Helper.isExternalLink(category.link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(category.link));
            startActivity(intent);
        } else
            onCategoryTapped(category, false, 0);
    }
    private ImageView iconView;
    private TextView labelText;


    private MenuItem locationMenuItem;
    private BackgroundWorker backgroundWorker;


    /**
     * Builds the menu for the configured type: the drawer, its toggle and an optional bottom strip
     * for LeftSlidingMenuDrawer, or the reveal panel and bottom navigation for TabBarMenu. It then
     * sets up one pager, places the cast button and loads the categories.
     */
    public void setupMenu() {
        tabIndexes = new int[]{0, 1};

        GradientConfig gradientConfig = menuConfig.gradientConfig;
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerList = findViewById(R.id.left_drawer_list);
            menuLayout = findViewById(R.id.left_drawer);
            setupMenuView(gradientConfig, drawerList);
            if (menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus()) {
                setupBottomStrip();
            }
            drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout,
                    toolbar,
                    R.string.app_name,
                    R.string.app_name) {

                // Decides by the type pagerAdapter gives for that index: a CategoryFeedFragment
                // moves viewPager, anything else is treated as a brief page in shortStoryPager.
                // Either way the pager jumps to parentIndex.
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

                    // Work for a tapped group runs here, after the drawer has fully closed.
                    if (pendingGroupCategory != null) {
                        // While home, id "0", is showing and the target has a non-zero parent
                        // index, the pager just moves to that page.
                        if (Helper.isNotEmpty(currentCategory.categoryId) && currentCategory.categoryId.equalsIgnoreCase("0") && pendingGroupCategory.getParentIndex() != 0) {
                            dismissProgressHud();
                            Integer parentIndex = pendingGroupCategory.getParentIndex();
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
                            if (catList != null && catList.size() > 0 && catList.contains(pendingGroupCategory.categoryId)) {
                                // Home is reopened first so the section page exists, then the
                                // pager moves to the section's parent index.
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
                                viewPager.setCurrentItem(pendingGroupCategory.parentIndex);

                            } else {


                                // Only the first entry in pageCategories with a matching id is used,
                                // and the pager jumps there without animation. If no id matches,
                                // the pager stays where it is.
                                if (menuConfig.showAllCat) {
                                    dismissProgressHud();
                                    for (int i = 0; i < pageCategories.size(); i++) {
                                        if (pageCategories.get(i).categoryId.equals(pendingGroupCategory.categoryId)) {
                                            if (featuresConfig.isShortNewsApp) shortStoryPager.setCurrentItem(i, false); else viewPager.setCurrentItem(i, false);
                                            break;
                                        }
                                    }
                                } else {
                                    openCategory(pendingGroupCategory, 1, false);
                                }

                            }
                        }
                        pendingGroupCategory = null;
                    }

                    if (pendingCategory != null) {
                        // tabIndexes[0] holds the group of the tapped child, so parentIndex is
                        // that group's page on the home pager.
                        int homeCatIndex = tabIndexes[0];
                        Integer parentIndex = homeCategories.get(homeCatIndex).getParentIndex();
                        if (Helper.isNotEmpty(currentCategory.categoryId) && currentCategory.categoryId.equalsIgnoreCase("0") && (pendingCategory.getParentIndex()!=0 || parentIndex !=0)) {
                            dismissProgressHud();
                            // A child index of -1 means the category is a home section itself.
                            // Otherwise its parent page is shown and told which sub-category tab
                            // to select.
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
                                for (int i = 0; i < pageCategories.size(); i++) {
                                    if (pageCategories.get(i).categoryId.equals(pendingCategory.categoryId)) {
                                        if (featuresConfig.isShortNewsApp) shortStoryPager.setCurrentItem(i, false); else viewPager.setCurrentItem(i, false);
                                        break;
                                    }
                                }
                            }else {
                                openCategory(pendingCategory, 1, false);
                            }

                        }
                        pendingCategory = null;
                    }

                    // The title saved in searchQuery comes back, unless the logo is configured to
                    // show in its place.
                    bannerLogo.setVisibility(View.INVISIBLE);

                    titleText.setText(searchQuery);

                    if (AppConfiguration.getInstance(activity).design.toolbarConfig.showBannerLogoinAllScreen || menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
                        bannerLogo.setVisibility(View.VISIBLE);
                        titleText.setText("");
                    }

                    // Rebuilding the menu restores the toolbar items that onCreateOptionsMenu
                    // leaves out while the drawer is open.
                    invalidateOptionsMenu();
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                @Override
                public void onDrawerOpened(View drawerView) {
                    // The title is saved in searchQuery and the logo shown; the menu rebuild
                    // yields an empty toolbar menu, since onCreateOptionsMenu returns early while
                    // the drawer is open.
                    super.onDrawerOpened(drawerView);
                    searchQuery = titleText.getText().toString();
                    titleText.setText("");
                    bannerLogo.setVisibility(View.VISIBLE);
                    invalidateOptionsMenu();

                }

            };
            // The toggle arrow is drawn white; onPostCreate later tints the navigation icon with
            // the toolbar icon colour.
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

        // TabBarMenu uses separate drawer views inside the reveal panel, and the cast button sits
        // above the bottom bar.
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
        // offline, and when the request fails or is refused, the menu stored under "menu" in the
        // "AppConfig" prefs is used instead. An empty cache leaves the screen unchanged.
        if (homeCategories.size() == 0) {

            // The menu URL comes from Helper, which builds it from the app's configuration.
            String url = Helper.getMenuUrl(this);
            contentLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (AppConfiguration.getInstance(this).isNetworkAvailable())
                VolleyRequestManager.getInstance(activity).fetchJson(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (response != null) {
                            try {
                                // A menu the server gives is cached before it is parsed, so later
                                // offline starts or failed requests can reuse it. A failure to save
                                // does not stop parsing.
                                if (response.optBoolean("status")) {
                                    RwPref rwPref = RwPref.getPrefs(activity, "AppConfig");
                                    rwPref.putString("menu", response.toString());
                                    rwPref.apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (response.getBoolean("status")) {
                                    handleCategoriesResponse(response);
                                    // The first-launch tooltips run 2 s later, once the toolbar
                                    // menu has visible items and the action bar is showing; any
                                    // error there is ignored.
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


                                    // Weather location setup runs only after a successful network
                                    // menu, in this order: callback, request, settings request,
                                    // then the permission check.
                                    if (AppConfiguration.getInstance().platFormConfig.featuresConfig.weatherConfig != null && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()) {
                                        createLocationCallback();
                                        createLocationRequest();
                                        buildLocationSettingsRequest();
                                        checkLocationPermission();
                                    }
                                } else {
                                    // A refused menu falls back to the cached one, as a failed
                                    // request does.
                                    String menu = RwPref.getPrefs(activity, "AppConfig").getString("menu", "");
                                    if (!TextUtils.isEmpty(menu)) {
                                        handleCategoriesResponse(new JSONObject(menu));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request falls back to the cached menu; with no cache the
                        // progress bar stays visible.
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
                // Offline starts use the cached menu directly; with no cache the screen stays as
                // it is.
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
            // When categories are already held, the drawer adapter is reattached and the first
            // entry opened without a request.
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {

                categoryAdapter = new DrawerMenuAdapter(activity, homeCategories, tabIndexes, new DrawerMenuAdapter.MenuChangeListener() {
                    @Override
                    public void onChange() {
                        openLoginOrProfile();
                    }
                });
                drawerList.setAdapter(categoryAdapter);
            }

            // The first entry's subCategories must be non-null. With sub-categories, the first one
            // opens titled parent › child, for example "News › World".
            if (homeCategories.get(0).subCategories.size() == 0) {
                openCategory(new Category(homeCategories.get(0).categoryId, homeCategories.get(0).Name, homeCategories.get(0).type, homeCategories.get(0).icon, homeCategories.get(0).subCategories, homeCategories.get(0).link), 1, false);
            } else {
                String title = homeCategories.get(0).Name + " \u203a " + homeCategories.get(0).subCategories.get(0).Name;
                openCategory(new Category(homeCategories.get(0).subCategories.get(0).categoryId, title, homeCategories.get(0).subCategories.get(0).type, homeCategories.get(0).subCategories.get(0).icon, homeCategories.get(0).subCategories.get(0).subCategories, homeCategories.get(0).subCategories.get(0).link), 1, false);
            }
        }

    }

    /**
     * Routes results by the request codes of the screens and flows this activity starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 2 reloads read-story ids when the feature is on; each pager is updated in its
        // own try, since only one kind of fragment is current.
        if (requestCode == 2) {
            FeaturesConfig featureConfig = null;
            try {
                featureConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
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

            // Both pagers are refreshed in separate tries, and the one that is not active fails
            // quietly.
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
            // Request 3 comes from login or profile; the drawer adapter redraws its rows.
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
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            // A picked place's name becomes the saved weather city and the current page's city;
            // WeatherLoader runs only when locationMenuItem exists.
            if (resultCode == RESULT_OK) {

                Place place = Autocomplete.getPlaceFromIntent(intent);
                String name = place.getName().toString();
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
                // resultCode 2 matches AutocompleteActivity.RESULT_ERROR.
                Autocomplete.getStatusFromIntent(intent);
            }
        } else if (requestCode == 111) {
            // Request 111 comes from the weather screen and reloads the saved city into the
            // current page.
            if (resultCode == RESULT_OK) {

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
            // Request 4444 comes from the personal feed screen.
            try {
                ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).onExternalUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == appUpdateRequestCode) {
            if (resultCode != RESULT_OK) {
                Logger.log("MainActivity", "Update Failed");
            }
        } else if (requestCode == immediateRequestCode) {
            // Cancelling an immediate update calls Helper.promptAppUpdate; other non-OK results
            // are logged.
            if (resultCode == RESULT_CANCELED) {
                Helper.promptAppUpdate(activity);
            } else if (resultCode != RESULT_OK) {
                Logger.log("MainActivity", "Update Failed");
            }
        } else if (requestCode == 7894) {
            // Result of the location settings dialog from startLocationUpdates: OK tries updates
            // again, cancel marks location as off.
            if (resultCode == RESULT_OK) {
                Logger.log(logTag, "User agreed to make required location settings changes.");
                startLocationUpdates();
            } else if (resultCode == RESULT_CANCELED) {
                Logger.log(logTag, "User chose not to make required location settings changes.");
                locationEnabled = Boolean.FALSE;
            }
        }
    }


    @Override
    public void onBackPressed() {
        try {

            // With the reveal panel open, back closes it. On home, back exits from page 0 and
            // returns to page 0 elsewhere; on any other category, back reopens home with the HUD
            // shown, or exits when the current category is already entry 0.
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
                            selectItem(0);
                        }
                        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                            if (menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus())
                                updateNavigationIcons(1);
                        }

                    }
                } else {


                    // With no home categories, back does nothing here.
                    if (homeCategories.size() > 0) {
                        if (!homeCategories.get(0).categoryId.equals(currentCategory.categoryId)) {
                            if (progressHud != null)
                                progressHud.show();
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
            // Any exception, such as no current category yet, falls back to the default back
            // behaviour.
            super.onBackPressed();
        }


    }
    private Category category;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FwSDK is initialised before initConfig and reads the configuration directly.
        if (AppConfiguration.getInstance().platFormConfig.isFireworkExist) {
            initFirework();
        }
        // initConfig must run before setContentView, because the layout choice reads menuConfig.
        initConfig();

        Logger.debug(logTag, "onCreate() " + MainActivityNewDesign.class.getSimpleName());
        // Push registration runs in the background and checks its own conditions.
        new PushRegistrationTask().execute();
        try {
            // TopTabsPagerMenu and TabBarMenu share the tabs layout; any other type, or a failure
            // reading the type, uses the drawer layout.
            if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                setContentView(R.layout.activity_main_tabs_menu);
            }else {
                setContentView(R.layout.activity_main_new_design);
            }
        }catch (Exception e){
            setContentView(R.layout.activity_main_new_design);
        }
        // When e-paper login or premium login applies, a logged-in user's session is checked with
        // the server.
        if (AppConfiguration.getInstance(activity).platFormConfig.ePaperLogin == 1 || (AppConfiguration.getInstance().getPremiumFeaturesConfig() !=null && AppConfiguration.getInstance().getPremiumFeaturesConfig().isShouldShowLogin())) {
            if (userSession == null)
                userSession = new UserSession(activity);
            if (userSession.isLoggedIn()) {
                invalidateSession();
            }
        }

        // Must be assigned before setupMenu, since insertMyFeedCategory reads it.
        personalisationConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig;
        if(personalisationConfig != null && personalisationConfig.isEnable()) {
            checkPersonalisedFeedExpiry();
        }

        // Found before setupViews and setupMenu, which both use it.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setupViews();
        setupMenu();

        if (Helper.shouldCheckAppUpgrade(activity)) {
            AppUpgradeConfig appUpgradeConfig = null;
            try {
                appUpgradeConfig = AppConfiguration.getInstance(activity).design.appUpgradeConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any trigger type except "other" uses checkAppUpdates. "other" falls back to
            // Helper.checkAppUpgrade, but only when a package name is configured.
            if (appUpgradeConfig != null && !appUpgradeConfig.getTriggerType().equals("other")) {
                checkAppUpdates();
            } else if (appUpgradeConfig != null && !TextUtils.isEmpty(appUpgradeConfig.getPackageName())) {
                Helper.checkAppUpgrade(activity);
            }

        }
        logHomeScreenView();
        loadNativeAds();
        refreshConfig();
        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig != null && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()) {
            buildGoogleApiClient();
        }
        // The LocationHelper request runs only while Helper reports no earlier request.
        if (!Helper.getInstance().isLocationRequested(activity)) {
            LocationHelper locationHelper = new LocationHelper(this);
            locationHelper.requestLocation(this);
        }
        // The session_expired extra is set by invalidateSession when it restarts this screen.
        if (getIntent()!=null && getIntent().getBooleanExtra ("session_expired",false)){
            Logger.debug(logTag, "onCreate() " + getIntent().getBooleanExtra("session_expired", false));
            showSessionExpiredDialog();
        }
    }

    /**
     * Rebuilt on every invalidateOptionsMenu. Icons use the configured colour, or a default colour
     * when Helper asks for it; category items come first, then each enabled action with the fixed
     * ids that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            // An open drawer yields an empty menu.
            if (drawerLayout.isDrawerOpen(menuLayout)) {
                return true;
            }
        }
        int color = Color.parseColor(toolbarConfig.iconsColor);
        if (Helper.getInstance().shouldUseDefaultIconColor(activity)) {
            color = activity.getResources().getColor(R.color.toolbar_icon_color);
        }

        IconDrawable searchIcon = new IconDrawable(this, FontAwesomeIcons.fa_search);
        searchIcon.color(color);
        searchIcon.actionBarSize();

        IconDrawable newsReadIcon = new IconDrawable(this, FontAwesomeIcons.fa_newspaper_o);
        newsReadIcon.color(color);
        newsReadIcon.actionBarSize();

        Drawable languageIcon = getResources().getDrawable(R.drawable.change_language);
        languageIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        Drawable liveTv = getResources().getDrawable(R.drawable.live_tv_icon);

        IconDrawable ePaperIcon = new IconDrawable(this, FontAwesomeIcons.fa_newspaper_o);
        ePaperIcon.color(color);
        ePaperIcon.actionBarSize();

        Drawable popularNewsIcon = new IconDrawable(activity, MaterialIcons.md_trending_up)
            .color(color)
            .actionBarSize();


        IconDrawable horoscopeIcon = new IconDrawable(this, FontAwesomeIcons.fa_sun_o);
        horoscopeIcon.color(color);
        horoscopeIcon.actionBarSize();


        IconDrawable notificationIcon = new IconDrawable(this, FontAwesomeIcons.fa_bell);
        notificationIcon.color(color);
        notificationIcon.actionBarSize();

        IconDrawable savedIcon = new IconDrawable(this, FontAwesomeIcons.fa_bookmark_o);
        savedIcon.color(color);
        savedIcon.actionBarSize();


        Drawable settingsIcon = new IconDrawable(activity, MaterialIcons.md_settings)
            .color(color)
            .actionBarSize();

        IconDrawable categoryIcon = new IconDrawable(this, FontAwesomeIcons.fa_hacker_news);
        categoryIcon.color(color);
        categoryIcon.actionBarSize();

        Drawable pollMenu = new IconDrawable(activity, MaterialIcons.md_poll).color(color).actionBarSize();

        IconDrawable userFeed = new IconDrawable(activity, FontAwesomeIcons.fa_feed);
        userFeed.color(color);
        userFeed.actionBarSize();

        IconDrawable goodNewsFeed = new IconDrawable(activity, FontAwesomeIcons.fa_smile_o);
        goodNewsFeed.color(color);
        goodNewsFeed.actionBarSize();


        Drawable ePaperDrawable;
        // Two package names override the e-paper icon; the second also tints the e-paper and
        // search icons with themeColor.
        if (getPackageName().equalsIgnoreCase("com.example.apps.alpha")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ePaperDrawable = getResources().getDrawable(R.drawable.epaper, activity.getTheme());
            } else {
                ePaperDrawable = getResources().getDrawable(R.drawable.epaper);
            }
        } else {
            ePaperDrawable = ePaperIcon;
        }

        if (getPackageName().equalsIgnoreCase("com.example.apps.beta")) {
            IconDrawable statesmanIcon = new IconDrawable(this, FontAwesomeIcons.fa_newspaper_o);
            statesmanIcon.color(Color.parseColor(themeColor));
            statesmanIcon.actionBarSize();
            ePaperDrawable = statesmanIcon;
            searchIcon = new IconDrawable(this, FontAwesomeIcons.fa_search);
            searchIcon.color(Color.parseColor(themeColor));
            searchIcon.actionBarSize();
        }

        // Category items are added before the action items; their order values decide their final
        // place.
        addCategoryMenuItems(menu, categoryIcon);
        if(toolbarConfig.getToolbarOrTabBarActions().isSearch && toolbarModelMap.containsKey("search")) {
            addActionItem(menu, searchIcon, toolbarModelMap.get("search"), 1, "Search");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isUnreadArticle && featuresConfig != null && featuresConfig.getUnreadNews() != null && featuresConfig.getUnreadNews().isUnreadNewsEnable() && toolbarModelMap.containsKey("unread_article")) {
            addActionItem(menu, newsReadIcon, toolbarModelMap.get("unread_article"), 21, featuresConfig.getUnreadNews().getTitle());
        }

        // The language item needs Lollipop or later.
        if (toolbarConfig.getToolbarOrTabBarActions().isChooseLanguage && toolbarModelMap.containsKey("choose_language") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addActionItem(menu, languageIcon, toolbarModelMap.get("choose_language"), 2, "Select Language");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isLiveTv && toolbarModelMap.containsKey("livetv")) {
            addActionItem(menu, liveTv, toolbarModelMap.get("livetv"), 3, "Live TV");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isEPaper && toolbarModelMap.containsKey("epaper")) {
            addActionItem(menu, ePaperDrawable, toolbarModelMap.get("epaper"), 4, "E-Paper");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isPopularPost && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.popularNewsConfig.isEnable() && toolbarModelMap.containsKey("popularPost")) {
            addActionItem(menu, popularNewsIcon, toolbarModelMap.get("popularPost"), 5, "Popular News");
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
        // With SSO on, logged-out users get Login (17), and everyone else gets the logout (18) and
        // user (19) items.
        if (AppConfiguration.getInstance().design.getSsoLogin()!=null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && userSession != null && !userSession.isLoggedIn()) {
            Logger.debug(logTag, "user is logged out");
            if (toolbarConfig.getToolbarOrTabBarActions().isLoginFeature && toolbarModelMap.containsKey("login")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable login = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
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
                        Drawable logOut = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                        addActionItem(menu, logOut, toolbarModelMap.get("logout"), 18, "GUEST");

                    } else {
                        addActionItem(menu, null, toolbarModelMap.get("logout"), 18, "GUEST");
                    }

                }
                if (toolbarModelMap.containsKey("user")) {
                    ToolbarModel toolbarModel = toolbarModelMap.get("user");
                    // The user item's icon becomes the profile image URL, or a default avatar URL,
                    // so loadMenuIcon fetches it and item 19 gets the avatar action view.
                    if (userSession != null && userSession.getProfileImageUrl() != null && !userSession.getProfileImageUrl().equalsIgnoreCase("null")) {
                        Logger.debug(logTag, "profile path: " + userSession.getProfileImageUrl());
                        toolbarModel.setIcon(userSession.getProfileImageUrl());
                    } else {
                        toolbarModel.setIcon("http://cdn.example/avatar/default.png");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable userIcon = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                        addActionItem(menu, userIcon, toolbarModel, 19, "User");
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
            addActionItem(menu, settingsIcon, toolbarModelMap.get("setting"), 10, "Settings");
        }
        // News For Me also needs the remote-config audience flag.
        if (toolbarConfig.getToolbarOrTabBarActions().isNewsForMe && Helper.getBooleanPreference(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", Boolean.FALSE)) {
            if(toolbarModelMap.containsKey("news_for_me")){
                addActionItem(menu, null, toolbarModelMap.get("news_for_me"), 16,"News For Me");
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Bound from the layout; reload set to true makes refreshCategories refresh the current feed
     * when the update finishes.
     */
    public void onChooseCategoriesTapped(View v) {
        resolvePreferredCategory(true);
    }

    @Override
    protected void onDestroy() {
        // Releases the worker and cancels the pending prompt dismissal before the screen goes.
        if (backgroundWorker != null)
            backgroundWorker.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The cast context lives with the app, so its listener goes with this screen.
        if (castContext != null && castStateListener != null) {
            castContext.removeCastStateListener(castStateListener);
        }
        // The install listener registered by requestAppUpdate is removed as well.
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        // Live players are released only when that feature is configured.
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig() != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
            LivePlayerManager.releaseAll();
        }


        super.onDestroy();
    }


    // Saves the resolved city for the weather card once and refreshes the current page
    @Override
    public void onLocationChanged(Location location) {
        // waitingForLocation gates this, and it resets after the first fix whether or not a city
        // was found.
        if (waitingForLocation) {
            String locality = getLocality(location);
            if (Helper.isValidString(locality)) {
                Helper.saveStringPreference(activity, WeatherCard.class.getName(), "CITY", locality);
                ((CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshWeather();
            }
            waitingForLocation = false;
        }
    }


    /**
     * Clears the same personalised feed table as ClearCacheTask, off the main thread.
     */
    class AsyncTask_Clear_Search_Data extends AsyncTask<Void, Void, Void> {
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
    private RelativeLayout headerLayout;
    private ImageView toolbarImage;
    RelativeLayout mainLayout;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance, so the home icon opens or closes the drawer.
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

            // Language: "always" shows the in-place popup, other placements open the full chooser.
            case 2:
                if(toolbarModelMap.containsKey("choose_language")){
                    if (toolbarModelMap.get("choose_language").getAction().equalsIgnoreCase("always")){
                        showLanguagePopup();
                    }else {
                        openLanguageChooser();
                    }
                }
                return true;

            // Ids 17, 18, 19 and 20 break instead of returning, so they also reach the category
            // lookup and, without a match, the base class.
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
                    // The logout item opens the signed-in redeem URL.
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
            // A category item's position is its id minus the offset, for example 104 minus 100
            // gives 4.
            if (id == categoryMenuIds.get(i)) {
                openToolbarCategory(categoryMenuIds.get(i) - categoryMenuIdOffset);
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

        // The last breaking-news send time is copied to a second key at each pause.
        String breakingSentOn = Helper.getStringPreference(activity, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        Helper.saveStringPreference(activity, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved", breakingSentOn);

        // Unregisters the receiver that onResume registered.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()){
                AutoNotificationScheduler.onAppPaused(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops location updates while the screen is in the background.
        stopLocationUpdates();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState runs after state restore so the toggle icon matches the drawer; the navigation
        // and overflow icons are then tinted with the toolbar icon colour.
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
            Drawable menuIcon = toolbar.getNavigationIcon();
            if (menuIcon != null) {
                menuIcon.setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor), PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(menuIcon);
            }
        }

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

        // For request 112: if the system would show a rationale, the user denied once and gets a
        // message; if granted, updates start; otherwise the denial is saved as never_ask, so
        // checkLocationPermission stops prompting.
        if (requestCode == 112 && grantResults != null && grantResults.length > 0 && permissions!=null && permissions.length > 0) {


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
                startLocationUpdates();
            }

            else {
                Logger.debug(logTag, "Permission Never ask");
                Helper.saveBooleanPreference(activity,"LocationPermission","never_ask",true);
                //permission denied never ask again
            }

        }
    }
    @Override
    protected void onRestart() {
        Logger.debug(logTag, "onRestart()");
        super.onRestart();

        // Reselects the drawer item and restarts this screen when the login state changed while it
        // was in the background.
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
        // Loads the banner and breaking news each time the screen comes back.
        loadBannerAd();
        showBreakingNews(false);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("breaking_news"));
        String className = MainActivityNewDesign.class.getName();
        String key = "homePageToolTip";

        String homePageToolTip = Helper.getStringPreference(activity, className, key);
        boolean actionTakenForPushMessage = Helper.getBooleanPreference(activity,Helper.class.getName(), "action_taken_for_push", false);
        // Runs only once the home tooltip preference has been saved and no push action was taken.
        if ( (homePageToolTip != null && !homePageToolTip.isEmpty()) && !actionTakenForPushMessage) {
            Handler myHandler = new Handler();

            myHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing())
                        Helper.showHomePageToolTip(activity);
                }
            }, 2000);
        }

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

        // A flexible update downloaded while the app was away is offered again here.
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateDownloadedSnackbar();
                }
            });
        }

        // Credits are refreshed for logged-in SSO users when the API flag is set.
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
        // Callback from the location prompt; asks for the permission.
        requestLocationPermission();
    }

    @Override
    public void onWeatherUpdated(WeatherCallback weather) {
        // Stores the weather for openWeatherDescription; the location item shows the temperature,
        // or hides when no weather came.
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
        // Passes originalCategories to the news-for-me screen.
        Intent newsForMe = new Intent(getBaseContext(), NewsForMeActivity.class);
        newsForMe.putExtra(ORIGINAL_CATEGORIES_TO_BE_PASS, originalCategories);
        startActivity(newsForMe);
    }

    public void onCategoryTapped(Category category, boolean isPersonalized, int menuId) {
        // Personalised taps open the personal feed and menu id 43 opens good news.
        if (isPersonalized) {
            resolvePreferredCategory(false);
        } else if (menuId == 43) {
            openGoodNews();
        } else {
            Integer pageIndex = category.getParentIndex();
            int childIndex = category.getChildeIndex();
            // While home is showing and the category has a page on it, the pager moves to that
            // page, and a non-zero child index selects a sub-tab.
            if (pageIndex != 0 && Helper.isValidString(currentCategory.categoryId) && currentCategory.categoryId.equalsIgnoreCase("0")){

                viewPager.setCurrentItem(pageIndex);
                if (childIndex != 0) {
                    CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(pageIndex);
                    fragment.setChildIndex(childIndex);
                }
            }else {
                // Otherwise the category is swapped for the top-level one whose id equals its
                // parentCid, if any, and opened here for one package or in CustomCategoryActivity.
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
     * Serves ViewPager2 pages from pageCategories, caching up to three fragments by position; a
     * cache miss builds one with createCategoryFragment.
     */
    private class FeedFragmentAdapter extends FragmentStateAdapter {
        private final StateFragmentCache fragmentCache = new StateFragmentCache(3);

        public FeedFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        /**
         * Id "001", the my-feed section, gives PersonalisedFeedHelper; a category in the
         * other-category config with section type "brief" gives BriefFeedFragment, and everything
         * else CategoryFeedFragment with the shared ads. Any failure also falls back to
         * CategoryFeedFragment.
         */
        private Fragment createCategoryFragment(Integer key) {
            try {
                String categoryId = pageCategories.get(key).categoryId;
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

                    if (otherCategoryConfig != null && otherCategoryConfig.isOtherCatEnable && catIdList.size() > 0 && catIdList.contains(categoryId)) {
                        // catIdList and otherConfigModelList are matched by position: the id's
                        // index picks its model.
                        int index = catIdList.indexOf(categoryId);
                        if (otherCategoryConfig.otherConfigModelList!= null && otherCategoryConfig.otherConfigModelList.size() > 0) {
                            OtherConfigModel model = otherCategoryConfig.otherConfigModelList.get(index);
                            String sectionType = model.otherCategoryConfigDesign.sectionType;
                            if (sectionType != null && !TextUtils.isEmpty(sectionType)) {
                                if (sectionType.equalsIgnoreCase("brief")) {
                                    fragment = BriefFeedFragment.newInstance(pageCategories.get(key),pageCategories,model,MainActivityNewDesign.this);
                                }
                                else {
                                    fragment = CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
                                }
                            }else {
                                fragment = CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
                            }
                        } else {
                            fragment = CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
                        }
                    } else {
                        fragment = CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
                    }
                    return fragment;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // LruCache.get calls create on a miss, so a position missing from the cache is
            // rebuilt.
            return fragmentCache.get(position);
        }

        @Override
        public int getItemCount() {
            // Page count follows pageCategories, which must be updated before the adapter is
            // notified.
            return pageCategories.size();
        }


        /**
         * Evicts the least recently used fragment once more than three positions are held.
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

    /**
     * Classic ViewPager version of the same page logic, with the same three-entry cache.
     */
    private class FeedPagerAdapter extends FragmentStatePagerAdapter {
        private final PagerFragmentCache fragmentCache = new PagerFragmentCache(3);
        private Fragment primaryFragment;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The position leaves the cache when the pager destroys it, so a page that comes back
            // is rebuilt.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        FeedPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        private Fragment createCategoryFragment(Integer key) {
            try
            {
                String categoryId = pageCategories.get(key).categoryId;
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
                                    fragment = BriefFeedFragment.newInstance(pageCategories.get(key),pageCategories,model,MainActivityNewDesign.this);
                                }
                                else {
                                    fragment = CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
                                }
                            }else {
                                fragment = CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
                            }
                        } else {
                            fragment = CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
                        }
                    } else {
                        fragment = CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
                    }

                    return fragment;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return CategoryFeedFragment.newInstance(pageCategories.get(key),getNativeAdQueue());
            }
        }

        Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        @Override
        public int getCount() {
            return pageCategories.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentCache.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are category names upper-cased with the default locale.
            return pageCategories.get(position).Name.toUpperCase();
        }

        /**
         * Runs whenever the pager settles on a page. Brief pages hide the sticky ad and move the
         * cast button; other pages show the ad only when an ad unit is configured.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object item) {
            try {
                if (getPrimaryFragment() != item) {
                    primaryFragment = (Fragment) item;
                }
                    if (primaryFragment instanceof BriefFeedFragment) {
                        adContainer.setVisibility(View.GONE);
                        if (castPosition != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                            positionCastButtonBottomEnd();
                        }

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
            // The base call still runs after any failure above.
            super.setPrimaryItem(container, position, item);
        }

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
    private MenuItem search;

    /**
     * A tapped sub-category is copied with its indices and titled parent › child. Link types open
     * directly; other types show the HUD and wait in pendingCategory for the drawer to close,
     * except in TabBarMenu, which opens at once.
     */
    private class ChildClickHandler implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            tabIndex = 1;
            selectedPosition = groupPosition;
            // Records both positions for the drawer adapter's highlight.
            tabIndexes[0] = groupPosition;
            tabIndexes[1] = childPosition;
            closeNavigationMenu();
            Category category = new Category(homeCategories.get(groupPosition).subCategories.get(childPosition).categoryId,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).Name,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).type,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).icon,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).subCategories,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).link);
            category.setParentIndex(homeCategories.get(groupPosition).subCategories.get(childPosition).getParentIndex());
            category.setChildeIndex(homeCategories.get(groupPosition).subCategories.get(childPosition).getChildeIndex());
            category.Name = homeCategories.get(groupPosition).Name + " › " + category.Name;
            if (category.type.equalsIgnoreCase("webpage")
                    || category.type.equalsIgnoreCase("weblink")
                    || category.type.equalsIgnoreCase("link")
                    || category.type.equalsIgnoreCase("url")) {
                openCategoryLink(category);
            } else {
                Helper.prepareForCategoryChange(activity);
                if (progressHud != null) progressHud.show();
                pendingCategory = category;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                drawerList.setItemChecked(childPosition, true);
                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    uncheckMenuItems();
                    // menuItem is the bottom item that opened the panel.
                    menuItem.setChecked(true);
                    openCategory(pendingCategory, 1, false);
                    pendingCategory = null;
                }
            }
            return false;
        }
    }

    private class GroupClickHandler implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Feature types open their screens at once, and links open unless it is the first
            // group. Anything else goes to pendingGroupCategory for the drawer-closed callback, or
            // opens at once in TabBarMenu.
            tabIndexes[0] = groupPosition;
            tabIndexes[1] = -1;
            closeNavigationMenu();
            Category category = new Category(homeCategories.get(groupPosition).categoryId,
                    homeCategories.get(groupPosition).Name,
                    homeCategories.get(groupPosition).type,
                    homeCategories.get(groupPosition).icon,
                    homeCategories.get(groupPosition).subCategories,
                    homeCategories.get(groupPosition).link);
            category.setParentIndex(homeCategories.get(groupPosition).getParentIndex());
            tabIndex = 1;
            if (category.type.equalsIgnoreCase("Notifications")) {
                startActivity(new Intent(MainActivityNewDesign.this, NotificationHubActivity.class));
            } else if (category.type.equalsIgnoreCase("Recent Stories")) {
                startActivity(new Intent(MainActivityNewDesign.this, RecentReadStoryActivity.class));
            } else if (category.type.equalsIgnoreCase("Today's Horoscope")) {
                startActivity(new Intent(MainActivityNewDesign.this, HoroscopeDetailsActivity.class));
            } else if (category.type.equalsIgnoreCase("Weather")) {
                openWeatherDescription();
            } else if (category.type.equalsIgnoreCase("epaper")) {
                openEpaper();
            } else if (category.type.equalsIgnoreCase("favorite")) {
                openBookmarks();
            } else if (category.type.equalsIgnoreCase("settings")) {
                openSettings();
            } else if (category.type.equalsIgnoreCase("ssologin")) {
                // a logged-in user is logged out, anyone else is sent to sign-up
                if (userSession != null && userSession.isLoggedIn()) logout();
                else openSignUp();
            } else if (category.type.equalsIgnoreCase("language")) {
                openLanguageChooser();
            } else if (category.type.equalsIgnoreCase("popularNews")) {
                openPopularNews();
            } else if (category.type.equalsIgnoreCase("userFeed")) {
                resolvePreferredCategory(false);
            } else if (category.type.equalsIgnoreCase("poll")) {
                openPolls();
            } else if (category.type.equalsIgnoreCase("sodyo")) {
                onExtraActionTapped();
            } else if (category.type.equalsIgnoreCase("goodnews")) {
                openGoodNews();
            } else if (category.type.equalsIgnoreCase("unreadArticle")) {
                Helper.openUnreadArticles(activity);
            } else if (category.type.equalsIgnoreCase("fabrication")) {
                openFabricateAllPosts();
            } else if (groupPosition != 0 && (category.type.equalsIgnoreCase("webpage")
                    || category.type.equalsIgnoreCase("weblink")
                    || category.type.equalsIgnoreCase("link")
                    || category.type.equalsIgnoreCase("url"))) {
                // Group 0 never reaches openCategoryLink, even with a link type.
                openCategoryLink(category);
            } else if(category.type.equalsIgnoreCase("newsforme")) {
                openNewsForMe();
            }
            else {
                Helper.prepareForCategoryChange(activity);
                if (progressHud != null) progressHud.show();
                pendingGroupCategory = category;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {//Update Navigation bottom bar
                    drawerLayout.closeDrawer(Gravity.START);
                    if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")
                            && menuConfig.bottomStripConfig != null
                            && menuConfig.bottomStripConfig.isStatus()) {
                        ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                        if (bottomStripActions != null && bottomStripActions.size() > 0) {
                            // The strip lookup starts from action 1, following the same highlight
                            // rule as the pager listeners.
                            for (int i = 1; i < bottomStripActions.size(); i++) {
                                if (category.categoryId.equals(bottomStripActions.get(i).getValue().getId())) {
                                    updateNavigationIcons(i + 1);
                                }
                            }
                        }
                    }
                }
                drawerList.setItemChecked(groupPosition, true);
                selectedPosition = groupPosition;
                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    if (selectedCategory != null && pendingGroupCategory != selectedCategory) {
                        uncheckMenuItems();
                        menuItem.setChecked(true);
                    }
                    // pendingGroupCategory is cleared once it has been opened, so it is non-null
                    // afterwards only for non-TabBarMenu layouts.
                    openCategory(pendingGroupCategory, 1, false);
                    pendingGroupCategory = null;
                }
            }
            // Returning true consumes the click, so the group does not expand or collapse.
            return true;
        }
    }


    /**
     * Runs push setup off the main thread, only with a device token and a network connection;
     * failures are printed.
     */
    private class PushRegistrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (PushConfig.deviceToken != null
                        && !TextUtils.isEmpty(PushConfig.deviceToken)
                        && Helper.isNetworkAvailable(getApplicationContext())) {
                    initPushNotifications();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
