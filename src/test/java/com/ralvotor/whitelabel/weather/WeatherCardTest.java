/*
 * Checks the weather card both as a feed page and on the WeatherDescription screen, all keyed to
 * the city saved under "CITY" in the WeatherCard preference file. weatherPage saves that city,
 * then builds a new BaseActivity host and CategoryFeedFragment, so each call starts from the
 * preferences as they stand. waitForCity then waits until the city label shows the expected name.
 * The last loaded reply is kept under "WEATHER_DATA" and shown when there is no network. Native
 * graphics mode lets the share test really measure, lay out and draw the card.
 */
package com.ralvotor.whitelabel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

import com.dh.android.R;
import com.squareup.picasso.PicassoProvider;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.ralvotor.whitelabel.FeedActivities.CategoryFeedFragment;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.WeatherCategory;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherCardTest {
    /**
     * Replaced on every weatherPage call; tests read preferences and started activities through
     * the latest host.
     */
    private BaseActivity host;
    private CategoryFeedFragment page;

    @Before
    public void setUp() throws Exception {
        StandIn.appOnStandIn();
        // Android creates the providers of the manifest before any screen; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The feed's weather page, as the pager shows it, for the saved city. */
    private View weatherPage(String savedCity) throws Exception {
        // The city is saved before the page is built, so the page finds it when it loads.
        Helper.savePreference(RuntimeEnvironment.getApplication(), WeatherCard.class.getName(), "CITY", savedCity);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        WeatherCategory weather = new WeatherCategory();
        weather.categoryId = "65";
        // The type "weather" is also what the drawer test matches on; the sub-category list is
        // empty rather than null.
        weather.type = "weather";
        weather.subCategories = new ArrayList<>();
        page = CategoryFeedFragment.newInstance(weather, null);
        // commitNow runs the transaction at once, so getView below already returns the page's
        // view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    private static String text(View page, int id) {
        // This assumes the id names a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void waitForCity(View page, String city) throws Exception {
        StandIn.waitFor(() -> city.equals(text(page, R.id.city)));
    }

    @Test
    public void showsTheSavedCitysWeatherAndKeepsTheReply() throws Exception {
        View page = weatherPage("Mumbai");
        // The reply arrives asynchronously, so the assertions wait until the city label changes.
        waitForCity(page, "Mumbai");
        assertEquals("29°C", text(page, R.id.tempTV));
        assertEquals("AQI- 86", text(page, R.id.aqiTV));
        assertEquals("Partly cloudy", text(page, R.id.weatherTypeTV));
        assertTrue(text(page, R.id.pressureTV).endsWith("hpa"));
        // The whole reply is saved under WEATHER_DATA, and offline mode shows it later.
        assertTrue(Helper.getPreference(host, WeatherCard.class.getName(), "WEATHER_DATA").contains("Mumbai"));
    }

    @Test
    public void offlineShowsTheCachedWeatherOrSaysThereIsNone() throws Exception {
        // Loading Mumbai online first leaves its reply in the cache.
        waitForCity(weatherPage("Mumbai"), "Mumbai");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Offline, the page ignores the saved Delhi and shows the cached Mumbai reply straight
        // away.
        View offline = weatherPage("Delhi");
        assertEquals("Mumbai", text(offline, R.id.city));

        // With an empty cache there is nothing to show. The no-network layout should appear, and
        // the content should be hidden while still taking its space.
        Helper.savePreference(host, WeatherCard.class.getName(), "WEATHER_DATA", "");
        View empty = weatherPage("Delhi");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noNetworkLayout).getVisibility());
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.parentLL).getVisibility());
    }

    @Test
    public void retryLoadsTheSavedCityAgain() throws Exception {
        // The backend has no weather for this city; once the progress bar is gone, the failed load
        // has finished.
        View page = weatherPage("Atlantis");
        StandIn.waitFor(() -> page.findViewById(R.id.weatherPB).getVisibility() == View.GONE);
        Helper.savePreference(host, WeatherCard.class.getName(), "CITY", "Delhi");
        // Try again reads the saved city afresh, so the newly saved Delhi loads.
        page.findViewById(R.id.tryAgainBT).performClick();
        waitForCity(page, "Delhi");
    }

    @Test
    public void changeCityPicksAPlaceThatTheMainScreenSaves() throws Exception {
        View page = weatherPage("Delhi");
        waitForCity(page, "Delhi");
        page.findViewById(R.id.changeCityRL).performClick();
        // The fragment's host starts the place picker for a result.
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AutocompleteActivity.class.getName(), picker.getComponent().getClassName());

        MainActivityNewDesign main = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // Waits until the main screen has loaded its categories.
        StandIn.waitFor(() -> !MainActivityNewDesign.categories.isEmpty());
        // In the app the weather page lives in the main screen, which starts the picker.
        main.startActivityForResult(picker, MainActivityNewDesign.AUTOCOMPLETE_REQUEST_CODE);
        Intent place = new Intent().putExtra("place_name", "Ghaziabad");
        // The place_name extra of an OK result should become the saved city.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, place);
        assertEquals("Ghaziabad", Helper.getStringPref(main, WeatherCard.class.getName(), "CITY"));
    }

    @Test
    public void shareOffersTheCardAsAnImage() throws Exception {
        View page = weatherPage("Delhi");
        waitForCity(page, "Delhi");
        // Registers one app that accepts image sends, so the share dialog has a choice to list.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.Share";
        app.nonLocalizedLabel = "Chat";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), app);
        // Gives the card a width of 720 and a height of at most 1600, so it has a size to draw.
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        page.layout(0, 0, 720, page.getMeasuredHeight());
        page.findViewById(R.id.shareIV).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // the picked app gets the image as the app's content, which it may read
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 0, 0);
        Intent sent = shadowOf(host).getNextStartedActivity();
        android.net.Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The read grant lets the receiving app open the image URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // At least one byte can be read, which shows the image was written.
        assertTrue(host.getContentResolver().openInputStream(image).read() != -1);
    }

    @Test
    public void airQualityMarksTheBandOfTheIndex() throws Exception {
        View delhi = weatherPage("Delhi");
        waitForCity(delhi, "Delhi");
        // Delhi's index should fall in the band of the fourth marker.
        assertEquals(View.VISIBLE, delhi.findViewById(R.id.pointAqiIV4).getVisibility());
        View severe = weatherPage("Ghaziabad");
        waitForCity(severe, "Ghaziabad");
        assertEquals(View.VISIBLE, severe.findViewById(R.id.pointAqiIV6).getVisibility());
        // Ghaziabad should mark the sixth band, and the fifth marker should be hidden.
        assertEquals(View.GONE, severe.findViewById(R.id.pointAqiIV5).getVisibility());
    }

    @Test
    public void theDrawersWeatherEntryShowsTheSavedCitysWeather() throws Exception {
        Helper.savePreference(RuntimeEnvironment.getApplication(), WeatherCard.class.getName(), "CITY", "Mumbai");
        MainActivityNewDesign main = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // More than three categories means the drawer has been filled.
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() > 3);
        ExpandableListView drawer = main.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            // Clicks each group whose category type is weather.
            if ("weather".equals(((Category) drawer.getExpandableListAdapter().getGroup(i)).type)) {
                drawer.performItemClick(null, i, i);
            }
        }
        Intent opened;
        // The main screen may start other screens first, so started intents are skipped until one
        // targets WeatherDescription.
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (!WeatherDescription.class.getName().equals(opened.getComponent().getClassName()));
        WeatherDescription screen = Robolectric.buildActivity(WeatherDescription.class, opened).setup().get();
        // The decor view holds the whole screen, so the city label is found there.
        waitForCity(screen.getWindow().getDecorView(), "Mumbai");
    }

    @Test
    public void theWeatherScreenShowsAndKeepsAPickedCityAndNothingChangesOnACancel() throws Exception {
        Helper.savePreference(RuntimeEnvironment.getApplication(), WeatherCard.class.getName(), "CITY", "Delhi");
        WeatherDescription screen = Robolectric.buildActivity(WeatherDescription.class).setup().get();
        View card = screen.getWindow().getDecorView();
        waitForCity(card, "Delhi");
        card.findViewById(R.id.changeCityRL).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled pick should change nothing on the card.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Delhi", text(card, R.id.city));

        card.findViewById(R.id.changeCityRL).performClick();
        picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("place_name", "Ghaziabad"));
        waitForCity(card, "Ghaziabad");
        // An OK pick should reload the card for the new city and save that city.
        assertEquals("18°C", text(card, R.id.tempTV));
        assertEquals("Ghaziabad", Helper.getStringPref(screen, WeatherCard.class.getName(), "CITY"));
    }
}
