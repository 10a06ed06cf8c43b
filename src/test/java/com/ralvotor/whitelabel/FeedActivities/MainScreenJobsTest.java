/*
 * Robolectric tests that drive MainActivityNewDesign and the screens it starts, checking what a
 * reader sees after each action. Every test first runs StandIn.appOnStandIn(), then builds the
 * activity through start(), which waits until the static MainActivityNewDesign.categories holds
 * more than three entries so the menu has loaded before anything is asserted. Tests then click
 * views, call activity callbacks directly or hand back results, and poll with StandIn.waitFor for
 * effects that arrive asynchronously. State that outlives one test sits in statics and
 * preferences: tearDown clears PushConfig.deviceToken, and the language test overwrites the saved
 * language URL it caused.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.awsPush.PushManager;
import com.ralvotor.whitelabel.awsPush.topics.Topic;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import core.shared.lib.data.prefs.CategoryPreferences;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.appOnStandIn();
    }

    @After
    public void tearDown() {
        // deviceToken is static, so it outlives the activity; clearing it keeps a token given to
        // one test from being reused by the next.
        PushConfig.deviceToken = null;
    }

    private static MainActivityNewDesign start() throws Exception {
        // setup() takes the activity through create, start and resume, so work that begins on
        // resume, such as the breaking news strip, has already started.
        MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // categories is static and filled in the background; tests that read categories.get(1) or
        // page titles rely on this wait having passed.
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() > 3);
        return activity;
    }

    @Test
    public void breakingNewsShowsOnResumeAndAgainOnItsBroadcast() throws Exception {
        MainActivityNewDesign activity = start();
        LinearLayout strip = activity.findViewById(R.id.breakingnewsrelativeLayout).findViewById(R.id.linearLayout);
        // The strip starts hidden and is shown only once the breaking story has loaded, so its
        // visibility is the signal that the title is filled.
        StandIn.waitFor(() -> strip.getVisibility() == View.VISIBLE);
        TextView title = strip.findViewById(R.id.breaking_news_title);
        assertEquals("New metro lines approved", title.getText().toString());
        // Emptying the title first proves the later text comes from the "breaking_news" broadcast
        // and not from the earlier load.
        title.setText("");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("breaking_news"));
        StandIn.waitFor(() -> "New metro lines approved".equals(title.getText().toString()));
    }

    @Test
    public void theDefaultPushTopicsAreSubscribedAtStartWithTheTokenThePushServiceGave() throws Exception {
        start();
        // allMatch on an empty topic map is true, so this wait alone would pass with no topics;
        // the size check of 2 below rules that case out.
        StandIn.waitFor(() -> PushManager.getInstance() != null
                && PushManager.getInstance().getSubscription().getTopics().values().stream().allMatch(Topic::isSubscribed));
        assertEquals(2, PushManager.getInstance().getSubscription().getTopics().size());
    }

    @Test
    public void languageChoiceSavesTheLanguageAndOpensItsFeed() throws Exception {
        ChooseLanguage chooser = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        android.widget.ListView list = chooser.findViewById(R.id.simple_screen_list);
        // Clicks the second row (position 1, id 1); the test expects that row to be the "hi"
        // language.
        list.performItemClick(null, 1, 1);
        assertEquals("hi", Helper.getPreference(chooser, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY"));
        Intent feed = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivityNewDesign.class.getName(), feed.getComponent().getClassName());
        // The saved language changes the menu URL, which gains a language segment after the
        // website key.
        assertTrue(Helper.getMenuUrl(chooser).endsWith("v1/menu/website_key/demo/lang/hi"));

        MainActivityNewDesign activity = start();
        // The next start loads the menu for the chosen language, so the second category's name is
        // in Hindi.
        StandIn.waitFor(() -> "भारत".equals(MainActivityNewDesign.categories.get(1).Name));
        // The saved language URL is overwritten so later starts in this process do not keep
        // loading this language's menu.
        Helper.savePreference(activity, ChooseLanguage.class.getName(), "selected_language_url", "");
    }

    @Test
    public void offlineTheToolbarsLanguageChoiceIsKeptButTheFeedStays() throws Exception {
        MainActivityNewDesign activity = start();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(2);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 2 opens a popup; its second entry is clicked through the popup's own listener,
        // as a real tap would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertEquals("hi", Helper.getPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY"));
        // Drains every started intent; each one must have no component, so no activity, including
        // the feed, was opened explicitly.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            assertEquals(null, started.getComponent());
        }
        // The language preference was saved, but the menu URL keeps no language segment while
        // offline.
        assertTrue(Helper.getMenuUrl(activity).endsWith("v1/menu/website_key/demo"));
    }

    @Test
    public void myFeedsChoiceGivesAMyFeedTabWithTheChosenCategoriesStoriesAPageAtATime() throws Exception {
        MainActivityNewDesign activity = start();
        // getNextStartedActivity consumes each intent, so the poll keeps draining until one
        // targets UserPersonalFeedActivity; intents without a component are passed over.
        activity.onOptionsItemSelected(new RoboMenuItem(14));
        // A one-element array lets the lambda hand the matching intent back to the test.
        Intent[] started = new Intent[1];
        StandIn.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && UserPersonalFeedActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent open = started[0];
        @SuppressWarnings("unchecked")
        ArrayList<Category> categories = (ArrayList<Category>) open.getSerializableExtra("original_categories_to_be_pass");
        assertTrue(categories.size() >= 5);

        UserPersonalFeedActivity chooser = Robolectric.buildActivity(UserPersonalFeedActivity.class, open).setup().get();
        android.widget.ListView list = chooser.findViewById(R.id.simple_screen_list);
        String world = categories.get(1).categoryId;
        // Row 1 starts checked because its category is already among the chosen ones; clicking it
        // unchecks it.
        assertTrue(list.isItemChecked(1));
        list.performItemClick(null, 1, 1);
        // After the click the second category's id is gone from CategoryPreferences while the
        // first category's id remains.
        assertTrue(!CategoryPreferences.getIds().contains(world) && CategoryPreferences.getIds().contains(categories.get(0).categoryId));

        // on the next start, the home page's MY FEED tab: the chosen categories' stories, newest first, 20 at a time
        MainActivityNewDesign next = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = next.findViewById(R.id.pager);
        int[] myFeed = {-1};
        StandIn.waitFor(() -> {
            // The adapter may still be null while the pager is built, so it is rechecked on every
            // pass; if two pages were titled "MY FEED", the last one would win.
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                myFeed[0] = "MY FEED".equals(String.valueOf(pager.getAdapter().getPageTitle(i))) ? i : myFeed[0];
            }
            return myFeed[0] >= 0;
        });
        pager.setCurrentItem(myFeed[0]);
        CategoryFeedFragment page = (CategoryFeedFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(myFeed[0]);
        // The fragment's view and adapter appear only after the pager has created the page, so all
        // three are checked before counting.
        StandIn.waitFor(() -> page.getView() != null && page.adapter != null && page.adapter.getItemCount() > 0);
        assertEquals(20, page.adapter.getItemCount());
        assertEquals("Parliament passes the water bill", page.adapter.stories.get(0).title);
        RecyclerView stories = page.getView().findViewById(R.id.feed_list);
        // Measuring and laying out at 720 by 20000 pixels makes the list lay out its rows, without
        // which scrollBy would not reach the list's scroll handling.
        stories.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        stories.layout(0, 0, 720, 20000);
        // A scroll of one pixel is enough to ask for the next page.
        stories.scrollBy(0, 1);
        StandIn.waitFor(() -> page.adapter.getItemCount() > 20);
        // all 28 stories but World's 4; that was the last page, and scrolling on loads nothing more
        assertEquals(24, page.adapter.getItemCount());
        stories.scrollBy(0, 1);
        // The condition is never true, so this just lets 300 ms pass for any load that a second
        // page request would start.
        StandIn.waitFor(() -> false, 300);
        assertEquals(24, page.adapter.getItemCount());
        // Every story on both pages must leave out the category that was unchecked.
        for (NewsStory story : page.adapter.stories) {
            assertTrue(!story.categoryArray.contains(world));
        }
    }

    @Test
    public void anExpiredPersonalisedStoreIsClearedAndTheTimeStartsAgain() throws Exception {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        NewsStory old = new NewsStory();
        old.postId = "old-1";
        // The insert runs on its own thread and get() blocks until it has finished, so the row
        // exists before the activity starts.
        Executors.newSingleThreadExecutor().submit(() -> database.personalisedFeedDao().insertStory(old)).get();
        long fourDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4);
        // The saved time is four days old; the activity reads this preference on start and the
        // test expects it to clear the store.
        Helper.savePreference(RuntimeEnvironment.getApplication(), MainActivityNewDesign.class.getName(), "userPersonalisedTime",
                String.valueOf(fourDaysAgo));
        start();
        StandIn.waitFor(() -> {
            try {
                // Each poll counts rows on a separate thread; any failure counts as not yet
                // cleared, so polling goes on.
                return Executors.newSingleThreadExecutor().submit(() -> database.personalisedFeedDao().getStoryCount()).get() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        long saved = Long.parseLong(Helper.getPreference(RuntimeEnvironment.getApplication(), MainActivityNewDesign.class.getName(),
                "userPersonalisedTime"));
        // Clearing the store also saves a new time, later than the four-day-old one stored before
        // the start.
        assertTrue(saved > fourDaysAgo);
    }

    @Test
    public void backGoesToTheFirstPageThenLeaves() throws Exception {
        MainActivityNewDesign activity = start();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.pager);
        StandIn.waitFor(() -> pager.getAdapter().getCount() > 1);
        // From page 1, the first back press returns to page 0 instead of leaving.
        pager.setCurrentItem(1);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // On page 0, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarShortcutsOpenTheirScreens() throws Exception {
        MainActivityNewDesign activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(10));
        assertEquals(com.ralvotor.whitelabel.commonActivites.SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(9));
        // This entry is started for a result, so it shows up only through
        // getNextStartedActivityForResult.
        assertEquals(BookmarkedPostsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(4));
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(new RoboMenuItem(21));
        assertEquals("mailto:feedback@news.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storiesReadElsewhereAreMarkedWhenTheReaderComesBack() throws Exception {
        MainActivityNewDesign activity = start();
        // The story is marked read through the shared store, outside the main screen.
        com.ralvotor.whitelabel.other.helper.ReadStoryStore.getInstance(activity).markRead(activity, "c001");
        Intent story = new Intent(activity, StoryActivity.class);
        activity.startActivityForResult(story, 2);
        // Handing back RESULT_OK for request code 2 makes the activity reload the read ids into
        // its private readStoryIds list, which is read below through reflection.
        shadowOf(activity).receiveResult(story, android.app.Activity.RESULT_OK, new Intent());
        java.lang.reflect.Field ids = MainActivityNewDesign.class.getDeclaredField("readStoryIds");
        ids.setAccessible(true);
        assertTrue(((ArrayList<?>) ids.get(activity)).contains("c001"));
    }

    @Test
    public void aToolbarCategoryOpensOnItsOwnWithItsFeed() throws Exception {
        MainActivityNewDesign main = start();
        // the toolbar's category entry, the configuration's eleventh toolbar model: id 10 + 100
        shadowOf(main).clickMenuItem(110);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The category opens in its own CustomCategoryActivity, which is then built from the same
        // intent.
        assertEquals(CustomCategoryActivity.class.getName(), opened.getComponent().getClassName());
        CustomCategoryActivity screen = Robolectric.buildActivity(CustomCategoryActivity.class, opened).setup().get();
        assertEquals("India", screen.getSupportActionBar().getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.feed_list);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The category's feed shows 16 stories, and the expected newest story is first.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("Parliament passes the water bill", ((FeedAdapter) list.getAdapter()).stories.get(0).title);
    }
}
