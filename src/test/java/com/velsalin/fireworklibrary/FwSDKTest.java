/*
 * Robolectric tests that drive the FwSDK library through its public calls and the main looper.
 * Each test starts from a resumed FragmentActivity and an SDK initialized by setUp and pointed at
 * the local backend process that StandIn.baseUrl launches. The tests cover the video feed list,
 * page merging, the ad pager, the native ad fragment and the web sign-in dialog. Work that
 * finishes later is awaited with StandIn.waitFor, which idles the main looper in 20 ms steps for
 * up to ten seconds, so assertions after it see the posted results. State shared across calls sits
 * in static places, FwSDK.instance and the feed repository, so each test depends on setUp running
 * first.
 */
package com.velsalin.fireworklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.velsalin.fireworklibrary.model.AdInfo;
import com.velsalin.fireworklibrary.model.FeedEvent;
import com.velsalin.fireworklibrary.model.FeedState;
import com.velsalin.fireworklibrary.model.Video;
import com.velsalin.fireworklibrary.views.AbstractVideoFeed;
import com.velsalin.fireworklibrary.views.AdPage;
import com.velsalin.fireworklibrary.views.AdPagerFragment;
import com.velsalin.fireworklibrary.views.NativeAdFragment;
import com.velsalin.fireworklibrary.views.PagerGestureListener;
import com.velsalin.fireworklibrary.views.VideoFeedView;
import com.velsalin.fireworklibrary.views.WebAuthDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ads.admob.core.AdMobManager;
import ads.admob.core.model.AdType;
import ads.network.AdNetwork;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FwSDKTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so later fragments can be
        // committed with commitNow and views attached.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FwSDK.initialize(activity, "client-1", "device-1", null);
        // The backend is started once per test run on a free port, read from its first output
        // line; later calls reuse that URL.
        FwSDK.instance.setBaseUrl(StandIn.baseUrl());
    }

    @Test
    public void initializeReportsItsStatusAndTakesTheConfiguration() {
        // The lambda stores the last status it hears; the assertion right after initialize expects
        // the listener to have been called before initialize returned.
        AtomicReference<SdkStatus> heard = new AtomicReference<>();
        FwSDK.initialize(activity, "client-2", "device-2", (status, message) -> heard.set(status));
        assertEquals(SdkStatus.Initialized, heard.get());
        VideoPlayerConfig config = new VideoPlayerConfig();
        config.setEnabled(true);
        FwSDK.instance.setPlayerConfig(config);
        FwSDK.instance.setBaseUrl("http://127.0.0.1:1/");
        // assertSame checks that the getter hands back the very object that was set.
        assertSame(config, FwSDK.instance.getPlayerConfig());
        assertEquals("client-2", FwSDK.instance.getClientId());

        // A blank client id must be reported as InitializationFailed through the same listener.
        FwSDK.initialize(activity, " ", "device-3", (status, message) -> heard.set(status));
        assertEquals(SdkStatus.InitializationFailed, heard.get());
    }

    /**
     * Attaches a 720 by 400 feed view and blocks until its list holds 20 items, the first page
     * served by the backend; the list is taken to be the view's first child.
     */
    private VideoFeedView showFeed() throws Exception {
        VideoFeedView view = new VideoFeedView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(720, 400));
        RecyclerView list = (RecyclerView) view.getChildAt(0);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 20);
        return view;
    }

    @Test
    public void feedViewListsTheFirstPageWithTitles() throws Exception {
        VideoFeedView view = showFeed();
        RecyclerView list = (RecyclerView) view.getChildAt(0);
        // Measuring and laying out the list by hand binds its first rows, so the first row's title
        // view can be read.
        list.measure(720, 400);
        list.layout(0, 0, 720, 400);
        TextView title = list.getChildAt(0).findViewById(R.id.fw_video_title);
        assertEquals("Monsoon arrives early #1", title.getText().toString());
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageAndAnExpiredFeedEmpties() throws Exception {
        VideoFeedView view = showFeed();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view.getChildAt(0)).getAdapter();
        // With 20 items, a visible range of 10 to 19 reaches the last item, which must trigger the
        // next page: 20 + 10 gives the 30 waited for below.
        view.onScrolledTo(10, 19);
        StandIn.waitFor(() -> adapter.getItemCount() == 30);

        // the emptied feed may start again at once, so the empty moment is caught as it happens
        boolean[] emptied = {false};
        // Clearing may be reported either as a full change or as a removed range, so both
        // callbacks check for zero items, and |= keeps the flag true once it is seen.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                emptied[0] |= adapter.getItemCount() == 0;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                emptied[0] |= adapter.getItemCount() == 0;
            }
        });
        // Expires the current feed on the backend through a form POST of its feed_id; the refresh
        // that follows must then clear the list.
        StandIn.post("feeds/expire", "feed_id=" + view.getViewModel().getCurrentFeedId());
        view.getViewModel().refresh();
        StandIn.waitFor(() -> emptied[0]);
    }

    /**
     * Runs the suspend function applyFeedState to completion on the test thread with runBlocking,
     * passing the lambda's continuation on, and returns the resulting state.
     */
    private static Object fetchMerged(AbstractVideoFeed feed, FeedState page) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> feed.applyFeedState(page, (Continuation<? super FeedState>) continuation));
    }

    @Test
    public void pagesMergeWithoutDuplicatesAndExpiryClears() throws Exception {
        // Neither getSource nor fetchPage is needed here, since only applyFeedState's merging is
        // exercised.
        AbstractVideoFeed feed = new AbstractVideoFeed(7) {
            @Override
            public FeedSource getSource() {
                return null;
            }

            @Override
            public Object fetchPage(int page, Continuation<? super FeedState> continuation) {
                return null;
            }
        };
        FeedState first = (FeedState) fetchMerged(feed, new FeedState.Loaded<>(Arrays.asList(video("a"), video("b"))));
        // The second page overlaps the first on "b", so the merge must keep first-seen order and
        // drop the repeat: a, b, c.
        FeedState merged = (FeedState) fetchMerged(feed, new FeedState.Loaded<>(Arrays.asList(video("b"), video("c"))));
        List<String> ids = new ArrayList<>();
        for (Object v : ((FeedState.Loaded<?>) merged).getItems()) {
            ids.add(((Video) v).getId());
        }
        assertEquals(Arrays.asList("a", "b", "c"), ids);
        // a state handed out before keeps what it held
        assertEquals(2, ((FeedState.Loaded<?>) first).getItems().size());

        // Applying Expired must return the same singleton and empty the feed's count and id set,
        // while the Loaded state returned earlier still reports 3 items.
        assertSame(FeedState.Expired.INSTANCE, fetchMerged(feed, FeedState.Expired.INSTANCE));
        assertEquals(0, feed.getVideoCount());
        assertTrue(feed.getVideoIds().isEmpty());
        assertEquals(3, ((FeedState.Loaded<?>) merged).getItems().size());
    }

    private static Video video(String id) {
        return new Video(id, "Video " + id, "", "");
    }

    @Test
    public void adPagerShowsContentThenAdAndMovesOnFeedEventAndSwipe() throws Exception {
        PlayerController player = FwSDK.getEmbedInstance(42);
        Video current = video("v1");
        AdPagerFragment pager = new AdPagerFragment();
        // Binds position 0 of 3 with the current video, an ad in slot-1 and v2 as the next video.
        pager.bind(0, 3, current, player, new AdInfo(AdType.VIDEO_AD, "slot-1"), video("v2"));
        activity.getSupportFragmentManager().beginTransaction().add(pager, "ad").commitNow();
        // its view is made again, as in a pager or a back stack
        activity.getSupportFragmentManager().beginTransaction().detach(pager).commitNow();
        // After the detach and attach, the assertions below check that the rebuilt view gets its
        // adapter again.
        activity.getSupportFragmentManager().beginTransaction().attach(pager).commitNow();
        activity.setContentView(pager.getView());

        assertEquals(2, pager.getViewPager().getAdapter().getCount());
        assertEquals(0, pager.getViewPager().getCurrentItem());
        assertTrue(pager.getAdapter().getItem(0) instanceof AdPage);

        // A feed event for the current video must move on in place: the same Video object now has
        // id v2, v1 becomes the previous id, the player has shown v2, the ad is visible and the
        // page count stays 2.
        FwSDK.getFeedRepository().post(new FeedEvent("v1", null));
        assertEquals("v2", current.getId());
        assertEquals("v1", pager.getPreviousVideoId());
        assertTrue(player.getShownVideoIds().contains("v2"));
        assertTrue(pager.getAdVisible());
        assertEquals(2, pager.getViewPager().getAdapter().getCount());

        // Action 0 is ACTION_DOWN at x 600 and action 1 is ACTION_UP at x 100, 50 ms later;
        // together with the velocity of -2000 this is a leftward fling of 500 px.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, 0, 600f, 10f, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(0, 50, 1, 100f, 10f, 0);
        new PagerGestureListener(300, pager).onFling(down, up, -2000f, 0f);
        // The page change is posted to the main looper, so the looper is idled before the current
        // item is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, pager.getViewPager().getCurrentItem());
    }

    @Test
    public void nativeAdShowsWhenItsDataArrivesAndGoesWithItsView() throws Exception {
        // The fill is taken out by the first request for slot-9, so it serves one load only.
        AdNetwork.fill("slot-9", new AdNetwork.Ad("Fresh coffee nearby"));
        NativeAdFragment fragment = new NativeAdFragment(AdType.NATIVE_AD, "slot-9");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AdMobManager.loadAd(AdType.NATIVE_AD, "slot-9");
        FrameLayout container = fragment.getContainer();
        // The ad network answers through a post to the main looper, so the container stays empty
        // until waitFor idles it.
        StandIn.waitFor(() -> container.getChildCount() == 1);
        assertEquals("Fresh coffee nearby", ((TextView) container.findViewById(R.id.fw_ad_headline)).getText().toString());
        // Once the ad is delivered, the fragment's subscription must already be disposed.
        assertTrue(fragment.getSubscription().isDisposed());

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment must also take the ad view out of the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdWithoutAFillShowsNothing() throws Exception {
        NativeAdFragment fragment = new NativeAdFragment(AdType.NATIVE_AD, "slot-empty");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AdMobManager.loadAd(AdType.NATIVE_AD, "slot-empty");
        // The feed event for the same id checks that a later event neither fills the empty
        // container nor ends the subscription.
        FwSDK.getFeedRepository().post(new FeedEvent("slot-empty", null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, fragment.getContainer().getChildCount());
        // With no fill the subscription stays live until the fragment's view goes, which the
        // detach below checks.
        assertFalse(fragment.getSubscription().isDisposed());
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        assertTrue(fragment.getSubscription().isDisposed());
    }

    /**
     * Builds the arguments with action_url and, only when one is given, redirect_uri, then runs
     * pending transactions so the dialog's view exists before this returns.
     */
    private WebAuthDialogFragment showAuth(String redirect) {
        WebAuthDialogFragment dialog = new WebAuthDialogFragment();
        Bundle args = new Bundle();
        args.putString("action_url", "https://auth.example/login");
        if (redirect != null) {
            args.putString("redirect_uri", redirect);
        }
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "auth");
        activity.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void webSignInLoadsThePageAndHandsOnTheCodeOnRedirect() {
        WebAuthDialogFragment dialog = showAuth("https://app.example/callback");
        WebView webView = dialog.requireView().findViewById(R.id.webview);
        assertEquals("https://auth.example/login", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A URL on another host with a code must be ignored: the dialog stays and no code is
        // stored.
        client.shouldOverrideUrlLoading(webView, "https://other.example/callback?code=zzz");
        assertTrue(dialog.isAdded());
        assertNull(FwSDK.instance.getAuthCode());

        // A URL under the redirect gives its code parameter, abc123, with state ignored; running
        // the pending transactions applies the dismissal before isAdded is checked.
        client.shouldOverrideUrlLoading(webView, "https://app.example/callback?code=abc123&state=xyz");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("abc123", FwSDK.instance.getAuthCode());
        assertFalse(dialog.isAdded());
        assertNotNull(webView);
    }

    @Test
    public void webSignInWithoutARedirectTakesNoPagesCode() {
        WebAuthDialogFragment dialog = showAuth(null);
        WebView webView = dialog.requireView().findViewById(R.id.webview);
        // With no redirect_uri no URL counts as the redirect, so a code in any page's URL is never
        // taken.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/story?code=zzz");
        assertTrue(dialog.isAdded());
        assertNull(FwSDK.instance.getAuthCode());
    }
}
