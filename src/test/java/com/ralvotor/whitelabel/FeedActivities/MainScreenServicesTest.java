/*
 * Robolectric tests of services MainActivityNewDesign starts alongside its feed: the video SDK,
 * reminder alarms, analytics logging, tooltips, native ads, location lookup for the weather card,
 * in-app update results and the cast button. Each test runs StandIn.appOnStandIn() and then
 * start(), which waits for the static category list to fill. Views are checked on the real window,
 * and private fields are reached through reflection where the activity exposes nothing.
 * GeocoderInMumbai replaces the platform geocoder only in the test that names it in @Config.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dh.android.R;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherCard;
import com.velsalin.fireworklibrary.FwSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ads.network.AdNetwork;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenServicesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.appOnStandIn();
    }

    private static MainActivityNewDesign start() throws Exception {
        MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() > 3);
        return activity;
    }

    /**
     * Depth-first search of the view tree; it returns true as soon as any descendant is a
     * TapTargetView and false when no branch contains one.
     */
    private static boolean showsTapTarget(View view) {
        if (view instanceof TapTargetView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsTapTarget(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startSetsUpTheVideoSdkTheDailyReminderAndAnalytics() throws Exception {
        start();
        assertEquals("demo-client", FwSDK.instance.getClientId());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Any scheduled alarm counts here; the leave and return test below checks its timing.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Passes if the "Analytics" tag has logged at least one INFO line during start.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.type == Log.INFO));
    }

    @Test
    public void theHomeTooltipsShowOnceTheMenuIsThere() throws Exception {
        MainActivityNewDesign activity = start();
        // Given a 5000 ms limit, waitFor returns whether the condition came true, and the test
        // asserts that it did.
        assertTrue(StandIn.waitFor(() -> showsTapTarget(activity.getWindow().getDecorView()), 5000));
    }

    @Test
    public void aFilledNativeAdTakesItsPlaceInTheFeed() throws Exception {
        // The ad is filled under "feed_native" before the activity exists, so it is ready whenever
        // the feed asks for it.
        AdNetwork.fill("feed_native", new AdNetwork.Ad("Monsoon sale"));
        MainActivityNewDesign activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        StandIn.waitFor(() -> {
            // Only the page currently shown is inspected; the wait fails until its fragment has a
            // view.
            CategoryFeedFragment page = (CategoryFeedFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            if (page.getView() == null) {
                return false;
            }
            RecyclerView list = page.getView().findViewById(R.id.feed_list);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // One row with FeedAdapter.AD as its view type ends the wait.
                if (list.getAdapter().getItemViewType(i) == FeedAdapter.AD) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void leavingTheAppSetsTheReminderAndComingBackCancelsIt() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivityNewDesign> controller =
                Robolectric.buildActivity(MainActivityNewDesign.class).setup();
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() > 3);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Alarms scheduled during start are counted first, so the checks below look only at what
        // pause and resume change.
        int before = shadowOf(alarms).getScheduledAlarms().size();
        long now = System.currentTimeMillis();
        controller.pause();
        // Pausing adds exactly one alarm.
        assertEquals(before + 1, shadowOf(alarms).getScheduledAlarms().size());
        long latest = System.currentTimeMillis();
        // The reminder fires 30 minutes after pausing: with now = 1,000,000 ms its trigger time
        // must lie between 2,800,000 ms and latest + 1,800,000 ms.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(alarm -> alarm.triggerAtTime >= now + 30 * 60_000L && alarm.triggerAtTime <= latest + 30 * 60_000L));
        controller.resume();
        // Resuming cancels that alarm, bringing the count back to its value before the pause.
        assertEquals(before, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** The device's geocoder: every position is in Mumbai. */
    @Implements(Geocoder.class)
    public static class GeocoderInMumbai {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Mumbai");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GeocoderInMumbai.class)
    public void aLocationFixSavesItsCityForTheWeatherOnce() throws Exception {
        // Fine location permission is granted before start, so the activity can go on to set up
        // its location callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivityNewDesign activity = start();
        Field field = MainActivityNewDesign.class.getDeclaredField("locationCallback");
        field.setAccessible(true);
        // The callback field is filled asynchronously; polling reads it through reflection, and an
        // access failure is turned into an AssertionError so it fails the test.
        StandIn.waitFor(() -> {
            try {
                return field.get(activity) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Play services' fused location is not here: the fix it would deliver is handed to the screen's callback
        Location fix = new Location("fused");
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        LocationCallback callback = (LocationCallback) field.get(activity);
        // The fix is delivered straight to the activity's callback, which geocodes it and saves
        // the city.
        callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        assertEquals("Mumbai", Helper.getPreference(activity, WeatherCard.class.getName(), "CITY"));

        // the same city again, after the reader chose another: the reader's choice stays
        Helper.savePreference(activity, WeatherCard.class.getName(), "CITY", "mumbai");
        callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        // The second fix leaves the stored value as it was.
        assertEquals("mumbai", Helper.getPreference(activity, WeatherCard.class.getName(), "CITY"));
    }

    @Test
    public void aCancelledImmediateUpdateIsOfferedAgainAndAFailedFlexibleOneIsNot() throws Exception {
        MainActivityNewDesign activity = start();
        // Cancelling request code 1458 shows no dialog.
        activity.onActivityResult(1458, Activity.RESULT_CANCELED, null);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Cancelling request code 1457 brings up the update prompt again.
        activity.onActivityResult(1457, Activity.RESULT_CANCELED, null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_title), shadowOf(prompt).getTitle().toString());
    }

    @Test
    public void withoutPlayServicesTheCastButtonStaysAway() throws Exception {
        // AppConfiguration is a shared singleton, so the flag is reset in finally even if the
        // assertion fails.
        AppConfiguration.getInstance().platFormConfig.featuresConfig.isChromeCast = true;
        try {
            MainActivityNewDesign activity = start();
            // Casting is switched on in the configuration, yet the cast button stays GONE because
            // Play services cannot be found.
            assertEquals(View.GONE, activity.findViewById(R.id.media_route_button_casted).getVisibility());
        } finally {
            AppConfiguration.getInstance().platFormConfig.featuresConfig.isChromeCast = false;
        }
    }
}
