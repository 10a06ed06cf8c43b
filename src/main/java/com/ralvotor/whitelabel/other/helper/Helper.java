/*
 * Static helpers used across the app's screens. Preferences are opened in private mode through
 * prefs, and several method names lead to the same read or write, so either spelling with the same
 * file name meets the same store. The language choice is one chain: switchLanguage writes
 * selected_language_url under LANGUAGE_PREFS, and getMenuUrl reads it back. Other files shown here
 * also read this class's preference file: LocationHelper writes location_requested there, and
 * isLocationRequested reads it. The instance methods, reached through getInstance, cover theme
 * checks and clearing the session. castSessionAvailable is the only static field that changes.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.viewerlib.ViewerManager;
import com.dh.android.R;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.FeedSection;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lib.video.player.live.LivePlayerManager;

/**
 * The app's shared helpers: preferences (one store per file name, whatever name the call uses),
 * sizes, strings and URLs, and the one-tap actions of the menus.
 */
public class Helper {
    /**
     * Both switchLanguage and getMenuUrl go through this name, so they always open the same file.
     */
    static final String LANGUAGE_PREFS = ChooseLanguage.class.getName();
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final Helper INSTANCE = new Helper();
    /**
     * Written only through setCastSessionAvailable. Being static, one value is shared by every
     * screen for the life of the process.
     */
    private static boolean castSessionAvailable;

    public static Helper getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context, String file) {
        // The same file name always gives back the same store, so values written under one name
        // can be read by any method that passes that name.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    // --- preferences: a missing string reads as ""

    public static String getPreference(Context context, String file, String key) {
        // A missing key reads as "" and not null, so callers can test the result without a null
        // check.
        return prefs(context, file).getString(key, "");
    }

    public static String getStringPref(Context context, String file, String key) {
        // Gives the same result as getPreference, as getStringPreference below does.
        return getPreference(context, file, key);
    }

    public static String getStringPreference(Context context, String file, String key) {
        return getPreference(context, file, key);
    }

    public static void savePreference(Context context, String file, String key, String value) {
        // apply updates the in-memory store at once and writes to disk later, so a read right
        // after this call already sees the new value.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void saveStringPref(Context context, String file, String key, String value) {
        savePreference(context, file, key, value);
    }

    public static void saveStringPreference(Context context, String file, String key, String value) {
        savePreference(context, file, key, value);
    }

    public static boolean getBooleanPref(Context context, String file, String key, boolean defaultValue) {
        // defaultValue is returned only when the key is absent.
        return prefs(context, file).getBoolean(key, defaultValue);
    }

    public static boolean getBooleanPreference(Context context, String file, String key, boolean defaultValue) {
        return getBooleanPref(context, file, key, defaultValue);
    }

    public static void savePreference(Context context, String file, String key, boolean value) {
        // Overload resolution picks this version for a boolean value, so savePreference(ctx, file,
        // key, true) stores a boolean and not the text "true". Reading such a key with
        // getPreference throws ClassCastException.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void saveBooleanPreference(Context context, String file, String key, boolean value) {
        savePreference(context, file, key, value);
    }

    public static long getLongPreference(Context context, String file, String key) {
        // A missing key reads as 0, so shouldCheckAppUpgrade treats a first run as checked long
        // ago.
        return prefs(context, file).getLong(key, 0L);
    }

    // --- sizes, strings, URLs, time

    public static float dpToPx(Context context, float dp) {
        // Returns a float. For example, 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(int sp, Context context) {
        // The cast truncates. For example, 15 sp at scaled density 1.5 gives 22.5, returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** A string with text in it ("null" counts as none). */
    public static boolean isValidString(String value) {
        // The null check comes first, so trim never sees null. Blank text such as "  " fails, and
        // so does " NULL ".
        return value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }

    public static boolean isNotEmpty(String value) {
        return isValidString(value);
    }

    public static boolean isValidUrl(String url) {
        // Patterns.WEB_URL also accepts a host with no scheme, such as "example.com". That is why
        // isExternalLink checks the scheme as well.
        return isValidString(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /** A web link that another app (the browser) opens. */
    public static boolean isExternalLink(String link) {
        if (!isValidUrl(link)) {
            return false;
        }
        // For text with no scheme, getScheme gives null, and equalsIgnoreCase(null) is false, so
        // such text returns false without a null check.
        String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** A backend date ("yyyy-MM-dd", a time may follow) as the reader sees it ("15 Dec 2026"); other text stays as it is. */
    public static String formatDate(String date) {
        try {
            // parse reads from the start of the text and ignores anything after the date, so a
            // trailing time is dropped. The parser is lenient, so month 13 rolls into the next
            // year.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            // Locale.US keeps the month abbreviation in English whatever the device language is.
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed);
        } catch (Exception e) {
            // Any failure returns the input unchanged, including null, which makes parse throw.
            return date;
        }
    }

    public static String formatExpiryDate(String date) {
        return formatDate(date);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /** Columns of a cover grid: three, five on a screen 1200 px or wider. */
    public static int getColumnCountForWidth(int widthPixels) {
        // The boundary counts as wide, and the width is in pixels, not dp. For example, 1080 gives
        // 3 and 1200 gives 5.
        return widthPixels >= 1200 ? 5 : 3;
    }

    public static int getColumnCount(Context context) {
        return getColumnCountForWidth(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Push works once the push service has handed this device a token. */
    public static boolean isPushSupported() {
        // True only after onNewToken has stored a token that is not blank and not "null".
        return isNotEmpty(PushConfig.deviceToken);
    }

    /** Sets the e-paper viewer up with the backend that serves the volumes. */
    public static void initViewerLibrary(Context context) {
        // The viewer uses the same AppConfiguration.API_BASE_STAGING base that getMenuUrl builds
        // menu URLs on.
        ViewerManager.init(context, new ViewerManager.Configuration(AppConfiguration.API_BASE_STAGING));
    }

    public static String getCurrentDate(String pattern) {
        // Uses the device locale, so month names in the pattern follow the device language, unlike
        // formatDate.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** A screen of 600 dp or wider. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a phone turned to landscape
        // still counts as not a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static long getTimeDifference(long from, long to, TimeUnit unit) {
        // convert truncates. For example, from 0 to 90000 ms in MINUTES gives 1. The result is
        // negative when to comes before from.
        return unit.convert(to - from, TimeUnit.MILLISECONDS);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active. A missing manager and a missing
        // network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // --- menu and language

    /** The menu of the language in use (its feed URL), else the site's default menu. */
    public static String getMenuUrl(Context context) {
        String languageUrl = getPreference(context, LANGUAGE_PREFS, "selected_language_url");
        if (isValidString(languageUrl)) {
            // The "http" test also matches "https", so any full URL is used as stored. A path is
            // appended to the base with no slash inserted between them.
            return languageUrl.startsWith("http") ? languageUrl : AppConfiguration.API_BASE_STAGING + languageUrl;
        }
        // The fallback is built fresh each call from the configured websiteKey.
        return AppConfiguration.API_BASE_STAGING + "v1/menu/website_key/" + AppConfiguration.getInstance(context).websiteKey;
    }

    public static ArrayList<FeedSection> getLanguages() {
        return AppConfiguration.getInstance().languages;
    }

    /** Makes the language's menu the one in use and starts the feed again with it. */
    public static void switchLanguage(Context context, String url) {
        // Saved before the restart, so any getMenuUrl call from the new task sees the new
        // language.
        savePreference(context, LANGUAGE_PREFS, "selected_language_url", url);
        Intent intent = new Intent(context, MainActivityNewDesign.class);
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TASK removes the old
        // screens, so no feed in the old language stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // --- screens and toolbar

    /** Notes that the screen was opened from a push, so that onboarding hints wait. */
    public static void handleIntentExtras(Activity activity, Bundle extras) {
        // A null bundle or a missing key both count as not opened from a push.
        if (extras != null && extras.getBoolean("from_push", false)) {
            // Stored as a boolean in this class's file, so it must be read with getBooleanPref.
            savePreference(activity, Helper.class.getName(), "action_taken_for_push", true);
        }
    }

    public static void applyToolbarStyle(Activity activity) {
        ToolbarConfig config = AppConfiguration.getInstance(activity).design.toolbarConfig;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Only blank or "null" values are skipped. Any other value must be a form that
        // Color.parseColor accepts, such as "#1565C0", or parseColor throws.
        if (toolbar != null && isValidString(config.toolbarColor)) {
            toolbar.setBackgroundColor(Color.parseColor(config.toolbarColor));
        }
    }

    /** The drawer's background: the menu colour, fading to black when the gradient is on. */
    public static void setMenuGradient(MenuConfig menuConfig, ExpandableListView list, RelativeLayout layout) {
        // There is no guard here, so colorForMenu must be a form Color.parseColor accepts.
        int color = Color.parseColor(menuConfig.colorForMenu);
        if (menuConfig.gradientConfig != null && menuConfig.gradientConfig.gradientStatus) {
            // The gradient goes on the layout, and the list is made transparent so the gradient
            // shows through it.
            layout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, Color.BLACK}));
            list.setBackgroundColor(Color.TRANSPARENT);
        } else {
            layout.setBackgroundColor(color);
            list.setBackgroundColor(color);
        }
    }

    /** Stops what the page in view plays before another category opens. */
    public static void prepareForCategoryChange(Activity activity) {
        // Releases every live player, whichever activity is passed.
        LivePlayerManager.releaseAll();
    }

    public static void openLiveTv(Activity activity) {
        activity.startActivity(new Intent(activity, NativeVideoPlayActivity.class));
    }

    public static void openUnreadArticles(Activity activity) {
        // The "unread" extra set to true is what the opened screen receives.
        activity.startActivity(new Intent(activity, RecentReadStoryActivity.class).putExtra("unread", true));
    }

    /** The reader's font size choice: 0 Small, 1 Medium (the default), 2 Large. */
    public static int getFontSize(Context context) {
        // Stored as an int in this class's file. The value is an index into R.array.font_sizes.
        return prefs(context, Helper.class.getName()).getInt("font_size", 1);
    }

    public static void openFontSizeDialog(Activity activity) {
        String[] sizes = activity.getResources().getStringArray(R.array.font_sizes);
        int current = getFontSize(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.font_size)
                .setSingleChoiceItems(sizes, current, (dialog, which) -> {
                    // which is the tapped row, stored as is, so the array's order must match the
                    // 0, 1, 2 meaning that getFontSize documents.
                    prefs(activity, Helper.class.getName()).edit().putInt("font_size", which).apply();
                    dialog.dismiss();
                })
                .show();
    }

    public static void openMailApp(Activity activity) {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConfiguration.getInstance(activity).feedbackEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        startOrSay(activity, intent);
    }

    public static void openPlayStore(Activity activity) {
        // A market: URI needs a store app. Without one, startOrSay shows a toast instead of
        // crashing.
        startOrSay(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /** Shares a link; mail apps take the mail text with it. */
    public static void shareContent(String link, String mailContent, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // Apps that do not read EXTRA_HTML_TEXT get only the link in EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_HTML_TEXT, mailContent);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /** The home screen, as the only screen of the task. */
    public static void openHomeScreen(Activity activity) {
        // Uses the same flags as switchLanguage, so pressing back afterwards leaves the app.
        activity.startActivity(new Intent(activity, MainActivityNewDesign.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareAppText(activity));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /** The text that goes with a share: the app's name and its store page. */
    public static String getShareAppText(Activity activity) {
        // The share_app_text string must hold one format placeholder, which the store URL fills.
        return activity.getString(R.string.share_app_text,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    /** The video id of a YouTube URL (youtu.be/ID, watch?v=ID, embed/ID, live/ID), else "". */
    public static String getYoutubeVideoId(String url) {
        // The pattern is compiled on every call. A path ending in "/embed/abcdef_1" yields
        // "abcdef_1". The id stops at the first character that is not a letter, digit, "_" or "-",
        // so a following "&t=30" is dropped. Fewer than six such characters gives no match, and a
        // null URL is matched as "".
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("(?:youtu\\.be/|[?&]v=|/embed/|/live/)([A-Za-z0-9_-]{6,})").matcher(url == null ? "" : url);
        // find takes the first match in the text.
        return matcher.find() ? matcher.group(1) : "";
    }

    private static void startOrSay(Activity activity, Intent intent) {
        // Only ActivityNotFoundException is turned into the toast. Any other failure still
        // propagates.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static void exitApp(Activity activity) {
        // Closes only this activity, not the rest of the task.
        activity.finish();
    }

    public static void showHomePageToolTip(Activity activity) {
        Toast.makeText(activity, R.string.home_tooltip, Toast.LENGTH_LONG).show();
    }

    // --- app updates

    /** True at most once a day. */
    public static boolean shouldCheckAppUpgrade(Activity activity) {
        long last = getLongPreference(activity, Helper.class.getName(), "upgrade_checked_at");
        long now = System.currentTimeMillis();
        // On a first run last is 0, so the gap is huge and the call returns true. If the clock
        // moves back, the gap is negative and the call returns false until a full day passes the
        // stored time.
        if (now - last < TimeUnit.DAYS.toMillis(1)) {
            return false;
        }
        // The time is stored whenever true is returned, so a second call within 24 hours returns
        // false, whether or not a prompt was ever shown.
        prefs(activity, Helper.class.getName()).edit().putLong("upgrade_checked_at", now).apply();
        return true;
    }

    public static void promptAppUpdate(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update, (dialog, which) -> openPlayStore(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Offers the store page of the configured package. */
    public static void checkAppUpgrade(Activity activity) {
        // Uses the configured package name, unlike openPlayStore, which uses this app's own
        // package.
        String packageName = AppConfiguration.getInstance(activity).design.appUpgradeConfig.getPackageName();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update, (dialog, which) -> startOrSay(activity,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void setCastSessionAvailable(boolean available) {
        castSessionAvailable = available;
    }

    // --- instance calls

    public boolean isDarkTheme(Context context) {
        // Masks uiMode to its night bits, so other mode flags do not affect the result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isDarkMode(Context context) {
        return isDarkTheme(context);
    }

    /** In the dark theme the toolbar icons take the theme's icon colour. */
    public boolean shouldUseDefaultIconColor(Context context) {
        // Gives the same answer as isDarkTheme.
        return isDarkTheme(context);
    }

    public boolean isLocationRequested(Context context) {
        // LocationHelper.requestLocation sets this key to true before it asks for the permission.
        return getBooleanPref(context, Helper.class.getName(), "location_requested", false);
    }

    public void clearLoginData(Context context) {
        // Passes null or false for each field that UserSession stores.
        new UserSession(context).saveUserDetails(null, null, null, null, null, null, null, null, false);
    }

    public void clearUserSession(Context context) {
        clearLoginData(context);
    }

    /** Drops the previous user's story activities when the user signs in or out. */
    public void onLoginStateChanged(Context context) {
        AppConfiguration configuration = AppConfiguration.getInstance(context);
        // Clears the four lists on the shared configuration object, so every screen that reads
        // them afterwards sees them empty.
        configuration.likesActivities.clear();
        configuration.disLikesActivities.clear();
        configuration.commentActivities.clear();
        configuration.reviewActivities.clear();
    }
}
