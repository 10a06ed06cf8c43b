package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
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
    private AppConfiguration config;

    @Before
    public void setUp() throws Exception {
        config = AppConfiguration.getInstance(RuntimeEnvironment.getApplication());
        AppConfiguration.setBackendUrl(StandIn.baseUrl());
    }

    @After
    public void tearDown() {
        config.platFormConfig.liveTvFromApi = true;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String playing(Object activity) throws Exception {
        SimpleExoPlayer player = (SimpleExoPlayer) field(activity, "player");
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void aVideoUrlPlaysInThePlayer() throws Exception {
        String url = StandIn.baseUrl() + "media/clip.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FabricationVideoPlayActivity.class).putExtra("video_url", url);
        FabricationVideoPlayActivity activity = Robolectric.buildActivity(FabricationVideoPlayActivity.class, intent).setup().get();
        StandIn.waitFor(() -> {
            try {
                return url.equals(playing(activity));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void liveTvTakesTheUrlFromTheApiThenTheIntentThenTheConfiguration() throws Exception {
        Intent channel = new Intent(RuntimeEnvironment.getApplication(), NativeVideoPlayActivity.class).putExtra("CHANNEL_CODE", "sports");
        NativeVideoPlayActivity fromApi = Robolectric.buildActivity(NativeVideoPlayActivity.class, channel).setup().get();
        StandIn.waitFor(() -> {
            try {
                return playing(fromApi).endsWith("/media/live/sports.m3u8");
            } catch (Exception e) {
                return false;
            }
        });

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
        activity.findViewById(R.id.sendCommentTV).performClick();
        assertEquals(1, comments.getAdapter().getItemCount());
        input.setText("   ");
        activity.findViewById(R.id.sendCommentTV).performClick();
        assertEquals(1, comments.getAdapter().getItemCount());
    }

    @Test
    public void aMissingUrlClosesThePlayer() {
        FabricationVideoPlayActivity activity = Robolectric.buildActivity(FabricationVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FabricationVideoPlayActivity.class)).create().get();
        assertTrue(activity.isFinishing());
    }
}
