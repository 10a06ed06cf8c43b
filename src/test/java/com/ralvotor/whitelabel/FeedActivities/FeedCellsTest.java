/*
 * Robolectric tests that start MainActivityNewDesign and check the cells of its first pager page's
 * feed list by view type. They check each cell's texts and visibility, the title row's gravity
 * under a saved language, and the activities that clicks on cells start. homeFeed waits for the
 * list to fill, then lays it out at a fixed 720×20000 size so its rows exist as child views that
 * cell() can scan. homeFeed also stores the new activity in a field, so it must run before any
 * shadowOf(activity) call, and each further call replaces that activity.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dh.android.R;
import com.ralvotor.whitelabel.FeedActivities.feedcells.FeedCellHolder;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.FeedBackFormActivity;
import com.ralvotor.whitelabel.video.FabricationVideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedCellsTest {
    /**
     * Saved as the selected language in the right-to-left test. The value is used as given.
     */
    private static final String RTL_LANGUAGE = "826885342";
    /**
     * Set by each homeFeed call. Tests read started intents and preferences through whichever
     * activity was built last.
     */
    private MainActivityNewDesign activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test. Its AppConfiguration result, which the other test class keeps, is
        // not needed here.
        StandIn.appOnStandIn();
    }

    @After
    public void tearDown() {
        // Overwrites the language key that the right-to-left test writes, so its setting does not
        // carry into later tests that share the application's preferences.
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "");
    }

    /** The home page's list, once its stories are shown and laid out. */
    private RecyclerView homeFeed() throws Exception {
        activity = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Polls until the pager has pages and the first page's fragment has a view. getItem(0) is
        // looked up again on each poll.
        StandIn.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && ((CategoryFeedFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0)).getView() != null);
        CategoryFeedFragment home = (CategoryFeedFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = home.getView().findViewById(R.id.feed_list);
        // Layout happens only after at least 20 items are in the adapter, so the cells looked up
        // by type below have stories behind them.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // RecyclerView only makes child views for rows that fit, so an exact 20000px height lets
        // many rows become children. cell() sees only these children.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /**
     * Returns the first attached child whose view type matches, scanning from the top. A type laid
     * out beyond the 20000px height is not found and ends in AssertionError. The cast assumes
     * every child's holder is a FeedCellHolder.
     */
    private static FeedCellHolder cell(RecyclerView list, int viewType) {
        for (int i = 0; i < list.getChildCount(); i++) {
            FeedCellHolder holder = (FeedCellHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.getItemViewType() == viewType) {
                return holder;
            }
        }
        throw new AssertionError("no cell of type " + viewType);
    }

    @Test
    public void storiesShowAsTheCellsOfTheirTypes() throws Exception {
        RecyclerView list = homeFeed();
        assertEquals("Top stories in India", cell(list, 0).sectionNameTV.getText().toString());
        // The carousel's first child is a LinearLayout that must hold exactly 3 views.
        assertEquals(3, ((LinearLayout) cell(list, 1).carousel.getChildAt(0)).getChildCount());
        assertEquals("Monsoon Diaries", cell(list, 36).nameTV.getText().toString());
        assertEquals("A. Director", cell(list, 36).directorTV.getText().toString());
        assertTrue(cell(list, 48).fireworkView != null);
        FeedCellHolder featured = cell(list, 3);
        assertEquals("Parliament passes the water bill", featured.titleTV.getText().toString());
        assertEquals(View.VISIBLE, featured.liveCard.getVisibility());
        assertEquals(View.VISIBLE, cell(list, 7).playImage.getVisibility());
        assertTrue(cell(list, 11).dateTV.getText().toString().startsWith("Staff Reporter"));
    }

    @Test
    public void titleRowAlignsToTheEndOnlyForTheRightToLeftLanguage() throws Exception {
        RecyclerView list = homeFeed();
        // With no language saved, the gravity must equal START|TOP exactly.
        assertEquals(Gravity.START | Gravity.TOP, cell(list, 11).titleAndDateLayout.getGravity());
        Helper.saveStringPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", RTL_LANGUAGE);
        // A new activity is built so the saved language is read during creation. The list variable
        // now points at the new activity's feed.
        list = homeFeed();
        // Only the END bits are compared, since vertical gravity bits may also be set.
        assertEquals(Gravity.END, cell(list, 11).titleAndDateLayout.getGravity() & Gravity.END);
        assertEquals(Gravity.END, cell(list, 6).titleAndDateLayout.getGravity() & Gravity.END);
    }

    @Test
    public void feedbackThumbsDownOpensTheFormAndThumbsUpTheStorePage() throws Exception {
        FeedCellHolder feedback = cell(homeFeed(), 45);
        feedback.itemView.findViewById(R.id.rateDownIB).performClick();
        // getNextStartedActivity consumes the intent, so the later thumbs-up click is read on its
        // own.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("What went wrong?", form.getStringExtra("title"));

        feedback.itemView.findViewById(R.id.rateUpIB).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // Besides opening the store, the thumbs-up click must store a submitted flag under the
        // "feedback-pref" file.
        assertTrue(Helper.getBooleanPref(activity, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", false));

        // without a store app, the store's web page opens in the browser
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities(true), only intents that some activity resolves can start. This
        // makes the market intent fail, while the https intent resolves to the browser registered
        // below.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.View";
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        feedback.itemView.findViewById(R.id.rateUpIB).performClick();
        // The store's web URL must be the next started intent after the market intent fails.
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingAVideoStoryPlaysIt() throws Exception {
        FeedCellHolder video = cell(homeFeed(), 7);
        video.itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(FabricationVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The clip URL is checked only by its ending path.
        assertTrue(play.getStringExtra("video_url").endsWith("/media/clip.mp4"));
    }

    @Test
    public void tappingAStoryOpensIt() throws Exception {
        FeedCellHolder story = cell(homeFeed(), 11);
        story.itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent is used to build a real StoryActivity, whose text must contain the
        // tapped cell's title.
        StoryActivity screen = Robolectric.buildActivity(StoryActivity.class, open).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.simple_screen_text)).getText().toString()
                .contains(story.titleTV.getText().toString()));
    }

    @Test
    public void theVideoCellListsTheFeedServersVideos() throws Exception {
        // The video cell's fireworkView holds a RecyclerView as its first child, and its items
        // arrive later. The test has no assert and rests on waitFor finishing.
        RecyclerView videos = (RecyclerView) cell(homeFeed(), 48).fireworkView.getChildAt(0);
        StandIn.waitFor(() -> videos.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aStoryReadAndClosedShowsAsReadAndInTheReadersFontSize() throws Exception {
        RecyclerView list = homeFeed();
        // the reader picks Large in the font size shortcut
        Helper.openFontSizeDialog(activity);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Item index 2 was just clicked in the font size dialog, which the comment above names
        // Large.
        FeedCellHolder story = cell(list, 11);
        // An unread story's title is fully opaque.
        assertEquals(1f, story.titleTV.getAlpha(), 0f);
        story.itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The story opens for a result with request code 2, which the return path below feeds
        // back.
        assertEquals(2, opened.requestCode);
        // Built from the same intent, so the font size chosen above must reach the story screen.
        StoryActivity screen = Robolectric.buildActivity(StoryActivity.class, opened.intent).setup().get();
        // Large: 22sp
        assertEquals(22f * screen.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) screen.findViewById(R.id.simple_screen_text)).getTextSize(), 0.01f);
        screen.finish();
        // The story screen's result code and intent are passed back to the feed activity, as if
        // the story were closed.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Measure and layout run again so the list rebinds its rows before the read story's faded
        // title is checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        assertEquals(0.5f, cell(list, 11).titleTV.getAlpha(), 0f);
    }
}
