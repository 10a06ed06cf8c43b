package com.ralvotor.whitelabel.EPaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.viewerlib.ViewerManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dh.android.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiBanner;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseLibraryUi;
import com.ralvotor.whitelabel.EPaper.coreClasses.ExpandableGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.coreClasses.VolumeFetcher;
import com.ralvotor.whitelabel.EPaper.digicase.DigicaseAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.EPaper.views.adapters.ClipGridAdapter;
import com.ralvotor.whitelabel.EPaper.views.adapters.VolumeGridAdapter;
import com.ralvotor.whitelabel.awsPush.core.PushActorTitle;
import com.ralvotor.whitelabel.awsPush.core.PushChannels;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.SkipLoginConfig;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTextBuilder;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.squareup.picasso.Picasso;

import base.core.common.utils.ads.AdManager;
import base.core.common.utils.location.GeoLocationFetcher;
import base.core.common.utils.logging.Logger;
import base.core.common.utils.network.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MvpViewCallback through onStoragePermissionNeeded and onEmptyState. Most state lives
 * in instance fields that lifecycle callbacks, view clicks and network responses read and update.
 */
public class TitleDescriptionActivity extends BaseActivity implements MvpView.MvpViewCallback {

    /**
     * Static, so it is shared by every instance of this screen; onInAppPurchaseSelected resets it
     * to false just before an in-app digicase purchase starts.
     */
    public static boolean skipDigicasePricing;
    /**
     * Volumes parsed from the title-volumes response; index 0 becomes the displayed volume and the
     * rest are copied into recentIssues.
     */
    private ArrayList<Volume> volumeList;
    /**
     * Starts as the title_id extra and is overwritten by setVolumeData. It ends many request URLs,
     * is the preference key for this title's push subscription and forms the push channel key.
     */
    private String titleId = "";
    private String type = "";
    private String category = "";
    private String language = "";
    private String titleName = "";
    /**
     * Refreshed from UserSession in onResume, onLoginSuccess and fetchActiveSubscription; a
     * non-empty value is what the read, cart and digicase flows treat as logged in.
     */
    private String sessionKey;
    String coverImageUrl;

    String description = "";
    /**
     * Written on LoadTask's background thread by the PrevIssue load and read on the main thread in
     * onProgressUpdate and detectOrientation.
     */
    public ArrayList<Volume> prevIssueList;
    public ArrayList<Volume> recentIssues;
    /**
     * All clips from the latest clips response; cleared before each refill and passed whole to
     * ClipGalleryActivity so a tapped position can page through every clip.
     */
    public ArrayList<Clip> clips = new ArrayList<>();
    /**
     * The first six entries of clips, which is what the grid on this screen binds.
     */
    public ArrayList<Clip> displayedClips;
    /**
     * True when a non-empty push subscription value is stored under titleId, or after a push
     * subscribe callback for this title's channel; it decides whether the toggle subscribes or
     * unsubscribes.
     */
    private Boolean isSubscribedFlag = Boolean.FALSE;
    private TitleDescriptionActivity activity;
    ExpandableGridView prevIssueGridView;
    ExpandableGridView recentClipGridView;
    private TextView publisherText;
    private ProgressDialog progressDialog;
    private TextView titleDateText;
    private ImageView latestVolumeImage;
    private LinearLayout subscribeLayout;
    private LinearLayout parentLayout;
    private RelativeLayout prevIssueContainer, clipsContainer;
    private LinearLayout buttonsLayout;
    private TextView subscribeText;
    private TextView activeSubscriptionText, subscriptionPeriodText;
    private FancyButton loadMoreButton, loadMoreClipsButton;
    private FancyButton buyButton;
    private FancyButton subscribeButton;
    /**
     * Value sent as subscription_id when adding to cart. It starts at 1, the value of the
     * single-issue button, which initViews styles as the selected option.
     */
    private int subscriptionId = 1;
    /**
     * Digicase offers of the shown volume. filterDigicasesByCurrency changes this same list in
     * place, so an adapter created from it sees the filtered entries.
     */
    private ArrayList<DigicaseLibraryUi> digicases = new ArrayList<>();
    /**
     * JSON text whose keys issue, months_1, months_3, months_6 and months_12 getDigicasePrice
     * reads as price strings.
     */
    private String priceDetails;

    /**
     * Set when the shelf response reports the paid volume as owned. It decides between hiding the
     * digicase section and loading digicase pricing, and is passed on to DigicaseActivity.
     */
    private boolean isDigicasePurchased = false;
    /**
     * Set by onLoginSuccess so that refreshReadStatus(true) can resume a pending add-to-cart or
     * digicase checkout; addToCart and openCheckout clear it so the action is not repeated.
     */
    private boolean isAwaitingLogin;
    private LinearLayout infoLayout;
    AppConfiguration appConfiguration;

    public VolumeFetcher prevIssueFetcher;


    private ProgressBar purchasedProgressBar;
    private RecyclerView digicaseRecyclerView;
    private DigicaseAdapter digicaseAdapter;
    /**
     * From Volume.isPriced; showSubscriptionButtons fills the price buttons, and onResume shows
     * the subscribe toggle, only when it is true.
     */
    private boolean isPricedVolume;
    /**
     * Private preferences file named after PushActorTitle; this screen reads push subscription
     * values from it by title id or by channel name.
     */
    private SharedPreferences prefs;
    private TextView noDigicaseText;
    private Button oneMonthButton;
    private double monthPrice;
    private Button threeMonthButton;
    private Button sixMonthButton;
    private Button yearButton;
    private Button singleIssueButton;
    private String titleType;
    private LinearLayout subscribeButtonsLayout, publicationParentLayout, addToCartLayout;
    /**
     * Holds the most recently started LoadTask only; each load creates a new task because an
     * AsyncTask instance can be executed once.
     */
    private LoadTask loadTask;
    private String logTag = "com.ralvotor.whitelabel.paper.TitleDescriptionActivity";
    private Context context;
    /**
     * Parsed from the volume's price string. A value above zero marks a paid volume and drives
     * preview mode, clip hiding and the purchase UI. An unparseable string keeps the previous
     * value, which starts at 0.
     */
    private double volumePrice;
    private AppAdsConfig appAdsConfig;
    private SkipLoginConfig skipLoginConfig;
    private UserSession loginHelper;
    private boolean isReadAfterLoginEnabled = false;
    ReadAfterLoginConfig readAfterLoginConfig;
    FancyButton readButton;
    private String purchaseUrl;
    private String volumeId;
    ProgressDialog addCartProgressDialog;
    private String allIssuesUrl;
    private String clipsUrl;
    /**
     * Result of checkSkipLogin; with read-after-login enabled it lets the reader open without a
     * login.
     */
    private boolean canSkipLogin;
    public int screenWidth;
    private String saveTitleApiUrl;
    private Button addToCartButton;
    /**
     * Set by onBuyClick and cleared by openSsoLogin, onAddToCartClicked and openCheckout.
     * refreshReadStatus uses it to choose between openDigicaseCheckout and addToCart when a login
     * resumes a purchase, and onRestart skips its refresh while it is set.
     */
    private boolean isDigicaseCheckout;
    /**
     * Digicase from the latest buy click, kept so openDigicaseCheckout can use it when a login
     * resumes the purchase.
     */
    private DigicaseLibraryUi selectedDigicase;
    private DisplayMetrics screenMetrics;
    /**
     * Static, so the last computed grid item width is shared across instances; initViews sets it
     * together with itemWidth.
     */
    private static int defaultItemWidth;
    /**
     * True while a paid volume is not confirmed as owned; it is passed to openVolume and blocks
     * the automatic push subscription in openReader.
     */
    private boolean isPreviewMode;
    /**
     * Last purchase result from the user shelf; the cover tap refuses to open a paid volume until
     * it is true.
     */
    private boolean isVolumePurchased;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private double singleIssuePrice;
    private double threeMonthPrice;
    private double sixMonthPrice;
    private double yearPrice;
    private AdManager adManager;
    AdManager bannerAdManager;
    private AdConfig topAdConfig, recentIssueAdConfig, recentClipsAdConfig;
    private PlatformConfig platformConfig;
    private View topAdView;
    private View recentIssueAdView;
    private View recentClipsAdView;
    /**
     * From Volume.isDigicaseDisabled; when true, refreshReadStatus leaves out the price buttons
     * and any resumed purchase.
     */
    private boolean isDigicaseDisabled = false;

    /**
     * Handles two request codes: 1234 is the one checkUserRegistration uses for
     * CustomFormActivity, and 1112 the one openSsoLogin uses for SsoLoginActivity. Results other
     * than RESULT_OK are ignored, so backing out of either screen leaves the state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, "requestCode: " + requestCode);
        Logger.debug(logTag, "resultCode: " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1234) {
                if (data != null) {
                    Logger.debug(logTag, "data not null");
                    // The form reports completion through a boolean status extra; anything but
                    // true, including a missing extra, keeps the reader closed.
                    boolean status = data.getBooleanExtra("status", false);
                    Logger.debug(logTag, "data not null " + status);
                    if (status) {
                        openReader();
                    }
                }
            } else if (requestCode == 1112) {
                // A result with no data, no extras or a from value other than skip counts as a
                // real login. A skip result re-reads the skip preference, so canSkipLogin reflects
                // the new skip time, and then opens the reader without a session.
                if (data == null || data.getExtras() == null || !data.getExtras().getString("from", "").equalsIgnoreCase("skip")) {
                    onLoginSuccess();
                } else {
                    checkSkipLogin();
                    openReader();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity; when it was the root of its task, the home
        // screen is started in its place.
        if (isTaskRoot()) {
            Helper.openHomeScreen(this);
        }
    }

    /**
     * Reads the intent extras. A serialized Volume under title_object is shown immediately, and a
     * title id under title_id starts loadVolumesForTitle, whose first volume then replaces the
     * shown data. When both are present both paths run; when neither is, setVolumeData receives
     * null and shows the no-data toast.
     */
    private void loadVolumeData() {
        // show dialog loading
        if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
            Logger.debug(logTag, "progress dialog not null " + progressDialog.isShowing());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        } else {
            Logger.debug(logTag, "progress dialog null ");
        }
        Logger.debug(logTag, "getVolumeData()");
        Bundle extras = getIntent().getExtras();
        Volume volume = null;
        String titleId = "";
        if (extras != null) {
            volume = (Volume) extras.getSerializable("title_object");
            titleId = extras.getString("title_id");
            this.titleId = titleId;
        }
        // Example: extras with only title_id 42 skip this call, because the id is not empty and
        // the volume is null; extras with nothing at all reach it with a null volume.
        if (volume != null || !Helper.isNotEmpty(titleId)) {
            setVolumeData(volume);
        }
        // Null and empty ids are both excluded, since getString returns null for a missing key.
        if (titleId != null && !titleId.isEmpty()) {
            loadVolumesForTitle(titleId);
        }
    }

    /**
     * Sets the buttons row to the read_bt_width dimension in pixels; refreshReadStatus calls it
     * each time before it shows the row again.
     */
    private void setButtonWidth(LinearLayout linearLayout) {
        float dimension = getResources().getDimension(R.dimen.read_bt_width);
        linearLayout.getLayoutParams().width = (int) dimension;
    }


    /**
     * Binds the view fields, styles the buttons from the configured toolbar and icon colors,
     * creates both progress dialogs and reads readAfterLoginConfig and the login helper. Colors
     * pass through Color.parseColor, which throws IllegalArgumentException for a string it cannot
     * parse.
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Helper.applyToolbarStyle(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appConfiguration = AppConfiguration.getInstance(this);
        activity = this;
        context = this;
        appConfiguration.platFormConfig.featuresConfig.readAfterLoginConfig.getLoginLabel();

        prevIssueGridView = (ExpandableGridView) findViewById(R.id.prevIssueGridView);
        prevIssueGridView.setVerticalScrollBarEnabled(false);
        prevIssueGridView.setExpanded(true);
        recentClipGridView = (ExpandableGridView) findViewById(R.id.recentClipGridView);
        recentClipGridView.setVerticalScrollBarEnabled(false);
        recentClipGridView.setExpanded(true);
        publisherText = (TextView) findViewById(R.id.tv_publisher);
        loadMoreButton = findViewById(R.id.btn_loadmore);
        styleFancyButton(loadMoreButton);
        loadMoreClipsButton = findViewById(R.id.btn_loadmoreclips);
        styleFancyButton(loadMoreClipsButton);


        prevIssueContainer = (RelativeLayout) findViewById(R.id.ll_prev_issue);
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        clipsContainer = (RelativeLayout) findViewById(R.id.ll_clips);
        activeSubscriptionText = (TextView) findViewById(R.id.activeSubscriptionTV);
        subscriptionPeriodText = (TextView) findViewById(R.id.subscriptionPeriodTV);
        readButton = (FancyButton) findViewById(R.id.btn_pdf);
        buyButton = (FancyButton) findViewById(R.id.buyBT);

        readButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        readButton.setRadius(4);
        readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        digicaseRecyclerView = findViewById(R.id.digicaseRecyclerView);
        noDigicaseText = findViewById(R.id.noDigiTV);
        styleFancyButton(buyButton);
        readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        subscribeButton = (FancyButton) findViewById(R.id.btn_subscribe);
        styleFancyButton(subscribeButton);
        latestVolumeImage = (ImageView) findViewById(R.id.iv_latest_vol_image);
        subscribeLayout = (LinearLayout) findViewById(R.id.ll_subscribe);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLL);
        subscribeText = (TextView) findViewById(R.id.tv_subscribe_text);
        titleDateText = (TextView) findViewById(R.id.tv_latest_title_date);
        purchasedProgressBar = (ProgressBar) findViewById(R.id.purchasedPB);
        addCartProgressDialog = new ProgressDialog(context);
        addCartProgressDialog.setMessage("Please wait ...");
        infoLayout = (LinearLayout) findViewById(R.id.infoLL);
        ImageView infoImageView = (ImageView) findViewById(R.id.infoIV);
        buyButton.setVisibility(View.GONE);

        // Tapping the buy button asks for confirmation and then opens purchaseUrl in a browser
        // outside the app.
        buyButton.setOnClickListener(v -> {

            new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_Base))
                    .setTitle(AppConfiguration.getInstance(context).appName)
                    .setMessage("Please Open the website to purchase complete issue")

                    .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // Targets Chrome's launcher activity by component name with the
                                // purchase URL as data; the catch below falls back to any activity
                                // that handles ACTION_VIEW for the URL.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setData(Uri.parse(purchaseUrl));
                                startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                // Chrome is probably not installed
                                // Try with the default browser
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseUrl));
                                startActivity(intent);
                            }


                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        });


        prevIssueContainer.setVisibility(View.GONE);
        clipsContainer.setVisibility(View.GONE);

        // Shared loading dialog that the user can cancel; setVolumeData and loadVolumeData show
        // it, setupContent and the push callbacks dismiss it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        screenMetrics = Helper.getDisplayMetrics(this);
        // Three items per row after 110 px of padding: a 1080 px wide screen gives (1080 - 110) /
        // 3 = 323 px per item.
        int width = (screenMetrics.widthPixels - 110) / 3;
        itemWidth = defaultItemWidth = width;
        // Starting column count from the pixel width; onProgressUpdate and loadVolumesForTitle
        // later recompute it with getColumnCount.
        columnCount = Helper.getColumnCountForWidth(screenMetrics.widthPixels);
        readButton.setRadius(4);
        readButton.setBorderWidth(4);
        readButton.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));

        loadMoreClipsButton.setRadius(4);
        loadMoreClipsButton.setBorderWidth(4);
        loadMoreClipsButton.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));

        loadMoreButton.setRadius(4);
        loadMoreButton.setBorderWidth(4);
        loadMoreButton.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));

        subscribeButton.setRadius(4);
        subscribeButton.setBorderWidth(4);
        subscribeButton.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));

        readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        loadMoreClipsButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        loadMoreButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        subscribeButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));

        subscribeButtonsLayout = (LinearLayout) findViewById(R.id.ll_subbtns);
        publicationParentLayout = (LinearLayout) findViewById(R.id.publicationParentLL);
        addToCartLayout = (LinearLayout) findViewById(R.id.ll_addtocart);

        singleIssueButton = (Button) findViewById(R.id.single_issue);
        oneMonthButton = (Button) findViewById(R.id.onemonth_sub);
        threeMonthButton = (Button) findViewById(R.id.threemonth_sub);
        sixMonthButton = (Button) findViewById(R.id.sixmonth_sub);
        yearButton = (Button) findViewById(R.id.year_sub);
        addToCartButton = (Button) findViewById(R.id.addtocart);

        // The single-issue button gets the filled style to match the default subscriptionId of 1;
        // the other options and add to cart get the outline style.
        styleSubscriptionButton(singleIssueButton);
        styleButtonOutline(oneMonthButton);
        styleButtonOutline(threeMonthButton);
        styleButtonOutline(sixMonthButton);
        styleButtonOutline(yearButton);
        styleButtonOutline(addToCartButton);

        if (Helper.isNotEmpty(coverImageUrl))
            Picasso.get().load(coverImageUrl).into(latestVolumeImage);

        ReadAfterLoginConfig readAfterLoginConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.readAfterLoginConfig;
        this.readAfterLoginConfig = readAfterLoginConfig;
        // Without this config, read-after-login stays off and skipLoginConfig stays null, so the
        // read flow opens the reader without asking for login.
        if (readAfterLoginConfig != null) {
            isReadAfterLoginEnabled = readAfterLoginConfig.isStatus();
            readAfterLoginConfig.isShowRalvoTorSignupStatus();
            skipLoginConfig = readAfterLoginConfig.skipLoginConfig;
        }
        loginHelper = new UserSession(context);
    }

    /**
     * A non-empty value stored under titleId counts as subscribed, and the result is also written
     * to isSubscribedFlag. Without prefs it returns false and leaves the flag unchanged.
     */
    private boolean isSubscribedLocally() {
        if (prefs != null) {
            String tSubscription = prefs.getString(titleId, "");
            isSubscribedFlag = (tSubscription != null && (!TextUtils.isEmpty(tSubscription)));
            return isSubscribedFlag;
        }
        return false;
    }

    /**
     * Bottom banner of the screen. A fresh AdManager is created on every call and kept in
     * bannerAdManager so onPause, onResume and onDestroy reach it. The container is emptied first,
     * so a repeated call replaces the banner instead of adding a second one. With epaper ads
     * disabled a failure is tracked and nothing loads.
     */
    private void loadBannerAd() {

        if (context != null && isEpaperAdsEnabled()) {
            Logger.log(logTag + " : load_ads()");
            RelativeLayout bottomAdLayout = findViewById(R.id.r_ad);
            LinearLayout linearLayoutBottom = bottomAdLayout.findViewById(R.id.linearLayout);
            linearLayoutBottom.removeAllViews();
            bannerAdManager = new AdManager(linearLayoutBottom, (Activity) context, true, "Banner - bottom", false);
            bannerAdManager.loadBannerAd();
        } else {
            AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner - bottom", "epaper_config_disable", "banner_ad_failure");
        }
    }

    /**
     * The app ads config, its epaper ads config and that config's status flag must all be present
     * and true.
     */
    private boolean isEpaperAdsEnabled() {
        AppAdsConfig adsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
        return adsConfig != null && adsConfig.epaperAdsConfig != null && adsConfig.epaperAdsConfig.status;
    }

    /**
     * Last slot of the ad chain that starts in loadTopAd, placed above the recent clips. It loads
     * with no load listener, so nothing follows it.
     */
    final void loadRecentClipsAd() {

        try {
            // The config is taken from programmaticAdsConfig once and then reused on later calls.
            if (recentClipsAdConfig == null && programmaticAdsConfig != null) {
                recentClipsAdConfig = programmaticAdsConfig.recentClipsAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "config_in_catch_block", "banner_ad_failure");
        }

        if (this.context != null && isEpaperAdsEnabled()) {
            RelativeLayout recentClipsAdLayout = findViewById(R.id.r_ad_recent_clips);
            // Hidden first and made visible only when an enabled config has an ad unit id, so a
            // slot with no ad takes no space.
            recentClipsAdLayout.setVisibility(View.GONE);
            LinearLayout linearLayoutRecentClips = recentClipsAdLayout.findViewById(R.id.linearLayoutRecentClips);
            if (recentClipsAdConfig != null && recentClipsAdConfig.isEnable()) {
                if (!TextUtils.isEmpty(recentClipsAdConfig.getAdUnitID())) {
                    recentClipsAdLayout.setVisibility(View.VISIBLE);
                    linearLayoutRecentClips.removeAllViews();
                    // Width and height are numeric strings in the config: 300 and 250 give
                    // AdSize(300, 250), and a non-numeric value throws NumberFormatException here.
                    AdSize adSize = new AdSize(Integer.parseInt(recentClipsAdConfig.getWidth()), Integer.parseInt(recentClipsAdConfig.getHeight()));
                    ((Activity) context).runOnUiThread(() -> {
                        // adManager is created in onCreate before loadTopAd starts the chain; the
                        // returned view is kept for pause, resume and destroy.
                        if (adManager != null) {
                            recentClipsAdView = adManager.loadAd(adSize, recentClipsAdConfig.getAdUnitID(), recentClipsAdConfig.getPubmaticAdUnitID(), null, false, true, "Banner- above RecentClips", linearLayoutRecentClips, null, recentClipsAdConfig.getAdType());
                        }
                    });
                } else {
                    AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "ad_unit_id_empty", "banner_ad_failure");
                }
            }
        } else {
            AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "epaper_config_disable", "banner_ad_failure");
        }
    }

    /**
     * Middle slot of the ad chain, above the previous issues. A config error, a disabled or
     * missing config or an empty unit id moves on to loadRecentClipsAd at once. A successful start
     * hands a RecentIssuesAdLoadListener bound to this activity to the ad manager instead. With
     * epaper ads off entirely, the chain stops here with a tracked failure.
     */
    final void loadRecentIssuesAd() {

        try {
            if (recentIssueAdConfig == null && programmaticAdsConfig != null) {
                recentIssueAdConfig = programmaticAdsConfig.recentIssueAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadRecentClipsAd();
            AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "config_in_catch_block", "banner_ad_failure");
        }

        if (this.context != null && isEpaperAdsEnabled()) {
            RelativeLayout recentIssueAdLayout = findViewById(R.id.r_ad_recent_issues);
            recentIssueAdLayout.setVisibility(View.GONE);
            LinearLayout linearLayoutRecentIssue = recentIssueAdLayout.findViewById(R.id.linearLayoutRecentIssues);
            if (recentIssueAdConfig != null && recentIssueAdConfig.isEnable()) {
                if (TextUtils.isEmpty(recentIssueAdConfig.getAdUnitID())) {
                    AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "ad_unit_id_empty", "banner_ad_failure");
                    loadRecentClipsAd();
                } else {
                    linearLayoutRecentIssue.removeAllViews();
                    recentIssueAdLayout.setVisibility(View.VISIBLE);
                    AdSize adSize = new AdSize(Integer.parseInt(recentIssueAdConfig.getWidth()), Integer.parseInt(recentIssueAdConfig.getHeight()));
                    ((Activity) context).runOnUiThread(() -> {
                        if (adManager != null) {
                            recentIssueAdView = adManager.loadAd(adSize, recentIssueAdConfig.getAdUnitID(), recentIssueAdConfig.getPubmaticAdUnitID(), null, false, true, "Banner- above RecentIssues", linearLayoutRecentIssue, new RecentIssuesAdLoadListener(this), recentIssueAdConfig.getAdType());
                        }
                    });
                }
            } else {
                loadRecentClipsAd();
            }
        } else {
            AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "epaper_config_disable", "banner_ad_failure");
        }
    }

    /**
     * First slot of the ad chain, at the top of the screen; onCreate starts it. A missing,
     * disabled or unit-less config moves straight to loadRecentIssuesAd, and a successful start
     * passes a TopAdLoadListener bound to this activity. Disabled epaper ads end the chain with a
     * tracked failure.
     */
    private void loadTopAd() {
        try {
            if (topAdConfig == null && programmaticAdsConfig != null) {
                topAdConfig = programmaticAdsConfig.topAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadRecentIssuesAd();
            AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "config_in_catch_block", "banner_ad_failure");
        }
        if (this.context != null && isEpaperAdsEnabled()) {
            RelativeLayout topAdLayout = findViewById(R.id.r_ad_top);
            topAdLayout.setVisibility(View.GONE);
            LinearLayout linearLayoutTop = topAdLayout.findViewById(R.id.linearLayoutTop);
            if (topAdConfig != null && topAdConfig.isEnable()) {
                if (!TextUtils.isEmpty(topAdConfig.getAdUnitID())) {
                    topAdLayout.setVisibility(View.VISIBLE);
                    linearLayoutTop.removeAllViews();
                    // Same numeric-string rule as the other slots: width 320 and height 50 give a
                    // 320 by 50 banner.
                    AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
                    ((Activity) context).runOnUiThread(() -> {
                        if (adManager != null) {
                            topAdView = adManager.loadAd(adSize, topAdConfig.getAdUnitID(), topAdConfig.getPubmaticAdUnitID(), null, false, true, "Banner-top-epaper-detail", linearLayoutTop, new TopAdLoadListener(this), topAdConfig.getAdType());
                        }
                    });
                } else {
                    AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "ad_unit_id_empty", "banner_ad_failure");
                    loadRecentIssuesAd();
                }
            } else {
                loadRecentIssuesAd();
            }
        } else {
            AnalyticsTracker.getInstance(context).trackAdFailure("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "epaper_config_disable", "banner_ad_failure");
        }
    }

    /**
     * Binds up to six clips: 10 clips show clips 0 to 5, and 4 clips show all four. Because
     * displayedClips is a prefix of clips, a tapped grid position is also the right index into the
     * full list sent to the gallery.
     */
    private void setupClipsGrid(int gridCount) {
        displayedClips = new ArrayList<Clip>();
        for (int i = 0; i < clips.size(); i++) {
            if (i < 6)
                displayedClips.add(clips.get(i));
            else
                break;
        }

        recentClipGridView.setAdapter(new ClipGridAdapter(TitleDescriptionActivity.this, R.layout.recent_item, displayedClips));
        recentClipGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ClipGalleryActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("cliplist", TitleDescriptionActivity.this.clips);
                startActivity(intent);
            }
        });

        clipsContainer.setVisibility(View.VISIBLE);

        // A paid volume hides the whole clips section again, even though it was just made visible;
        // free volumes keep it.
        if (volumePrice > 0.0) {
            recentClipGridView.setVisibility(View.GONE);
            clipsContainer.setVisibility(View.GONE);
        } else {
            recentClipGridView.setVisibility(View.VISIBLE);
            clipsContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Always binds recentIssues, which loadVolumesForTitle fills with every volume after the
     * first, and the previous-issues load replaces with the issues it fetched. The container
     * shows only when that list is non-empty.
     */
    private void setupPrevIssueGrid(int gridCount) {
        VolumeGridAdapter adapter = new VolumeGridAdapter(TitleDescriptionActivity.this, R.layout.recent_item, recentIssues);
        prevIssueGridView.setAdapter(adapter);
        prevIssueGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, VolumeDescriptionActivity.class);
                intent.putExtra("productObj", recentIssues.get(position));
                intent.putExtra("category", category);
                intent.putExtra("language", language);
                intent.putExtra("type", type);
                intent.putExtra("title", titleName);
                intent.putExtra("title_id", titleId);
                startActivity(intent);
            }
        });
        if (recentIssues != null && recentIssues.size() > 0)
            prevIssueContainer.setVisibility(View.VISIBLE);
        else
            prevIssueContainer.setVisibility(View.GONE);
    }

    /**
     * Runs from every setVolumeData call. Each run rebuilds the URLs and the cover listener,
     * restarts both loads and fetches the active subscription again.
     */
    @SuppressLint("NewApi")
    private void setupContent() {
        // Both loads ask for page 1 with 20 records; titleId 42 gives ALL_ISSUE_URL followed by
        // 42/page/1/record/20.
        allIssuesUrl = AppConfiguration.ALL_ISSUE_URL + titleId + "/page/1/record/20";
        clipsUrl = AppConfiguration.SINGLE_TITLE_CLIPS_URL + titleId + "/page/1/record/20";
        if (description != null && !description.equalsIgnoreCase(""))
            titleDateText.setText(description);
        else
            titleDateText.setVisibility(View.GONE);
        // String.replace removes every occurrence of the configured prefix and suffix text,
        // wherever it appears in the name.
        String sTitleName = titleName.replace(AppConfiguration.getInstance(this).prefixStringToRemove, "");
        sTitleName = sTitleName.replace(AppConfiguration.getInstance(this).sufixStringToRemove, "");
        publisherText.setText(sTitleName);

        if (coverImageUrl != null && !TextUtils.isEmpty(coverImageUrl)) {
            Picasso.get().load(coverImageUrl).error(R.drawable.placeholder_default_image).placeholder(R.drawable.placeholder_default_image).into(latestVolumeImage);
        }

        //Volume Description click
        latestVolumeImage.setOnClickListener(v -> {
            String sessionKey = TitleDescriptionActivity.this.sessionKey;
            Logger.debug("LOG_TAG", "sessionKey present: " + (sessionKey != null));
            // For a priced volume the cover opens the reader only after a confirmed purchase;
            // otherwise it stops after the optional toast. As with the Read button, every case that
            // needs no login or registration opens the reader.
            if (sessionKey == null && volumePrice > 0.0) {
                Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
            }
            if (volumePrice > 0.0 && !isVolumePurchased)
                return;
            Logger.debug("LOG_TAG", "sessionKey present: " + (sessionKey != null));

            if (!Helper.isNotEmpty(sessionKey) && isReadAfterLoginEnabled) {
                if (canSkipLogin) {
                    openReader();
                } else {
                    AnalyticsTracker.getInstance(context).trackLoginEvent("login_opened");
                    openSsoLogin();
                }
            } else if (Helper.isNotEmpty(sessionKey) && isReadAfterLoginEnabled && !Helper.getBooleanPreference(context, "USER_DATA", "USER_CUSTOM_PROFILE", false)) {
                checkUserRegistration(sessionKey);
            } else if (sessionKey == null && volumePrice > 0.0) {
                openReader();
            } else {
                openReader();
            }
        });


        // Two tasks are needed because an AsyncTask instance runs once. AsyncTask.execute queues
        // them on the shared serial executor, so the previous-issues fetch runs before the clips
        // request is made.
        loadTask = new LoadTask();
        loadTask.execute("PrevIssue");
        loadTask = new LoadTask();
        loadTask.execute("Clips");
        fetchActiveSubscription();
        Logger.log(logTag + " : loadNextScreen ends ");
        // Dismisses the loading dialog as soon as the loads are started, not when they finish.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called after the SSO screen returns a real login. It refreshes sessionKey and marks
     * isAwaitingLogin, so refreshReadStatus(true) can resume a pending cart or digicase purchase.
     * It then reloads the active subscription and, with read-after-login on, checks registration,
     * which can open the reader or the profile form.
     */
    private void onLoginSuccess() {
        if (loginHelper != null && loginHelper.isLoggedIn()) {
            AnalyticsTracker.getInstance(context).trackLoginEvent("login_success");
            this.sessionKey = loginHelper.getSessionKey();
        }
        isAwaitingLogin = true;
        fetchActiveSubscription();
        refreshReadStatus(true);
        if (isReadAfterLoginEnabled)
            checkUserRegistration(sessionKey);
    }

    /**
     * The empty-offers message appears only when the volume is not owned and multi-currency
     * digicases are enabled; otherwise both the list and the message are hidden.
     */
    private void hideDigicase() {
        Logger.debug(logTag, "digicase hide and  no digicase error case");
        digicaseRecyclerView.setVisibility(View.GONE);
        if (!isDigicasePurchased && (AppConfiguration.getInstance(context).platFormConfig != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase() != null
                && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase().isMultiCurrencyDigiCaseEnabled())
        ) {


            noDigicaseText.setVisibility(View.VISIBLE);
        } else {

            noDigicaseText.setVisibility(View.GONE);
        }
    }

    /**
     * titleId 42 gives ralvotor-titleid-42; updateSubscriptionState compares push channel names
     * against this.
     */
    private String getChannelKey() {
        return "ralvotor-titleid-" + titleId;
    }

    /**
     * Asks the server whether the logged-in user has filled the custom profile for the configured
     * nick. A true answer is saved under USER_DATA / USER_CUSTOM_PROFILE, which makes later Read
     * taps skip this check, and opens the reader. A false answer opens CustomFormActivity with
     * request code 1234. Failed responses and network errors are only logged and leave the reader
     * closed.
     */
    private void checkUserRegistration(String sessionKey) {
        String url = AppConfiguration.BUILD_BASED_BASE_API + "v1/customuserprofile/checkregistration/session_key/" + sessionKey
                + "/nick/" + AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.getNick();
        VolleyRequestManager.getInstance(context).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.debug(logTag, "response: " + response);
                if (response.optBoolean("status")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        boolean registered = data.optBoolean("registered");
                        Helper.saveBooleanPreference(context, "USER_DATA", "USER_CUSTOM_PROFILE", registered);
                        if (registered) {
                            openReader();
                        } else {
                            startActivityForResult(new Intent(context, CustomFormActivity.class), 1234);
                        }
                    }
                } else {
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        error.optInt("code");
                        String message = error.optString("message");
                        Logger.debug(logTag, message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(logTag, error.getLocalizedMessage());
            }
        }, false, false);
    }

    /**
     * channelList is the topic name returned by the save-title request, and the channel pairs it
     * with the value stored under that name. The progress dialog is dismissed on either outcome
     * only when showDialog is set: the subscribe button sets it, and the automatic subscription in
     * openReader does not.
     */
    private void subscribeToTopic(String titleId, String channelList, boolean showDialog) {
        PushActorTitle pushManager = PushActorTitle.getInstance(context);
        if (pushManager != null) {
            final PushChannels channel = new PushChannels(channelList, prefs.getString(channelList, ""));
            pushManager.subscribe(channel, titleId, new PushActorTitle.SubscribeListener() {
                @Override
                public void onSubscribed() {
                    updateSubscriptionState(channel);
                    Logger.debug(logTag, "subscribed >>" + TitleDescriptionActivity.this.titleId + " snstopic- " + channel.getName());
                    if (showDialog && progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onError() {
                    if (showDialog && progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns 0.0 whenever there is no usable price: no priceDetails, unparseable JSON, a missing
     * key, the text null, the text 0.00 or a non-numeric string. Example: with
     * {"issue":"15.00","months_1":"null"}, issue gives 15.0 and months_1 gives 0.0.
     * showSubscriptionButtons shows an option only when its price is above zero.
     */
    public double getDigicasePrice(String duration) {
        double price = 0.0;
        try {
            if (priceDetails == null) {
                return price;
            }
            JSONObject priceJson = new JSONObject(priceDetails);
            try {
                String priceString = priceJson.getString(duration);

                if (priceString == null || priceString.equalsIgnoreCase("null") || priceString.equalsIgnoreCase("0.00"))
                    return price;

                try {
                    price = Double.parseDouble(priceString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Public with a View parameter, the signature a layout onClick attribute needs. Opens the full
     * volume list for this title with the same category, language, type and title extras the grid
     * items pass.
     */
    public void btn_loadmoreClick(View v) {
        Intent in = new Intent(activity, VolumeListActivity.class);
        in.putExtra("title_id", titleId);
        in.putExtra("category", category);
        in.putExtra("language", language);
        in.putExtra("type", type);
        in.putExtra("title", titleName);
        activity.startActivity(in);
    }

    /**
     * Opens the full clips list, passing the title with the same prefix and suffix removal that
     * setupContent applies to the header.
     */
    public void btn_loadmoreclipsClick(View v) {
        Intent in = new Intent(activity, ClipsListActivity.class);
        in.putExtra("title_id", titleId);
        String sTitleName = titleName.replace(AppConfiguration.getInstance(this).prefixStringToRemove, "");
        sTitleName = sTitleName.replace(AppConfiguration.getInstance(this).sufixStringToRemove, "");
        in.putExtra("title", sTitleName);
        activity.startActivity(in);

    }

    /**
     * Rebuilds the previous-issues grid for the new configuration through detectOrientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log(logTag + " : onConfigurationChanged");
        detectOrientation();
    }

    /**
     * Locks the screen to portrait, opens the push preferences, builds the views, starts the
     * volume load and checks login skipping before setting up ads. Only the top slot is loaded
     * directly; the other two slots follow through the fallback chain, and the bottom banner is
     * loaded separately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.title_description);
        context = this;
        Logger.debug(logTag, "oncreate()");
        prefs = getSharedPreferences(PushActorTitle.class.getName(), Context.MODE_PRIVATE);
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Order matters: initViews creates progressDialog, finds the views that loadVolumeData and
        // setupContent (run by setVolumeData) use, and sets readAfterLoginConfig, which
        // checkSkipLogin reads.
        initViews();
        loadVolumeData();
        Logger.debug("LOG_TAG", Helper.getBooleanPreference(context, "skip_login_pref", "skip_login", false) + " skip login status");
        checkSkipLogin();

        try {
            String event = "TitleDescription : " + titleName;
            AnalyticsTracker.getInstance(context).trackScreen(event, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // platformConfig and appAdsConfig are filled once. A null appAdsConfig makes the access
        // below throw, which the catch absorbs, leaving programmaticAdsConfig null and every slot
        // without a config.
        if (platformConfig == null){
            platformConfig = AppConfiguration.getInstance().platFormConfig;
        }
        if (platformConfig!=null) {
            appAdsConfig = platformConfig.getAppAdsConfig();
        }
        if (programmaticAdsConfig == null) {
            try {
                if (appAdsConfig.epaperAdsConfig != null && appAdsConfig.epaperAdsConfig.status) {
                    programmaticAdsConfig = appAdsConfig.epaperAdsConfig.getProgrammaticAdsConfig();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Created without a container because each slot passes its own layout to loadAd. It must
        // exist before loadTopAd, whose UI-thread callbacks skip loading when it is null.
        adManager = new AdManager(null, (Activity) context, true, false);

        loadTopAd();
        loadBannerAd();
        Logger.debug(logTag, " case from on create" + isDigicasePurchased);
    }

    private int itemWidth, columnCount;

    /**
     * The share item's icon is a FontAwesome glyph tinted with the configured icon color and sized
     * for the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_title_description, menu);
        IconDrawable share = new IconDrawable(this,
                FontAwesomeIcons.fa_share);
        share.color(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        share.actionBarSize();
        menu.findItem(R.id.action_share).setIcon(share);
        return true;
    }

    /**
     * Releases the three slot ads and the bottom banner. When an in-app purchase was started, it
     * also ends the digicase purchase helper's client connection, before the activity is torn
     * down.
     */
    @Override
    public void onDestroy() {
        destroyAdView(topAdView);
        destroyAdView(recentIssueAdView);
        destroyAdView(recentClipsAdView);
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }
        if (digicasePurchaseHelper != null && digicasePurchaseHelper.getClient() != null) {
            digicasePurchaseHelper.getClient().endConnection();
            digicasePurchaseHelper.setClient(null);
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent intent;
        // Up navigation goes through onBackPressed, so it also opens the home screen when this
        // activity is the task root.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_settings:
                intent = new Intent(getBaseContext(), SettingsActivity.class);
                intent.putExtra("from", "E-Paper");
                startActivity(intent);
                break;

            case R.id.action_share:
                // The share link and mail text are built from the title name and id; a tracking
                // failure is caught so it cannot stop the share.
                String shareLink = ShareTextBuilder.getShareLink(titleName, titleId, activity);
                String mailContent = ShareTextBuilder.getMailContent(titleName, titleId, activity);
                Helper.shareContent(shareLink, mailContent, activity);
                try {
                    String event = "share-title : " + titleId;
                    AnalyticsTracker.getInstance(activity).trackShareEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only Google AdView slot views are paused here, along with the bottom banner manager; other
     * banner types are not paused.
     */
    @Override
    protected void onPause() {
        if (topAdView != null && topAdView instanceof AdView) {
            ((AdView) topAdView).pause();
        }
        if (recentIssueAdView != null && recentIssueAdView instanceof AdView) {
            ((AdView) recentIssueAdView).pause();
        }
        if (recentClipsAdView != null && recentClipsAdView instanceof AdView) {
            ((AdView) recentClipsAdView).pause();
        }
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }
        super.onPause();
    }

    /**
     * Request code 112 is the one requestStoragePermission uses. A denied or cancelled request,
     * which gives empty results, shows a long toast and nothing else.
     */
    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permissions, grantResults);
        switch (requestcode) {
            case 112:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Returning to this screen re-checks ownership of the volume with fromLogin false, so no
     * pending purchase resumes from here; the check is skipped while isDigicaseCheckout is set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isDigicaseCheckout)
            refreshReadStatus(false);
    }

    /**
     * Re-reads the session each time the screen returns, so a login done elsewhere is picked up.
     * The subscribe toggle shows only when push is supported and enabled, the volume is free, the
     * type is newspaper or magazine, and the volume is priced with title type free. When the
     * screen was opened by title id only, type is still empty on the first resume, so the toggle
     * stays hidden.
     */
    @Override
    public void onResume() {
        Logger.log(logTag + " : onResume()");
        super.onResume();
        if (loginHelper != null) {
            sessionKey = loginHelper.getSessionKey();
        }
        saveTitleApiUrl = AppConfiguration.SAVE_TITLE_FOR_SUBSCRIBE_API;
        if (Helper.isPushSupported() && volumePrice <= 0 && (type.equalsIgnoreCase("newspaper") || type.equalsIgnoreCase("magazine")) && AppConfiguration.getInstance(this).isPushNotificationEnabled()) {
            if (isPricedVolume && Helper.isNotEmpty(titleType) && titleType.equalsIgnoreCase("free")) {
                subscribeLayout.setVisibility(View.VISIBLE);
                isSubscribedLocally();
                updateSubscribeButton(isSubscribedFlag);
            } else {
                subscribeLayout.setVisibility(View.GONE);
            }
        } else {
            subscribeLayout.setVisibility(View.GONE);
        }
        resumeAds();
    }

    /**
     * Mirrors onPause: the Google AdView slots and the bottom banner manager are resumed.
     */
    private void resumeAds() {
        if (topAdView != null && topAdView instanceof AdView) {
            ((AdView) topAdView).resume();
        }
        if (recentIssueAdView != null && recentIssueAdView instanceof AdView) {
            ((AdView) recentIssueAdView).resume();
        }
        if (recentClipsAdView != null && recentClipsAdView instanceof AdView) {
            ((AdView) recentClipsAdView).resume();
        }
        if (bannerAdManager != null)
            bannerAdManager.resume();
    }

    /**
     * MvpView callback; it asks for WRITE_EXTERNAL_STORAGE with request code 112, which
     * onRequestPermissionsResult handles.
     */
    @Override
    public void onStoragePermissionNeeded() {
        requestStoragePermission();
    }

    private void requestStoragePermission() {

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
    }

    /**
     * Checks connectivity first, so the checkout screen is not opened offline.
     */
    public void openCart() {
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity, CheckoutActivity.class);
        startActivity(intent);
    }



    /**
     * Runs one of two content loads, named by its first argument as PrevIssue or Clips, and hands
     * results to the main thread through publishProgress; onProgressUpdate rebinds the matching
     * grid. It returns null, and its pre- and post-execute hooks are empty.
     */
    private class LoadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... data) {
            Logger.log(logTag + " : doInBackground starts");
            Logger.log(logTag + " : doInBackground prevIssueurl "+allIssuesUrl);
            // PrevIssue calls VolumeFetcher.getVolumes on the background thread, stores the result
            // in prevIssueList and then publishes showPrevIssue.
            if (data[0].equals("PrevIssue")) {
                prevIssueFetcher=new VolumeFetcher(getApplicationContext(),allIssuesUrl);
               prevIssueList=prevIssueFetcher.getVolumes();
                publishProgress("showPrevIssue");
            } else if (data[0].equals("Clips")) {
                // Clips goes through Volley, whose listener runs later; it clears and refills
                // clips from data.clips and publishes showClips.
                VolleyRequestManager.getInstance(activity).get(clipsUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any parse failure lands in the empty catch, so no showClips is
                            // published and the grid keeps its earlier content; a status of false
                            // publishes nothing either.
                            Boolean status = response.getBoolean("status");
                            if (status) {
                                JSONObject jsentry = response.getJSONObject("data");
                                JSONArray jsclips = jsentry.getJSONArray("clips");
                                clips.clear();
                                for (int i = 0; i < jsclips.length(); i++) {
                                    JSONObject jsclip = jsclips.getJSONObject(i);
                                    Clip clip = new Clip(jsclip);
                                    clips.add(clip);
                                }
                                publishProgress("showClips");

                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, true, false);
            }

            return null;
        }


        /**
         * Runs on the main thread for each published step. The column count is recomputed first.
         * An empty result shows the no-network toast when offline and otherwise leaves the grid
         * untouched.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            DisplayMetrics metrics=Helper.getDisplayMetrics(activity);
            screenWidth=metrics.widthPixels;
            columnCount=Helper.getColumnCount(context);
            if (values[0].equals("showPrevIssue")) {

                if (prevIssueList.size() > 0) {
                    recentIssues = prevIssueList;
                    setupPrevIssueGrid(columnCount);
                } else {
                    if(!Helper.isNetworkAvailable(activity))
                        Toast.makeText(activity,AppConfiguration.getInstance(TitleDescriptionActivity.this).NO_NETWORK_TOAST,
                                Toast.LENGTH_SHORT).show();
                }

            }
            else if (values[0].equals("showClips")) {
                if (clips.size() > 0) {
                    setupClipsGrid(columnCount);
                } else {
                    if(!Helper.isNetworkAvailable(activity))
                        Toast.makeText(activity,AppConfiguration.getInstance(TitleDescriptionActivity.this).NO_NETWORK_TOAST,
                                Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }


    /**
     * Shared click handler for the subscribe toggle, the five price options and add to cart.
     */
    public void onClick(View view) {

        if (view == this.subscribeButton) {
            try {
                String event;
                if (isSubscribedFlag)
                    event = "unsubscribe-title : " + titleId;
                else
                    event = "subscribe-title : " + titleId;
                if (Helper.isNetworkAvailable(this)) {
                    AnalyticsTracker.getInstance(activity).trackSubscriptionEvent(event);

                    // The current flag picks the action. The dialog shown here is dismissed by the
                    // push callbacks or by the request error listener.
                    if (isSubscribedFlag) {
                        Logger.debug(logTag, "unsubscribing title >>" + this.titleId);
                        Logger.debug(logTag, "chaneel key >> " + getChannelKey());
                        progressDialog.setMessage("Unsubscribing " + this.titleName);
                        progressDialog.show();
                        unsubscribeTitle(this.titleId);
                    } else {
                        Logger.debug(logTag, "subscribing title >>" + this.titleId);
                        Logger.debug(logTag, "chaneel key >> " + getChannelKey());
                        progressDialog.setMessage("Subscribing " + this.titleName);
                        progressDialog.show();
                        subscribeTitle(saveTitleApiUrl, this.titleId, true);
                    }


                } else {
                    Helper.showToast(context, "   Internet Connection is not available   ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any price option first resets all five to the outline style, and the tapped one then
        // gets the filled style, so exactly one shows as selected.
        if (view == singleIssueButton || view == threeMonthButton || view == sixMonthButton || view == yearButton || view == oneMonthButton) {
            styleButtonOutline(singleIssueButton);
            styleButtonOutline(oneMonthButton);
            styleButtonOutline(threeMonthButton);
            styleButtonOutline(sixMonthButton);
            styleButtonOutline(yearButton);
        }
        // Price option to subscription_id: single issue 1, one month 5, three months 2, six months
        // 3, twelve months 4.
        if (view == singleIssueButton) {
            styleSubscriptionButton(singleIssueButton);
            subscriptionId = 1;
        } else if (view == oneMonthButton) {
            styleSubscriptionButton(oneMonthButton);
            subscriptionId = 5;
        } else if (view == threeMonthButton) {
            styleSubscriptionButton(threeMonthButton);
            subscriptionId = 2;
        } else if (view == sixMonthButton) {
            styleSubscriptionButton(sixMonthButton);
            subscriptionId = 3;
        } else if (view == yearButton) {
            styleSubscriptionButton(yearButton);
            subscriptionId = 4;
        }

        if (view == addToCartButton) {
            onAddToCartClicked();
        }


    }

    /**
     * Read or Preview button, checked in order. Without a session and with read-after-login on, it
     * opens the reader when skipping is allowed and the login screen otherwise. With a session,
     * read-after-login on and no stored profile flag, it runs checkUserRegistration. Every other
     * case opens the reader. Example: read-after-login off, no session and a price of 10 shows the
     * login toast and opens the reader, in preview mode when refreshReadStatus set it.
     */
    public void onClickRead(View view) {
        String sessionKey = TitleDescriptionActivity.this.sessionKey;
        Logger.debug("LOG_TAG", "sessionKey present: " + (sessionKey != null));
        if (!Helper.isNotEmpty(sessionKey) && isReadAfterLoginEnabled) {
            if (canSkipLogin) {
                openReader();
            } else {
                AnalyticsTracker.getInstance(context).trackLoginEvent("login_opened");
                openSsoLogin();
            }
        } else if (Helper.isNotEmpty(sessionKey) && isReadAfterLoginEnabled && !Helper.getBooleanPreference(context, "USER_DATA", "USER_CUSTOM_PROFILE", false)) {
            checkUserRegistration(sessionKey);
        } else if (sessionKey == null && volumePrice > 0.0) {
            Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
            openReader();
        } else {
            openReader();
        }
    }

    /**
     * Prepares ViewerManager for this volume and opens it. Volume reads are tracked only with SSO
     * enabled, read tracking on and a logged-in user with a session key. The viewer gets the
     * session or has it cleared, clips follow the paid or free setting, and the viewer library is
     * initialised when no configuration exists yet.
     */
    private void openReader() {
        if (AppConfiguration.getInstance().design.getSsoLogin() != null
                && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()
                && AppConfiguration.getInstance().design.getSsoLogin().isTrackVolumeReadAfterLogin()
                && loginHelper != null && loginHelper.isLoggedIn() && Helper.isNotEmpty(loginHelper.getSessionKey())) {
            Logger.info("track_login", " tracking");
            VolumeReadTracker.getInstance(context.getApplicationContext()).trackVolumeRead(titleId, volumeId);
        } else {
            Logger.info("track_login", "not tracking");
        }
        if (Helper.isNotEmpty(sessionKey))
            ViewerManager.getInstance().setSessionKey(context,sessionKey);
        else
            ViewerManager.getInstance().clearSession(context);

        if (volumePrice > 0.0)
            ViewerManager.getInstance().setClipEnabled(AppConfiguration.getInstance(context).platFormConfig.isShouldEnableClipInViewer());
        else
            ViewerManager.getInstance().setClipEnabled(AppConfiguration.getInstance(context).platFormConfig.isShouldEnableClipInViewerForFreeVolume());

        try {
            ViewerManager.getInstance();
            if (ViewerManager.getConfiguration() == null) {
                Helper.initViewerLibrary(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewerManager.getInstance().setHdEpaper(AppConfiguration.getInstance(context).platFormConfig.isHdEpaper);
        ViewerManager.getInstance().openVolume(context, "pdf", volumeId, isPreviewMode);
        // After opening, a full read of a title with no stored push subscription subscribes it
        // when the platform says titles should be subscribed; showDialog is false because no
        // dialog is shown for this.
        if (AppConfiguration.getInstance(context).platFormConfig.shouldSubscribeTitle() && !isPreviewMode && !isSubscribedLocally()) {
            Logger.debug(logTag, "subscribing title >>" + this.titleId);
            Logger.debug(logTag, "chaneel key >> " + getChannelKey());
            String event = "subscribe-title : " + titleId;
            AnalyticsTracker.getInstance(activity).trackSubscriptionEvent(event);
            subscribeTitle(saveTitleApiUrl, this.titleId, false);
        }
    }

    /**
     * Opens the SSO screen in sign-up mode for this title; its result returns in onActivityResult
     * as request code 1112.
     */
    private void openSsoLogin() {
        isDigicaseCheckout = false;
        Intent intent = new Intent(getBaseContext(), SsoLoginActivity.class);
        intent.putExtra("screen_open", "signUp");
        intent.putExtra("from", "epaper");
        intent.putExtra("title_id", titleId);
        startActivityForResult(intent, 1112);
    }

    /**
     * Null or empty arrays give an empty list. Order is kept, so index 0 is the volume
     * loadVolumesForTitle shows.
     */
    private ArrayList<Volume> parseVolumes(JSONArray array) {
        ArrayList<Volume> volumeList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                volumeList.add(new Volume(jsonObject));
            }
        }
        return volumeList;
    }

    /**
     * Decides between Read and Preview. With a session and a paid volume it asks the user shelf
     * whether the volume is owned, hiding the buttons behind a progress bar meanwhile; otherwise
     * it decides from the price alone. Both paths end in updateDigicaseSection, including the
     * error and exception paths through showDigicaseFallback. fromLogin is true only from
     * onLoginSuccess, and it lets a pending purchase resume.
     */
    private void refreshReadStatus(boolean fromLogin) {
        String sessionKey = this.sessionKey;
        setButtonWidth(buttonsLayout);
        Logger.info(logTag, "in read status method");
        if (Helper.isNotEmpty(sessionKey) && volumePrice > 0) {
            purchasedProgressBar.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
            // Example: session key K and volume 7 give userShelfApi followed by
            // session_key/K/vol_id/7.
            String url = AppConfiguration.userShelfApi + "session_key/" + sessionKey + "/vol_id/" + volumeId;
            VolleyRequestManager.getInstance(context).get(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Logger.debug(logTag, "" + response);
                        if (response.optBoolean("status")) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                // Missing data leaves isVolumePurchased at its previous value.
                                isVolumePurchased = data.optBoolean("result");
                            }
                            // When the volume is not owned, the screen enters preview mode and the
                            // title's push subscription is dropped quietly. Unless digicases are
                            // disabled, the price buttons appear, and a login that was waiting for
                            // this answer resumes digicase checkout or add to cart.
                            if (volumePrice > 0.0 && !isVolumePurchased) {
                                readButton.setText("Preview");
                                isPreviewMode = true;
                                unsubscribeFromTopic(titleId);
                                buyButton.setVisibility(View.GONE);
                                if (!isDigicaseDisabled) {
                                    showSubscriptionButtons();
                                    if (isAwaitingLogin && fromLogin) {
                                        if (isDigicaseCheckout) {
                                            openDigicaseCheckout(selectedDigicase);
                                        } else {
                                            addToCart();
                                        }
                                    }
                                }
                            } else {
                                // Owned: hides the purchase options, switches to full reading and
                                // tells the digicase adapter the volume is owned.
                                subscribeButtonsLayout.setVisibility(View.GONE);
                                publicationParentLayout.setVisibility(View.GONE);
                                readButton.setText("Read");
                                isPreviewMode = false;
                                isDigicasePurchased = true;
                                if (digicaseAdapter != null) {
                                    digicaseAdapter.setVolumePurchased(true);
                                }
                                buyButton.setVisibility(View.GONE);

                            }
                            setButtonWidth(buttonsLayout);
                            purchasedProgressBar.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                            Logger.debug(logTag, " case from read button" + isDigicasePurchased);


                        } else {
                            // A false status keeps the previous mode and only restores the
                            // buttons.
                            setButtonWidth(buttonsLayout);
                            purchasedProgressBar.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                        }
                        Logger.debug(logTag, "digicase call from read api volley success");
                        updateDigicaseSection();
                    } catch (Exception e) {
                        Logger.debug(logTag, "digicase call from read exception volley success");
                        showDigicaseFallback();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug(logTag, "digicase call from read api volley error");
                    showDigicaseFallback();
                }
            }, true, false);

        } else {
            // No session or a free volume means no request, so a logged-out reader of a paid
            // volume gets Preview and the price buttons.
            setButtonWidth(buttonsLayout);
            Logger.debug(logTag, "digicase call when not login");
            updateDigicaseSection();
            if (volumePrice > 0.0) {
                readButton.setText("Preview");
                isPreviewMode = true;
                buyButton.setVisibility(View.GONE);
                if (!isDigicaseDisabled) {
                    showSubscriptionButtons();
                }
            } else {
                readButton.setText("Read");
                isPreviewMode = false;
                buyButton.setVisibility(View.GONE);
            }
        }
    }

    private void showDigicaseFallback() {
        updateDigicaseSection();
        setButtonWidth(buttonsLayout);
        purchasedProgressBar.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Filled style for the selected option. A white toolbar, compared case-insensitively with
     * #ffffff, fills the button with the icon color and uses white text. Any other toolbar color
     * fills with that color and uses the icon color for text. The stroke is transparent.
     */
    private void styleSubscriptionButton(Button button) {
        String toolbarColor = AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor;
        String buttonTextColor = "#ffffff";
        String buttonColor;
        if (toolbarColor.equalsIgnoreCase("#ffffff")) {
            buttonColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
        } else {
            buttonColor = AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor;
            buttonTextColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
        }
        int parsedButtonColor = Color.parseColor(buttonColor);
        GradientDrawable gd = new GradientDrawable();
        button.setTextColor(Color.parseColor(buttonTextColor));
        gd.setColor(parsedButtonColor);
        // Default Corner radius
        gd.setCornerRadius(10);
        // Default Stroke width and color
        gd.setStroke(4, Color.TRANSPARENT);

        button.setBackground(gd);
    }

    /**
     * Single issue and add to cart always become visible. The period buttons become visible only
     * when their price is above zero, and nothing here hides them, so a button shown earlier stays
     * shown. Prices print as doubles with a fixed INR label: a months_1 value of 99 gives 1 month,
     * a line break and INR 99.0.
     */
    private void showSubscriptionButtons() {


        subscribeButtonsLayout.setVisibility(View.VISIBLE);

        addToCartLayout.setVisibility(View.VISIBLE);

        addToCartButton.setVisibility(View.VISIBLE);
        singleIssueButton.setVisibility(View.VISIBLE);
        if (isPricedVolume) {
            singleIssuePrice = getDigicasePrice("issue");
            monthPrice = getDigicasePrice("months_1");
            threeMonthPrice = getDigicasePrice("months_3");
            sixMonthPrice = getDigicasePrice("months_6");
            yearPrice = getDigicasePrice("months_12");
            if (singleIssuePrice > 0.0) {
                singleIssueButton.setVisibility(View.VISIBLE);
                singleIssueButton.setText("Single\nIssue" + System.getProperty("line.separator") + "INR " + singleIssuePrice);
            }
            if (monthPrice > 0.0) {
                oneMonthButton.setVisibility(View.VISIBLE);
                oneMonthButton.setText("1 month" + System.getProperty("line.separator") + "INR " + monthPrice);
            }
            if (threeMonthPrice > 0.0) {
                threeMonthButton.setVisibility(View.VISIBLE);
                threeMonthButton.setText("3 months" + System.getProperty("line.separator") + "INR " + threeMonthPrice);
            }
            if (sixMonthPrice > 0.0) {
                sixMonthButton.setVisibility(View.VISIBLE);
                sixMonthButton.setText("6 months" + System.getProperty("line.separator") + "INR " + sixMonthPrice);
            }
            if (yearPrice > 0.0) {
                yearButton.setVisibility(View.VISIBLE);
                yearButton.setText("12 months" + System.getProperty("line.separator") + "INR " + yearPrice);
            }
        }


    }

    /**
     * The toggle's label and helper text follow the subscribed state.
     */
    private void updateSubscribeButton(Boolean subscribed) {
        if (subscribed) {
            subscribeButton.setText("UNSUBSCRIBE");
            subscribeText.setText("Turn off notifications");
        } else {
            subscribeButton.setText("SUBSCRIBE");
            subscribeText.setText("Get notified for upcoming issues");
        }
    }

    /**
     * Can only turn the flag on: it becomes true when the callback's channel name equals
     * getChannelKey and the channel reports subscribed. The button is redrawn either way.
     */
    private void updateSubscriptionState(PushChannels channel) {
        PushActorTitle pushManager = PushActorTitle.getInstance(context);
        if (pushManager != null) {
            Logger.log(logTag + " channels name >>>>" + channel);
            if (channel.getName().equalsIgnoreCase(getChannelKey())) {
                if (channel.isSubscribed()) {
                    isSubscribedFlag = Boolean.TRUE;
                }
            }
            updateSubscribeButton(isSubscribedFlag);
        }
    }

    /**
     * Shared FancyButton look: toolbar color fill, icon color text, grey focus color and a 4-unit
     * border.
     */
    private void styleFancyButton(FancyButton button) {
        button.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        button.setRadius(4);
        button.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        button.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        button.setBorderWidth(4);
        button.setBorderColor(ContextCompat.getColor(context, R.color.colorOnBackground));
    }

    /**
     * Copies the volume into the shared fields, then runs refreshReadStatus(false) and
     * setupContent in that order, so the read state and URLs use the new values. It can run twice
     * on one launch: once for the extra volume and again for the first volume of the title load. A
     * null volume only shows a toast.
     */
    private void setVolumeData(Volume volume) {
        Logger.debug(logTag, "setVolumeData()");
        if (volume != null) {
            parentLayout.setVisibility(View.VISIBLE);
            if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            } else {
                Logger.info("isFinishing", "yes");
            }

            isPricedVolume = volume.isPriced();
            titleId = volume.getTitleId();
            type = volume.getType();
            category = volume.getCategory();
            language = volume.getLanguage();
            titleName = volume.getTitleName();
            description = volume.getDescription();
            description = Helper.formatDate(description);
            volumeId = volume.getVolumeId();
            // The large cover is preferred; the regular cover is used when it is empty.
            if (Helper.isNotEmpty(volume.getLargeCoverUrl())) {
                coverImageUrl = volume.getLargeCoverUrl();
            } else {
                coverImageUrl = volume.getCoverUrl();
            }
            purchaseUrl = volume.getPurchaseUrl();
            priceDetails = volume.getPriceDetails();
            isDigicaseDisabled = volume.isDigicaseDisabled();
            titleType = volume.getTitleType();
            String tPrice = volume.getPrice();
            // An empty or unparseable price leaves volumePrice unchanged, which is 0 on the first
            // call.
            if (Helper.isNotEmpty(tPrice)) {
                try {
                    volumePrice = Double.parseDouble(tPrice);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // An empty digicase list does not replace an earlier one, so offers from a previous
            // volume stay.
            if (volume.getDigicases() != null && volume.getDigicases().size() > 0) {

                digicases = volume.getDigicases();
            }
            refreshReadStatus(false);
            setupContent();
            Logger.debug(logTag, " case from set volume" + isDigicasePurchased);
        } else {
            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With offers, the renewal check runs and decides whether the section shows; without offers
     * the section is hidden.
     */
    private void updateDigicaseSection() {
        if (digicases != null && digicases.size() > 0) {
            Logger.debug(logTag, " digicase checkIfSubscriptionIsGoingToExpire case" + isDigicasePurchased);
            checkExpiringDigicases();

        } else {
            Logger.debug(logTag, "digicase not available");
            hideDigicase();
        }

    }

    /**
     * Reads the skip flag and the skip time in seconds. A skip expires after 24 * 60 * 60 = 86400
     * seconds: a stored time of 1000000 and a current time of 1090000 leave a gap of 90000, so
     * skipping is off. Titles in the comma-separated no-skip list also lose it. They are matched
     * case-insensitively against untrimmed entries, so in the list 12, 34 the entry with the
     * leading space does not equal 34.
     */
    private void checkSkipLogin() {
        canSkipLogin = Helper.getBooleanPreference(context, "skip_login_pref", "skip_login", false);
        if (canSkipLogin) {
            long timeStamp = System.currentTimeMillis() / 1000;
            long lastSkipCheckTimeStamp = Helper.getLongPreference(context, "skip_login_pref", "skip_time");
            if ((timeStamp - lastSkipCheckTimeStamp) > 24 * 60 * 60) {
                canSkipLogin = false;
            }
            Logger.debug(logTag, "TitleId to match: " + this.titleId);
            if (readAfterLoginConfig != null && readAfterLoginConfig.getTitlesCanNotSkip() != null && !readAfterLoginConfig.getTitlesCanNotSkip().isEmpty()) {
                String[] titlesCanNotSkip = readAfterLoginConfig.getTitlesCanNotSkip().split(",");
                for (String titleCanNotSkip : titlesCanNotSkip) {
                    Logger.debug(logTag, titleId + " " + titleCanNotSkip);
                    if (titleCanNotSkip.equalsIgnoreCase(titleId)) {
                        canSkipLogin = false;
                    }
                }
            }
        }
    }

    /**
     * Shows the offers list. It creates the adapter on the first call and refreshes it afterwards,
     * and sets the listener again on each call. Item taps open DigicaseActivity with the offer's
     * id, currency, expiry and purchase state.
     */
    private void setupDigicaseList() {
        noDigicaseText.setVisibility(View.GONE);
        digicaseRecyclerView.setVisibility(View.VISIBLE);
        Logger.debug(logTag, "if case" + isDigicasePurchased);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        digicaseRecyclerView.setLayoutManager(linearLayoutManager);
        if (digicaseAdapter == null) {
            Logger.debug(logTag, "digicase in set adapter");
            digicaseAdapter = new DigicaseAdapter(context, digicases, coverImageUrl);
            digicaseRecyclerView.setAdapter(digicaseAdapter);
        } else {
            Logger.debug(logTag, "digicase in notify adapter");
            digicaseAdapter.notifyDataSetChanged();
        }
        digicaseAdapter.setListener(new DigicaseAdapter.Listener() {
            @Override
            public void onItemClick(int subscriptionId, DigicaseLibraryUi digicase) {
                Intent intent = new Intent(context, DigicaseActivity.class);
                intent.putExtra("digicaseId", digicase.getId());
                intent.putExtra("digicaseCurrency", digicase.getCurrency());
                intent.putExtra("isPurchased", isDigicasePurchased);
                intent.putExtra("volume_image_url", coverImageUrl);
                intent.putExtra("isAlreadyPurchasedDigicase", digicase.isAlreadyPurchased());
                intent.putExtra("isExpired", digicase.isExpired());
                intent.putExtra("volumeId", volumeId);
                startActivity(intent);
            }

            @Override
            public void onBuyClick(int subscriptionId, DigicaseLibraryUi digicase) {

                // The choice is remembered before any login, so a resumed purchase knows which
                // digicase to check out.
                isDigicaseCheckout = true;
                selectedDigicase = digicase;
                // Needs both a session and a connection; a logged-in user who is offline is sent
                // to the login screen too.
                if (Helper.isNotEmpty(sessionKey) && Helper.isNetworkAvailable(context)) {
                    // The dialog amount is the price string divided by 100, so 49900 shows as
                    // 499.0; a non-numeric price makes Float.parseFloat throw.
                    PurchaseDialog.Factory.create(new PurchaseDialog.Callback() {

                        @Override
                        public void onCheckoutSelected() {
                            openDigicaseCheckout(digicase);
                        }

                        @Override
                        public void onInAppPurchaseSelected() {
                            skipDigicasePricing = false;
                            digicasePurchaseHelper = new DigicasePurchaseHelper(context, sessionKey);
                            digicasePurchaseHelper.purchase(digicase);
                        }
                    }, Float.parseFloat(digicase.getPrice()) / 100f, digicase.getTitle(), digicase.getCurrency())
                            .show(((AppCompatActivity) context).getSupportFragmentManager(), PurchaseDialog.class.getSimpleName());


                } else {
                    AnalyticsTracker.getInstance(context).trackLoginEvent("login_opened");
                    openSsoLogin();
                }
            }
        });


    }

    /**
     * Registers the title on the server, whose response carries the push topic name in
     * data.topic_arn, and then subscribes the device to that topic. A missing data object gives an
     * empty topic name.
     */
    private void subscribeTitle(String url, String titleId, boolean showDialog) {
        String subscribeUrl = url + titleId;
        VolleyRequestManager.getInstance(context).get(subscribeUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    String channelName = jsonObject == null ? "" : jsonObject.optString("topic_arn");
                    try {
                        subscribeToTopic(titleId, channelName, showDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showDialog && progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, true, false);
    }

    /**
     * Fills the subscription card from the latest active subscription and makes the card visible.
     * The bold span covers the first 26 characters, exactly the text Subscription expiry date : up
     * to its colon.
     */
    private void showActiveSubscription(ActiveSubscriptions subscriptions) {
        if (subscriptions.isFree())
            activeSubscriptionText.setText("You are subscribed to free issues of " + titleName);
        else
            activeSubscriptionText.setText("You have active subscription for " + titleName);

        activeSubscriptionText.setVisibility(View.GONE);
        SpannableStringBuilder str = new SpannableStringBuilder("Subscription expiry date : " + Helper.formatExpiryDate(subscriptions.getEndDate()));
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subscriptionPeriodText.setText(str, TextView.BufferType.SPANNABLE);

        CardView activeSubscriptionCV = (CardView) findViewById(R.id.activeSubscriptionCV);
        activeSubscriptionCV.setVisibility(View.VISIBLE);
    }

    /**
     * Outline style, the inverse of styleSubscriptionButton. A white toolbar gives a white fill
     * with icon-colored text and stroke. Any other toolbar color gives an icon-colored fill with
     * toolbar-colored text and stroke.
     */
    private void styleButtonOutline(Button button) {
        String buttonColor;
        String buttonTextColor;
        if (AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
            buttonColor = AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor;
            buttonTextColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
        } else {
            buttonColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
            buttonTextColor = AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor;
        }
        int parsedTextColor = Color.parseColor(buttonTextColor);
        GradientDrawable gd = new GradientDrawable();
        button.setTextColor(parsedTextColor);
        gd.setColor(Color.parseColor(buttonColor));
        // Default Corner radius
        gd.setCornerRadius(10);
        // Default Stroke width and color
        gd.setStroke(4, parsedTextColor);

        button.setBackground(gd);
    }

    /**
     * Needs a session: it refreshes the key from UserSession when logged in and skips the request
     * otherwise. A successful response with data shows the subscription card; errors are only
     * logged.
     */
    private void fetchActiveSubscription() {
        if (loginHelper != null && loginHelper.isLoggedIn()) {
            AnalyticsTracker.getInstance(context).trackLoginEvent("login_success");
            sessionKey = loginHelper.getSessionKey();
        }
        if (Helper.isNotEmpty(sessionKey)) {
            String url = AppConfiguration.LAST_ACTIVE_SUBSCRIBER_API + titleId;
            VolleyRequestManager.getInstance(context).get(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.debug(logTag, "" + response);
                    if (response.optBoolean("status")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            ActiveSubscriptions subscriptions = new ActiveSubscriptions(data);
                            showActiveSubscription(subscriptions);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug(logTag, "" + error.getLocalizedMessage());
                }
            }, false, false);
        }
    }

    /**
     * Unsubscribes using the value stored under the title id. Success clears the flag and relabels
     * the toggle, and the dialog closes on either outcome.
     */
    private void unsubscribeTitle(String name) {
        PushActorTitle pushManager = PushActorTitle.getInstance(context);
        pushManager.unsubscribe(prefs.getString(name, ""), name, new PushActorTitle.UnsubscribeListener() {
            @Override
            public void onUnsubscribed() {
                updateSubscribeButton(false);
                isSubscribedFlag = Boolean.FALSE;
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Quiet variant for paid volumes that are not owned. It runs only when a subscription value is
     * stored for the title, shows nothing, and only logs and tracks the result.
     */
    private void unsubscribeFromTopic(String name) {
        String subscriptionArn = prefs == null ? "" : prefs.getString(name, "");
        Logger.info("PushManager", "subscriptionArn - " + subscriptionArn);
        if (!TextUtils.isEmpty(subscriptionArn)) {
            Logger.info("PushManager", "un-subscribing");
            PushActorTitle pushManager = PushActorTitle.getInstance(context);
            pushManager.unsubscribe(subscriptionArn, name, new PushActorTitle.UnsubscribeListener() {
                @Override
                public void onUnsubscribed() {
                    AnalyticsTracker.getInstance(activity).trackSubscriptionEvent("unsubscribe-paid-title : " + name);
                    Logger.info("PushManager", "unsubscribed successfully ");
                }

                @Override
                public void onError() {
                    Logger.info("PushManager", "unable to unsubscribed");
                }
            });
        } else {
            Logger.info("PushManager", "not un-subscribing sharedPreferencesPush or subscriptionArn is empty");

        }
    }

    /**
     * With a session, adds the volume to the cart right away. Otherwise it opens login, and after
     * a real login refreshReadStatus(true) calls addToCart if the volume is still not owned.
     */
    private void onAddToCartClicked() {
        isDigicaseCheckout = false;
        if (Helper.isNotEmpty(sessionKey)) {
            addToCart();
        } else {
            AnalyticsTracker.getInstance(context).trackLoginEvent("login_opened");
            openSsoLogin();
        }
    }

    /**
     * With multi-currency digicases on, the currency filter and the list wait for the geolocation
     * fetch callback. Otherwise they run at once, and loadDigicaseCurrency then filters nothing.
     */
    private void loadDigicasePricing() {
        Logger.info(logTag, "in callGeoLocationApi " + isDigicasePurchased);
        if ((AppConfiguration.getInstance(context).platFormConfig != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase() != null
                && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase().isMultiCurrencyDigiCaseEnabled())
        ) {
            GeoLocationFetcher location = new GeoLocationFetcher(context, () -> {
                loadDigicaseCurrency();
                setupDigicaseList();
            });
            location.fetch();
        } else {
            loadDigicaseCurrency();
            setupDigicaseList();
        }
    }

    /**
     * Created for an in-app digicase purchase and released in onDestroy.
     */
    private DigicasePurchaseHelper digicasePurchaseHelper;

    /**
     * Fetches up to 20 volumes of the title with its own loading dialog, keeping the content
     * invisible until setVolumeData shows it. The first volume is displayed and the rest go to the
     * previous-issues grid: 5 volumes give 1 displayed and 4 in the grid. With one volume the grid
     * is left to the PrevIssue load, and an empty or failed response leaves the content invisible.
     */
    private void loadVolumesForTitle(String titleId) {


        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        if (!isFinishing() && !dialog.isShowing()) {
            dialog.setMessage("Loading...");
            dialog.setCancelable(true);
            dialog.show();
        } else {
            Logger.info("isFinishing", "yes");
        }
        parentLayout.setVisibility(View.INVISIBLE);
        String url = AppConfiguration.API_BASE_STAGING + "v1/content/titlevolumes/title_id/" + titleId
                + "/page/1/record/20";
        VolleyRequestManager.getInstance(context).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.debug(logTag, "" + response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response.optBoolean("status")) {
                    JSONArray array = response.optJSONArray("data");
                    volumeList = parseVolumes(array);
                    if (volumeList != null && volumeList.size() > 0) {
                        setVolumeData(volumeList.get(0));
                        if(volumeList.size()>1) {
                            recentIssues = new ArrayList<>();
                            for (int i = 1; i < volumeList.size(); i++) {
                                recentIssues.add(volumeList.get(i));
                            }

                            columnCount = Helper.getColumnCount(context);
                            setupPrevIssueGrid(columnCount);
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Logger.debug(logTag, "" + error.getLocalizedMessage());
            }
        }, true, false);
    }

    /**
     * MvpView callback; this screen does nothing for it.
     */
    @Override
    public void onEmptyState() {

    }

    /**
     * Posts the volume, title and chosen subscriptionId with the session key. A true result opens
     * the cart, and so does error code 1202; other failures show the server message or a generic
     * toast. isAwaitingLogin is cleared first, so a later login refresh does not add the item
     * again.
     */
    private void addToCart() {
        addCartProgressDialog.show();
        isAwaitingLogin = false;
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("session_key", sessionKey);
            params.put("vol_id", "" + volumeId);
            params.put("title_id", titleId);
            params.put("subscription_id", "" + subscriptionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the session key stays out of the log
        HashMap<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("session_key");
        Logger.debug(logTag, "params : " + loggedParams);
        VolleyRequestManager.getInstance(context).post(AppConfiguration.addCartUrl, params, new VolleyRequestManager.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                if (addCartProgressDialog != null && addCartProgressDialog.isShowing()) {
                    addCartProgressDialog.dismiss();
                }
                Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.debug(logTag, "data: " + response);
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONObject dataJson = response.optJSONObject("data");
                    boolean data = dataJson != null && dataJson.optBoolean("result");
                    if (data) {
                        openCart();
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }

                } else {
                    String msg = "";
                    try {
                        msg = response.optJSONObject("error").optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject error = response.optJSONObject("error");
                    int code = error == null ? 0 : error.optInt("code");
                    if (code == 1202) {
                        openCart();
                    } else if (Helper.isNotEmpty(msg)) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }

                }
                if (addCartProgressDialog != null && addCartProgressDialog.isShowing()) {
                    addCartProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the white-label key to get the renewal list, and any matches go to
     * filterExpiringDigicases. A failed request, a false status or a missing data array hides the
     * section for owned volumes and loads pricing otherwise.
     */
    private void checkExpiringDigicases() {

        String url = AppConfiguration.API_BASE_STAGING + "v2/digicase/getrenewlist";
        HashMap<String, String> params = new HashMap<>();
        params.put("wl_key", AppConfiguration.getInstance().platFormConfig.getWhiteLabelKeyForShelf());
        Logger.debug(logTag, "in api for subscription going to expire check " + params.toString());
        VolleyRequestManager.getInstance(context).post(url, params, new VolleyRequestManager.ResponseCallback() {


            @Override
            public void onError(VolleyError error) {
                Logger.debug(logTag, "in volley error of expiring apis error and  volume not purchased case " + isDigicasePurchased);
                if (!isDigicasePurchased) {
                    loadDigicasePricing();
                } else {
                    hideDigicase();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    Logger.debug(logTag, "response renew- " + response.toString());
                    boolean status = response.optBoolean("status");
                    JSONArray jsonArray = response.optJSONArray("data");
                    Logger.debug(logTag, "case - data array value - " + jsonArray);
                    if (status && jsonArray != null) {
                        ArrayList<RenewDigicaseUi> renewDigicaseUis = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                RenewDigicaseUi renewDigicaseUi = new RenewDigicaseUi(jsonObject);
                                renewDigicaseUis.add(renewDigicaseUi);
                            }

                        }
                        filterExpiringDigicases(digicases, renewDigicaseUis);
                    } else {
                        Logger.info(logTag, "in status false of expiring apis error and  volume purchased case " + isDigicasePurchased);
                        if (!isDigicasePurchased) {
                            loadDigicasePricing();
                        } else {
                            hideDigicase();
                        }
                    }
                } else {
                    Logger.info(logTag, "in status false of expiring apis error and  volume  purchased case " + isDigicasePurchased);
                    if (!isDigicasePurchased) {
                        loadDigicasePricing();
                    } else {
                        hideDigicase();
                    }
                }
            }
        });
    }

    /**
     * Marks every offer whose id matches a renewal entry, compared case-insensitively, as in the
     * renew list with that entry's renewable flag; these are the same objects the adapter shows.
     * An owned volume with no matching offer hides the section; otherwise pricing loads. Example:
     * an owned volume with offers A and B and a renew list holding b marks B and keeps the
     * section.
     */
    private void filterExpiringDigicases(ArrayList<DigicaseLibraryUi> digicaseLibraryUis, ArrayList<RenewDigicaseUi> renewDigicases) {
        boolean atleastOneDigicaseIsExpiring = false;
        Logger.debug(logTag, "filterParticularDigicaseFromList case" + isDigicasePurchased);
        for (int i = 0; i < digicaseLibraryUis.size(); i++) {
            Logger.debug(logTag, "case  digicase list object " + digicaseLibraryUis.get(i).getId());
            for (int j = 0; j < renewDigicases.size(); j++) {
                Logger.debug(logTag, "case  digicase renew list object " + renewDigicases.get(j).digicaseId);
                if (digicaseLibraryUis.get(i) != null && digicaseLibraryUis.get(i).getId().equalsIgnoreCase(renewDigicases.get(j).getDigicaseId())) {
                    digicaseLibraryUis.get(i).setInRenewList(true);
                    digicaseLibraryUis.get(i).setRenewable(renewDigicases.get(j).renewable);
                    atleastOneDigicaseIsExpiring = true;
                }
            }
        }
        if (!atleastOneDigicaseIsExpiring && isDigicasePurchased) {
            hideDigicase();
        } else {
            Logger.debug(logTag, "atleastOneDigicaseIsExpiring or volume not purchased case" + isDigicasePurchased);
            loadDigicasePricing();
        }
    }

    /**
     * Destroys Google, PubMatic and InMobi banner views; a null view or any other type is ignored.
     */
    private void destroyAdView(View adView) {
        if (adView != null) {
            if (adView instanceof AdView) {
                ((AdView) adView).destroy();
            } else if (adView instanceof POBBannerView) {
                ((POBBannerView) adView).destroy();
            } else if (adView instanceof InMobiBanner) {
                ((InMobiBanner) adView).destroy();
            }
        }
    }

    /**
     * Rebinds the grid with the current column count when previous issues are cached, and restarts
     * the PrevIssue load otherwise.
     */
    private void detectOrientation() {
        Logger.log(logTag + " : detectorientation");
        int col = Helper.getColumnCount(context);
        Logger.log(logTag + " : getcol"+col);
        if (prevIssueList != null && !prevIssueList.isEmpty()) {
            Logger.log(logTag + " : prevIssuelist size"+prevIssueList.size());
                setupPrevIssueGrid(col);
        } else {
            loadTask = new LoadTask();
            loadTask.execute("PrevIssue");
        }
    }



    /**
     * Adds a return parameter to the session link. An owned offer that has not expired asks for
     * the extend flow, and any other offer asks for a new purchase. Both flags are cleared after
     * the checkout starts, so a later login does not resume it.
     */
    private void openCheckout(String urlPrefix, DigicaseLibraryUi digicase) {
        String url;
        if (digicase.isAlreadyPurchased() && !digicase.isExpired()) {
            url = urlPrefix + "?ru=http://www.epaper-store.example/read/digicasecheckout/show/" + digicase.getId() + "?source=com.dh.android&type=extend";
        } else {
            url = urlPrefix + "?ru=http://www.epaper-store.example/read/digicasecheckout/show/" + digicase.getId() + "?source=com.dh.android";
        }

        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("digicaseCheckout", true);
        startActivity(intent);
        isDigicaseCheckout = false;
        isAwaitingLogin = false;

    }

    /**
     * Keeps offers whose currency matches case-insensitively: INR, USD and inr filtered by INR
     * leave two. The list is changed in place, so the adapter holding it sees the result; no match
     * leaves it empty.
     */
    private void filterDigicasesByCurrency(final String currency) {
        if (digicases != null && digicases.size() > 0) {
            ArrayList<DigicaseLibraryUi> filteredList = new ArrayList<>();
            for (int i = 0; i < digicases.size(); i++) {
                DigicaseLibraryUi digicase = digicases.get(i);
                Logger.info(logTag, "CUURENCY OF ITEM IS - " + digicase.getCurrency());
                if (digicase.getCurrency().equalsIgnoreCase(currency)) {
                    filteredList.add(digicase);
                }
            }
            digicases.clear();
            digicases.addAll(filteredList);
        }
    }

    /**
     * Applies only with multi-currency digicases on. It uses the currency saved by the geolocation
     * fetch, or INR when none was saved.
     */
    private void loadDigicaseCurrency() {
        if ((AppConfiguration.getInstance(context).platFormConfig != null && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase() != null
                && AppConfiguration.getInstance(context).platFormConfig.getMultiCurrencyDigiCase().isMultiCurrencyDigiCaseEnabled())
        ) {
            String currency = Helper.getStringPreference(context, GeoLocationFetcher.class.getSimpleName(), NameConstant.CURRENCY_FOR_DIGICASE_KEY);
            if (!TextUtils.isEmpty(currency)) {
                Logger.info(logTag, "CURRENCY_FOR_DIGICASE " + currency);
            } else {
                Logger.info(logTag, "CURRENCY_FOR_DIGICASE is empty " + currency);
                currency = "INR";
                Logger.info(logTag, "CURRENCY_FOR_DIGICASE DEFAULT VALUE " + currency);
            }
            filterDigicasesByCurrency(currency);
        }
    }

    /**
     * Requests a session link with no parameters. Its data.link becomes the prefix of the checkout
     * URL built by openCheckout, and failures show a toast.
     */
    private void openDigicaseCheckout(DigicaseLibraryUi digicase) {
        String url = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink";
        HashMap<String, String> params = new HashMap<>();
        VolleyRequestManager.getInstance(context).post(url, params, new VolleyRequestManager.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    Logger.debug(logTag, "" + response);
                    boolean status = response.optBoolean("status");
                    JSONObject data = response.optJSONObject("data");
                    if (status && data != null) {
                        String urlPrefix = data.optString("link");
                        openCheckout(urlPrefix, digicase);
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
