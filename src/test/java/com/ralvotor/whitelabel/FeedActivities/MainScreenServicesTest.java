package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dh.android.R;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.velsalin.fireworklibrary.FwSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.type == Log.INFO));
    }

    @Test
    public void theHomeTooltipsShowOnceTheMenuIsThere() throws Exception {
        MainActivityNewDesign activity = start();
        assertTrue(StandIn.waitFor(() -> showsTapTarget(activity.getWindow().getDecorView()), 5000));
    }

    @Test
    public void aFilledNativeAdTakesItsPlaceInTheFeed() throws Exception {
        AdNetwork.fill("feed_native", new AdNetwork.Ad("Monsoon sale"));
        MainActivityNewDesign activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        StandIn.waitFor(() -> {
            CategoryFeedFragment page = (CategoryFeedFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            if (page.getView() == null) {
                return false;
            }
            RecyclerView list = page.getView().findViewById(R.id.feed_list);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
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
        int before = shadowOf(alarms).getScheduledAlarms().size();
        long now = System.currentTimeMillis();
        controller.pause();
        assertEquals(before + 1, shadowOf(alarms).getScheduledAlarms().size());
        long latest = System.currentTimeMillis();
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(alarm -> alarm.triggerAtTime >= now + 30 * 60_000L && alarm.triggerAtTime <= latest + 30 * 60_000L));
        controller.resume();
        assertEquals(before, shadowOf(alarms).getScheduledAlarms().size());
    }
}
