/*
 * Drives the cricket scoreboard screen in Robolectric, opening it from a cricket category feed
 * page and reading its views. openFromFeed adds the feed fragment to a host activity, waits for
 * two matches, taps one and builds CricketActivity from the intent that the tap started. The tests
 * check the scores, the innings panels, refresh with and without a network, the error layout for
 * an unknown match id, and closing the screen. Every test relies on setUp calling
 * StandIn.appOnStandIn first.
 */
package com.ralvotor.whitelabel.Cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dh.android.R;
import com.ralvotor.whitelabel.FeedActivities.CategoryFeedFragment;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CricketActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every activity built afterwards sees the setup that this call
        // makes.
        StandIn.appOnStandIn();
    }

    /** The cricket page of the feed lists the matches; a tap on one opens its scoreboard. */
    private CricketActivity openFromFeed(int index) throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The category id and the "cricket" type decide which feed page the fragment loads.
        Category cricket = new Category("31", "Cricket", "cricket", "", new ArrayList<>(), "");
        CategoryFeedFragment page = CategoryFeedFragment.newInstance(cricket, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.feed_list);
        // Clicking by child index is meaningful only once both matches are in the adapter.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand at 720 by 2000 so that it has child views for
        // getChildAt to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        list.getChildAt(index).performClick();
        // The click starts an activity only on the host's shadow; its intent carries the chosen
        // match into the scoreboard screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CricketActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForScoreboard(CricketActivity activity) throws Exception {
        // statusRL turning visible is the sign that the match reply has been shown.
        StandIn.waitFor(() -> activity.findViewById(R.id.statusRL).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsTheMatchScoreboardOnOpen() throws Exception {
        // Index 0 is the one-innings match whose scores and first-innings rows are checked below.
        CricketActivity activity = openFromFeed(0);
        waitForScoreboard(activity);
        assertEquals("India won by 4 wickets", text(activity, R.id.statusTV));
        assertEquals("IND", text(activity, R.id.team1NickNameTV));
        assertEquals("246-6 (48.3)", text(activity, R.id.team1Score));
        assertEquals("245-9 (50)", text(activity, R.id.team2Score));
        // team2RV holds the first-innings rows in this match, which is why its count is asserted.
        RecyclerView firstInnings = activity.findViewById(R.id.team2RV);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team1RL).getVisibility());
        // header, 3 batsmen, yet to bat, extras, total, bowling header, 2 bowlers
        assertEquals(10, firstInnings.getAdapter().getItemCount());
    }

    @Test
    public void twoInningsMatchSummarisesBothInningsOfEachSide() throws Exception {
        // Index 1 is the match with two innings per side.
        CricketActivity activity = openFromFeed(1);
        waitForScoreboard(activity);
        // Each side's two innings are joined with " & " in its score line.
        assertEquals("310 & 142", text(activity, R.id.team1Score));
        assertEquals("280 & 184", text(activity, R.id.team2Score));
        // A fourth panel exists only when the match has two innings per side.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team4RL).getVisibility());
    }

    @Test
    public void inningsPanelsOpenOneAtATime() throws Exception {
        CricketActivity activity = openFromFeed(1);
        waitForScoreboard(activity);
        // Opening one panel closes the other, and clicking an open panel's header closes it.
        activity.findViewById(R.id.team1RL).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team1RV).getVisibility());
        activity.findViewById(R.id.team2RL).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team2RV).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.team1RV).getVisibility());
        activity.findViewById(R.id.team2RL).performClick();
        // The close is awaited rather than asserted at once, since it may finish after the click
        // returns.
        StandIn.waitFor(() -> activity.findViewById(R.id.team2RV).getVisibility() == View.GONE);
    }

    @Test
    public void pullToRefreshReloadsAndOfflineSaysSo() throws Exception {
        CricketActivity activity = openFromFeed(0);
        waitForScoreboard(activity);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        ((TextView) activity.findViewById(R.id.statusTV)).setText("");
        // The registered refresh listener is read from the private mListener field by reflection
        // and called directly, as a pull gesture would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StandIn.waitFor(() -> "India won by 4 wickets".equals(text(activity, R.id.statusTV)) && !swipe.isRefreshing());

        // a later answer in which the last batsman has batted counts its own rows: no "yet to bat" row
        org.json.JSONObject later = new org.json.JSONObject(new java.util.Scanner(new java.net.URL(AppConfiguration.FULL_MATCH_DETAIL_URL + "m1").openStream()).useDelimiter("\\A").next());
        // The reply is fetched from the match-detail URL, edited in memory and handed straight to
        // onResponse without another request.
        later.getJSONObject("data").getJSONObject("team2_first").getJSONArray("batsmen").getJSONObject(3).put("strike_rate", 0.0);
        activity.onResponse(later);
        // Still ten rows, as in the first test, now with the fourth batsman's own rows in place of
        // the "yet to bat" row.
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.team2RV)).getAdapter().getItemCount());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the refresh stops at the connectivity check and shows the
        // toast instead of fetching.
        shadowOf(manager).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownMatchShowsTheErrorLayout() throws Exception {
        // The match list is built by hand with only a match id and innings type, so no feed page
        // is needed.
        ArrayList<CricketMatch> unknown = new ArrayList<>();
        unknown.add(new CricketMatch(new org.json.JSONObject().put("match_id", "m404").put("innings_type", "1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CricketActivity.class)
                .putParcelableArrayListExtra("cricketAL", unknown).putExtra("index", 0);
        CricketActivity activity = Robolectric.buildActivity(CricketActivity.class, intent).setup().get();
        // The error layout becoming visible is awaited, since the failed load arrives after setup
        // returns.
        StandIn.waitFor(() -> activity.findViewById(R.id.no_internet_goto_saved_article).getVisibility() == View.VISIBLE);
        assertEquals("Some thing went wrong", text(activity, R.id.errorTV));
        assertEquals(View.GONE, activity.findViewById(R.id.statusRL).getVisibility());
    }

    @Test
    public void upAndBackCloseTheScreenWithItsResult() throws Exception {
        CricketActivity activity = openFromFeed(0);
        // The Up item finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        // A fresh screen is opened because the first one is already finishing.
        CricketActivity again = openFromFeed(0);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Back sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
