/*
 * Drives the two video screens, FabricationVideoPlayActivity and NativeVideoPlayActivity, through
 * Robolectric and checks which URL their player plays. Private fields such as player, adsLoader,
 * castPlayer and phoneListener are read by reflection. setUp keeps the AppConfiguration from
 * StandIn.appOnStandIn(), and several tests turn platFormConfig.liveTvFromApi off so the live
 * screen takes its URL from the intent or the configuration. tearDown turns the flag back on so
 * the next test starts with the API lookup. Playback that starts later is awaited through
 * waitUntilPlaying.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {
    /**
     * Changes to this object are expected to reach screens built afterwards, which the
     * liveTvFromApi tests rely on.
     */
    private AppConfiguration config;

    @Before
    public void setUp() throws Exception {
        config = StandIn.appOnStandIn();
    }

    @After
    public void tearDown() {
        // Restores the flag on the configuration whatever the test changed, even if the test
        // failed.
        config.platFormConfig.liveTvFromApi = true;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones; setAccessible opens private fields.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String playing(Object activity) throws Exception {
        // This throws while the player or its media item is still missing; waitUntilPlaying treats
        // that as not ready yet.
        SimpleExoPlayer player = (SimpleExoPlayer) field(activity, "player");
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Waits until the screen's player plays a URL that ends as given. */
    private static void waitUntilPlaying(Object activity, String end) throws Exception {
        StandIn.waitFor(() -> {
            try {
                // Matching on the end of the URI lets callers pass either a full URL or just the
                // tail of its path.
                return playing(activity).endsWith(end);
            } catch (Exception e) {
                // Not ready yet: the screen is still building its player or its media item.
                return false;
            }
        });
    }

    @Test
    public void aVideoUrlPlaysInThePlayer() throws Exception {
        String url = StandIn.baseUrl() + "media/clip.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FabricationVideoPlayActivity.class).putExtra("video_url", url);
        FabricationVideoPlayActivity activity = Robolectric.buildActivity(FabricationVideoPlayActivity.class, intent).setup().get();
        // The whole URL is used as the ending here, so only an exact match passes.
        waitUntilPlaying(activity, url);
        // DASH and SmoothStreaming streams get their own sources
        java.lang.reflect.Method source = FabricationVideoPlayActivity.class.getDeclaredMethod("createMediaSource", android.net.Uri.class, com.google.android.exoplayer2.upstream.DefaultDataSourceFactory.class);
        source.setAccessible(true);
        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory data = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(activity);
        assertTrue(source.invoke(activity, android.net.Uri.parse(StandIn.baseUrl() + "media/clip.mpd"), data) instanceof com.google.android.exoplayer2.source.dash.DashMediaSource);
        assertTrue(source.invoke(activity, android.net.Uri.parse(StandIn.baseUrl() + "media/clip.ism/Manifest"), data) instanceof com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource);
    }

    @Test
    public void liveTvTakesTheUrlFromTheApiThenTheIntentThenTheConfiguration() throws Exception {
        // the launcher's toolbar Live TV image plays the default channel
        MainActivityNewDesign main = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // The toolbar menu is filled after setup, so the test waits for item id 3 to exist before
        // clicking its action view.
        StandIn.waitFor(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(3) != null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(3).getActionView().performClick();
        // The intent the main screen started is reused, so the live screen opens exactly as the
        // app would open it.
        Intent opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(NativeVideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        NativeVideoPlayActivity liveTv = Robolectric.buildActivity(NativeVideoPlayActivity.class, opened).setup().get();
        // With the API lookup on and no channel given, the default channel's stream ends in
        // news24.m3u8.
        waitUntilPlaying(liveTv, "/media/live/news24.m3u8");
        Intent channel = new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class).putExtra("CHANNEL_CODE", "sports");
        NativeVideoPlayActivity fromApi = Robolectric.buildActivity(NativeVideoPlayActivity.class, channel).setup().get();
        // A CHANNEL_CODE extra of sports picks that channel's stream from the API.
        waitUntilPlaying(fromApi, "/media/live/sports.m3u8");

        // With the API lookup off, a video_url extra plays as given, and a missing extra falls
        // back to the configured liveTvUrl; both cases are checked without waiting.
        config.platFormConfig.liveTvFromApi = false;
        Intent withUrl = new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class)
                .putExtra("video_url", "https://live.news.example/other.m3u8");
        assertEquals("https://live.news.example/other.m3u8", playing(Robolectric.buildActivity(NativeVideoPlayActivity.class, withUrl).setup().get()));
        NativeVideoPlayActivity fromConfig = Robolectric.buildActivity(NativeVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class)).setup().get();
        assertEquals(config.getLiveTvSettingsConfig().liveTvUrl, playing(fromConfig));
    }

    @Test
    public void aCommentIsAddedAndABlankOneIsNot() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class)
                .putExtra("video_url", "https://live.news.example/other.m3u8");
        config.platFormConfig.liveTvFromApi = false;
        NativeVideoPlayActivity activity = Robolectric.buildActivity(NativeVideoPlayActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.commentsRV);
        EditText input = activity.findViewById(R.id.commentET);
        input.setText("Great coverage");
        // A non-blank text adds one comment to the list.
        activity.findViewById(R.id.sendCommentTV).performClick();
        assertEquals(1, comments.getAdapter().getItemCount());
        input.setText("   ");
        // Text made only of spaces counts as blank, so the count stays at 1.
        activity.findViewById(R.id.sendCommentTV).performClick();
        assertEquals(1, comments.getAdapter().getItemCount());
    }

    @Test
    public void aYoutubeStreamOffersShareAndAStartedPlayerIsTheOnlyOne() throws Exception {
        config.platFormConfig.liveTvFromApi = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class)
                .putExtra("video_url", "https://youtu.be/abcdef123").putExtra("video_url_type", "youtube");
        org.robolectric.android.controller.ActivityController<NativeVideoPlayActivity> screen = Robolectric.buildActivity(NativeVideoPlayActivity.class, intent).setup();
        NativeVideoPlayActivity activity = screen.get();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.shareIV).getVisibility());
        activity.findViewById(R.id.shareLL).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent arrives wrapped in a chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://youtu.be/abcdef123"));

        SimpleExoPlayer first = (SimpleExoPlayer) field(activity, "player");
        Field pendingReload = NativeVideoPlayActivity.class.getDeclaredField("pendingReload");
        pendingReload.setAccessible(true);
        pendingReload.setBoolean(activity, true); // the player went idle while the connection was gone
        // With the reload flag set, a restored connection replaces the player and leaves the old
        // one idle.
        activity.onConnectionRestored();
        assertTrue(first != field(activity, "player"));
        assertTrue(first.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_IDLE);

        // left and come back to: the stream plays again, with a new ads loader
        Object ads = field(activity, "adsLoader");
        // Takes the screen through leaving and coming back. The stream URL should play again, and
        // adsLoader should be a new object.
        screen.pause().stop().restart().start().resume();
        assertEquals("https://youtu.be/abcdef123", playing(activity));
        assertTrue(ads != field(activity, "adsLoader"));
    }

    /**
     * Builds a live screen with the API lookup off and a fixed stream URL; the ad and cast tests
     * share it.
     */
    private NativeVideoPlayActivity liveTv() {
        config.platFormConfig.liveTvFromApi = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class)
                .putExtra("video_url", "https://live.news.example/other.m3u8");
        return Robolectric.buildActivity(NativeVideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void theAdTagGoesIntoTheMediaItemAndAdPlaybackHidesTheGoLiveLabel() throws Exception {
        NativeVideoPlayActivity activity = liveTv();
        SimpleExoPlayer player = (SimpleExoPlayer) field(activity, "player");
        // The ad code from the configuration becomes the ad tag URI of the current media item.
        assertEquals(config.platFormConfig.appAdsConfig.getImaSdkAdsConfig().getAdCode(),
                player.getCurrentMediaItem().playbackProperties.adsConfiguration.adTagUri.toString());
        VideoAdPlayer.VideoAdPlayerCallback ads = ((ImaAdsLoader) field(activity, "adsLoader")).getVideoAdPlayerCallback();
        TextView goLive = activity.findViewById(R.id.go_live_text_view);
        // null is passed as the ad media info. Starting an ad should hide the go-live label, and
        // ending it should show the label again.
        ads.onPlay(null);
        assertEquals(View.GONE, goLive.getVisibility());
        ads.onEnded(null);
        assertEquals(View.VISIBLE, goLive.getVisibility());
    }

    @Test
    public void withACastSessionTheStreamIsLoadedOnTheCastPlayer() throws Exception {
        // The flag is static, so finally clears it even when an assertion fails, which keeps an
        // open session from leaking into other tests.
        CastPlayer.setSessionOpenForTest(true);
        try {
            CastPlayer cast = (CastPlayer) field(liveTv(), "castPlayer");
            // The queue should hold exactly one item, whose content id is the intent's URL.
            assertEquals(1, cast.getQueue().size());
            assertEquals("https://live.news.example/other.m3u8", cast.getQueue().get(0).getMedia().getContentId());
        } finally {
            CastPlayer.setSessionOpenForTest(false);
        }
    }

    @Test
    public void fullscreenPictureInPicturePhoneCallsAndReconnectInTheVideoScreen() throws Exception {
        String url = StandIn.baseUrl() + "media/clip.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FabricationVideoPlayActivity.class).putExtra("video_url", url);
        FabricationVideoPlayActivity activity = Robolectric.buildActivity(FabricationVideoPlayActivity.class, intent).setup().get();

        activity.findViewById(R.id.exo_fullscreen_button).performClick();
        // In portrait, the first click asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Changing the qualifiers makes the screen see landscape, so the next click turns it back
        // to portrait.
        RuntimeEnvironment.setQualifiers("+land"); // the device turns as asked
        activity.findViewById(R.id.exo_fullscreen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Leaving fullscreen should restore the video container to the live_tv_video_height
        // dimension.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.live_tv_video_height), activity.findViewById(R.id.videoRL).getLayoutParams().height);

        // When the user leaves the screen, it should go into picture in picture.
        activity.onUserLeaveHint();
        assertTrue(activity.isInPictureInPictureMode());

        SimpleExoPlayer player = (SimpleExoPlayer) field(activity, "player");
        ((PhoneStateListener) field(activity, "phoneListener")).onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        assertTrue(!player.getPlayWhenReady());
        ((PhoneStateListener) field(activity, "phoneListener")).onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(player.getPlayWhenReady());

        // This screen names its reload flag needsReload, while the live screen names it
        // pendingReload.
        Field needsReload = FabricationVideoPlayActivity.class.getDeclaredField("needsReload");
        needsReload.setAccessible(true);
        needsReload.setBoolean(activity, true); // the player went idle while the connection was gone
        activity.onConnectionRestored();
        assertTrue(player != field(activity, "player"));
        // The new player should load the same URL as before.
        assertEquals(url, playing(activity));
    }

    @Test
    public void aMissingUrlOrNetworkClosesThePlayer() throws Exception {
        FabricationVideoPlayActivity activity = Robolectric.buildActivity(FabricationVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FabricationVideoPlayActivity.class)).create().get();
        assertTrue(activity.isFinishing());

        // the live player without a network closes and builds no player
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report that it has no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        config.platFormConfig.liveTvFromApi = false;
        NativeVideoPlayActivity live = Robolectric.buildActivity(NativeVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class).putExtra("video_url", "https://live.news.example/other.m3u8")).create().get();
        assertTrue(live.isFinishing());
        // Without a network, the player field should never be set.
        assertNull(field(live, "player"));
    }
}
