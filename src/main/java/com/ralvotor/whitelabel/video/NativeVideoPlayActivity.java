/*
 * Plays a live TV or video stream with optional IMA pre-roll ads, a local comment list, casting,
 * picture-in-picture and pausing during phone calls. onCreate checks the network and calls
 * initViews, which resolves the stream URL from intent extras, a JSON API or stored live TV
 * settings and passes it to startPlayback. startPlayback builds a fresh ExoPlayer, attaches the
 * ads loader when ads are enabled, and loads the same URL onto a CastPlayer if a cast session
 * exists. The player, ads loader, videoUrl, fallbackUrl and pendingReload are shared across
 * lifecycle callbacks: onStop releases the player, onRestart and onResume rebuild it, and onPause
 * and onResume switch the connectivity receiver and call-state listener off and on.
 */
package com.ralvotor.whitelabel.video;

import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dh.android.R;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvSettingsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import base.core.common.utils.logging.Logger;
import base.core.common.utils.network.VolleyRequestManager;
import shared.library.android.core.work.BackgroundWorker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeVideoPlayActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener, AdErrorEvent.AdErrorListener {

    /**
     * Backing list handed to CommentAdapter in initViews.
     */
    protected ArrayList<String> comments = new ArrayList<>();
    /**
     * Set by onBackPressed when this screen is the task root and by leaving picture-in-picture;
     * finish reads it to restart the main screen in a new task instead of finishing normally.
     */
    boolean shouldRestartMain = false;
    /**
     * Overwritten by both getDisplayOrientation and onConfigurationChanged, so it holds whichever
     * ran last.
     */
    int orientation;
    Bundle intentExtras;
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause playback. Idle resumes it once the call ends.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                pausePlayer();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                resumePlayer();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                pausePlayer();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Starts empty, then takes the "video_url" extra, which may be null, and may be replaced by
     * the API response or the stored live TV configuration.
     */
    private String videoUrl = "";
    private ImaAdsLoader adsLoader;
    /**
     * Stays "native" unless the intent or a configuration supplies a type; it decides whether
     * sharing is offered and which URL onRestart replays.
     */
    private String videoType = "native";
    /**
     * Self-reference assigned in onCreate before initViews runs, so the helpers called from
     * initViews see a non-null value.
     */
    private NativeVideoPlayActivity activity;
    private ImaSdkAdsConfig imaAdsConfig;
    private RelativeLayout toolbarLayout;
    private ImageView backImageView;
    private ImageView shareImageView;
    private ImageView reloadImageView;
    private TextView errorTextView;
    private RecyclerView commentsRecyclerView;
    private SimpleExoPlayer player;
    private CastPlayer castPlayer;
    private PlayerView playerView;
    private RelativeLayout adLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout commentsLayout;
    private View controlsView;
    private ImageButton fullscreenButton;
    private CommentAdapter commentAdapter;
    private RelativeLayout commentEditLayout;
    private ConnectivityReceiver connectivityReceiver;
    private ProgressBar progressBar;
    private String channelCode;
    private View liveButton;
    /**
     * The next three fields are written by the player listener when playback turns idle;
     * pendingReload makes onConnectionRestored rebuild the player once.
     */
    private int currentWindowIndex;
    private boolean pendingReload = false;
    private long contentPosition;
    /**
     * The URI string most recently passed to startPlayback, which onRestart replays for non-native
     * video types.
     */
    private String fallbackUrl;
    /**
     * When set, it is paused in onPause, resumed in onResume and released in onDestroy.
     */
    private BackgroundWorker poller;
    private CastContext castContext;
    private Drawable pauseDrawable;
    private TextView goLiveTextView;
    private Animation topOutAnimation;
    private Animation topInAnimation;


    /**
     * Plays the slide-out animation and then marks the toolbar invisible; a null layout is
     * ignored.
     */
    private void animateOut(Animation topOutAnimation, RelativeLayout toolbarLayout) {
        if (toolbarLayout != null) {
            toolbarLayout.startAnimation(topOutAnimation);
            toolbarLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Hides the live button, stretches the video container to fill its parent, then swaps the
     * button icon and forces landscape through updateFullscreenButton.
     */
    private void enterFullscreen(boolean shouldResume) {
        liveButton.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        videoLayout.setLayoutParams(layoutParams);

        updateFullscreenButton(R.drawable.ic_fullscreen_skrink,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shouldResume);

    }

    /**
     * Reverses enterFullscreen: the video gets the fixed live_tv_video_height dimension, is
     * centred, the live button returns and portrait is forced.
     */
    private void exitFullscreen(boolean shouldResume) {
        liveButton.setVisibility(View.VISIBLE);

        int height = (int) getResources().getDimension(R.dimen.live_tv_video_height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoLayout.setLayoutParams(layoutParams);

        updateFullscreenButton(R.drawable.ic_fullscreen_expand,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shouldResume);

    }

    /**
     * The orientation is requested only once startPlayback has looked up fullscreenButton; before
     * that the call changes nothing.
     */
    private void updateFullscreenButton(int drawableRes, int screenOrientation, boolean shouldResume) {

        if (fullscreenButton != null) {
            fullscreenButton.setImageDrawable(getResources().getDrawable(drawableRes));
            setRequestedOrientation(screenOrientation);
        }
    }

    /**
     * Only clears playWhenReady when it is set; with no player, for example after releasePlayer,
     * this does nothing.
     */
    private void pausePlayer() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Detaches the view and the ads loader before releasing, then nulls player so pausePlayer and
     * resumePlayer become no-ops and onResume can tell a rebuild is needed. The released ads
     * loader stays in its field, so onRestart and onResume call initAds before startPlayback to
     * replace it.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.getCurrentWindowIndex();
                player.getContentPosition();

                player.setPlayWhenReady(false);
                playerView.setPlayer(null);

                if (adsLoader != null) {
                    adsLoader.setPlayer(null);
                    adsLoader.release();
                }

                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of pausePlayer: only sets playWhenReady when it is clear and a player exists.
     */
    private void resumePlayer() {
        if (player != null) {
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Loads the AppCompat back arrow and tints it white with SRC_ATOP; API 21 and above use the
     * theme-aware getDrawable overload.
     */
    private void setupBackButton() {

        Drawable up = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            up = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
        } else {
            up = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
        up.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

        backImageView.setImageDrawable(up);
    }

    /**
     * Counterpart of animateOut: plays the slide-in animation and makes the toolbar visible.
     */
    private void animateIn(Animation slideIn, RelativeLayout toolbarLayout) {
        if (toolbarLayout != null) {
            toolbarLayout.startAnimation(slideIn);
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Util.inferContentType guesses the type from the URI, mainly its file extension. For example,
     * ".../live.m3u8" gives TYPE_HLS and ".../clip.mp4" gives TYPE_OTHER, so it gets a progressive
     * source. Any type not listed throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri, DefaultDataSourceFactory mediaDataSourceFactory) {
        int type = Util.inferContentType(uri);

        Logger.print(uri.toString());
        // The adaptive stream types (DASH, SmoothStreaming, HLS) all use the HLS factory; TYPE_OTHER
        // is progressive media.
        switch (type) {
            case C.TYPE_DASH:
            case C.TYPE_SS:
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Needs at least two colour strings; a null list or one with fewer entries leaves the
     * background unchanged, and entries after the second are ignored. The shader is rebuilt on
     * every resize from the view's current width, so the horizontal gradient always spans the full
     * view. Color.parseColor throws on a malformed string.
     */
    private void applyGradientBackground(List<String> list, View v) {

        if (list != null && list.size() > 1) {

            int startColor = Color.parseColor(list.get(0));
            int endColor = Color.parseColor(list.get(1));

            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    return new LinearGradient(0, 0, v.getWidth(), 0,
                            new int[]{startColor, endColor},
                            new float[]{0, 1}, Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(sf);
            v.setBackground(p);
        }
    }


    /**
     * Any failure reading the configuration leaves imaAdsConfig at its previous value, which is
     * null on the first call. An ads loader is built only when ads are enabled; otherwise
     * adsLoader keeps whatever it held before.
     */
    private void initAds() {

        try {
            imaAdsConfig = AppConfiguration.getInstance().platFormConfig.
                    appAdsConfig.getImaSdkAdsConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imaAdsConfig != null && imaAdsConfig.isImaAdsEnable()) {
            // The callback hides the go-live label while an ad is loaded, playing, paused or
            // resumed, and shows it again when the ad ends.
            adsLoader = new ImaAdsLoader.Builder(activity)
                    .setVideoAdPlayerCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                        @Override
                        public void onVolumeChanged(AdMediaInfo adMediaInfo, int i) {

                        }

                        @Override
                        public void onBuffering(AdMediaInfo adMediaInfo) {


                        }

                        @Override
                        public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate) {

                        }

                        @Override
                        public void onContentComplete() {

                        }

                        @Override
                        public void onLoaded(AdMediaInfo adMediaInfo) {
                            Logger.print("ABC onLoaded");
                            goLiveTextView.setVisibility(View.GONE);

                        }

                        @Override
                        public void onResume(AdMediaInfo adMediaInfo) {
                            Logger.print("ABC onResume");
                            goLiveTextView.setVisibility(View.GONE);

                        }

                        @Override
                        public void onPlay(AdMediaInfo adMediaInfo) {

                            Logger.print("ABC onPlay");
                            goLiveTextView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPause(AdMediaInfo adMediaInfo) {
                            Logger.print("ABC onPause");
                            goLiveTextView.setVisibility(View.GONE);

                        }

                        @Override
                        public void onEnded(AdMediaInfo adMediaInfo) {

                            Logger.print("ABC onEnded");
                            goLiveTextView.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onError(AdMediaInfo adMediaInfo) {


                        }
                    }).build();
        }
    }


    private void initViews() {


        // getStringExtra returns null when the extra is absent; the emptiness checks further down
        // handle that case.
        videoUrl = getIntent().getStringExtra("video_url");

        channelCode = getIntent().getStringExtra("CHANNEL_CODE");

        intentExtras = getIntent().getExtras();
        // An explicit video type in the extras replaces the "native" default before the share
        // button is configured.
        if (intentExtras != null && intentExtras.containsKey("video_url_type")) {
            videoType = intentExtras.getString("video_url_type");
        }

        Helper.handleIntentExtras(activity, intentExtras);


        connectivityReceiver = new ConnectivityReceiver(activity);
        toolbarLayout = findViewById(R.id.toolbarRL);
        goLiveTextView = findViewById(R.id.go_live_text_view);
        // Only the first layer, a translucent black, is applied to the toolbar.
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(Color.parseColor("#88000000"));
        layers[1] = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        toolbarLayout.setBackground(layers[0]);
        backImageView = findViewById(R.id.backIV);

        errorTextView = findViewById(R.id.videoErrorTV);

        // Tapping the error message hides it and retries playback with the current videoUrl.
        errorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorTextView.setVisibility(View.GONE);
                startPlayback(Uri.parse(videoUrl));

            }
        });


        setupBackButton();

        LinearLayout backLL = findViewById(R.id.backLL);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shareImageView = findViewById(R.id.shareIV);

        // The share button is decided from the intent's video type, read above.
        if (videoType.equalsIgnoreCase("native")) {
            shareImageView.setVisibility(View.GONE);
        } else {
            shareImageView.setVisibility(View.VISIBLE);

            IconDrawable shareDrawable = new IconDrawable(activity, FontAwesomeIcons.fa_share_alt);
            shareDrawable.color(Color.parseColor("#ffffff"));
            shareDrawable.actionBarSize();

            shareImageView.setImageDrawable(shareDrawable);

            LinearLayout shareLL = findViewById(R.id.shareLL);
            shareLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVideo();
                }
            });
        }
        reloadImageView = findViewById(R.id.reloadIV);

        EditText commentEditText = findViewById(R.id.commentET);


        adLayout = findViewById(R.id.adrelativeLayout);

        commentsLayout = findViewById(R.id.commentsRL);
        progressBar = findViewById(R.id.progressBar2);
        commentEditLayout = findViewById(R.id.commentEditRL);

        videoLayout = findViewById(R.id.videoRL);

        commentsRecyclerView = findViewById(R.id.commentsRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        commentsRecyclerView.setHasFixedSize(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps the newest comments next to the input box at the bottom.
        layoutManager.setStackFromEnd(true);

        commentsRecyclerView.setLayoutManager(layoutManager);
        commentsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        commentAdapter = new CommentAdapter(comments);
        commentsRecyclerView.setAdapter(commentAdapter);
        // Text that Helper.isNotEmpty accepts is appended, scrolled into view and cleared from the
        // box; anything else shows a snackbar and the box keeps its text.
        findViewById(R.id.sendCommentTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentString = commentEditText.getText().toString();
                if (Helper.isNotEmpty(commentString)) {
                    commentAdapter.addComment(commentString);
                    commentsRecyclerView.smoothScrollToPosition(commentAdapter.getItemCount());
                    commentEditText.setText("");

                } else {
                    Snackbar.make(findViewById(android.R.id.content),
                            "Comment field can't be blank", Snackbar.LENGTH_SHORT)
                            .show();
                }
            }
        });

        final int color = getResources().getColor(R.color.media_color);
        pauseDrawable = getResources().getDrawable(R.drawable.pause);
        // mutate() gives this drawable its own state, so the tint does not spread to other uses of
        // the same resource.
        pauseDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        IconDrawable reloadDrawable = new IconDrawable(this, FontAwesomeIcons.fa_refresh);

        reloadDrawable.color(ContextCompat.getColor(activity, R.color.white));
        reloadDrawable.actionBarSize();

        reloadImageView.setImageDrawable(reloadDrawable);

        liveButton = findViewById(R.id.liveBT);

        List<String> gradientCols = new ArrayList<>();
        gradientCols.add("#3E0230");
        gradientCols.add("#8A1D00");


        topOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.trans_top_out);
        topInAnimation = AnimationUtils.loadAnimation(activity, R.anim.trans_top_in);

        applyGradientBackground(gradientCols, liveButton);

        // initAds must run before startPlayback, because startPlayback attaches ads only if
        // adsLoader is non-null at that moment.
        initAds();

        // API mode: a channel code is appended as a path segment, for example channel "abc" gives
        // "<liveTvApi>/code/abc". The response must have status true and a non-empty
        // data.live_tv_url. That URL is taken when either live TV configuration exists, and
        // playback starts with whatever videoUrl holds afterwards. Playback here begins
        // asynchronously, after the request returns.
        if (AppConfiguration.getInstance(activity).platFormConfig.isLiveTvFromApi()) {
            final String url;

            if (!TextUtils.isEmpty(channelCode)) {

                url = AppConfiguration.getInstance(activity).platFormConfig.getLiveTvApi() + "/code/" + channelCode;

            } else {

                url = AppConfiguration.getInstance(activity).platFormConfig.getLiveTvApi();

            }


            VolleyRequestManager.getInstance(activity)
                    .requestJsonObject(url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.optBoolean("status")) {
                                JSONObject data = response.optJSONObject("data");

                                if (data != null && Helper.isNotEmpty(data.optString("live_tv_url"))) {
                                    if (AppConfiguration.getInstance(activity).getLiveTvSettingsConfig() != null) {
                                        videoUrl = data.optString("live_tv_url");
                                    } else {
                                        LiveTvConfig liveTvConfig = AppConfiguration.getInstance(activity).getLiveTvConfig();

                                        if (liveTvConfig != null) {
                                            videoUrl = data.optString("live_tv_url");
                                            videoType = liveTvConfig.type;
                                        }
                                    }

                                    startPlayback(Uri.parse(videoUrl));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }, true, false);

        } else {

            if (intentExtras != null && intentExtras.containsKey("video_url_type")) {

                videoType = intentExtras.getString("video_url_type");
            }
            // Without a URL from the intent, the live TV settings configuration is tried first and
            // then the older live TV configuration, each also supplying the video type.
            if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
                LiveTvSettingsConfig liveTvSettingsConfig = AppConfiguration
                        .getInstance(activity).getLiveTvSettingsConfig();

                if (liveTvSettingsConfig != null) {
                    videoUrl = liveTvSettingsConfig.liveTvUrl;
                    videoType = liveTvSettingsConfig.type;
                } else {
                    LiveTvConfig liveTvConfig = AppConfiguration.getInstance(this)
                            .getLiveTvConfig();
                    if (liveTvConfig != null) {
                        videoUrl = liveTvConfig.liveTvYoutubeUrl;
                        videoType = liveTvConfig.type;
                    }
                }
            }
            // Still no URL after every source was tried: the screen closes without building a
            // player.
            if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
                finish();
                return;
            }
            startPlayback(Uri.parse(videoUrl));
        }

        // Seeking to the reported duration jumps to the newest part of the stream.
        goLiveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    long liveDuration = player.getDuration();
                    player.seekTo(liveDuration);
                }
            }
        });

    }

    /**
     * The previous player is released here, before the field is reassigned further down.
     * fallbackUrl records this URI so onRestart can replay it later.
     */
    private void startPlayback(Uri uri) {
        if (player != null) {
            player.release();
        }

        Logger.write("uri", uri.toString());
        fallbackUrl = uri.toString();
        progressBar.setVisibility(View.VISIBLE);
        playerView = findViewById(R.id.playerView);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        controlsView = findViewById(R.id.controls);


        playerView.setBackgroundColor(Color.parseColor("#000000"));
        // A tap toggles the controls and toolbar, while the comments panel is hidden in both
        // branches. Returning false lets PlayerView still receive the touch.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (controlsView != null) {
                        if (controlsView.getVisibility() == View.VISIBLE) {
                            controlsView.setVisibility(View.INVISIBLE);
                            commentsLayout.setVisibility(View.INVISIBLE);
                            toolbarLayout.setVisibility(View.INVISIBLE);
                            animateOut(topOutAnimation, toolbarLayout);

                        } else {
                            controlsView.setVisibility(View.VISIBLE);
                            commentsLayout.setVisibility(View.INVISIBLE);
                            animateIn(topInAnimation, toolbarLayout);

                        }
                    }

                }
                return false;
            }
        });
        ImageView playImageView = controlsView.findViewById(R.id.exo_play);

        // The play button flips playWhenReady; the listener below then swaps the icon to match.
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (player != null) {

                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    } else {
                        player.setPlayWhenReady(true);
                    }
                }

            }
        });

        fullscreenButton = controlsView.findViewById(R.id.exo_fullscreen_icon);

        // Orientation comes from the display's width and height, so a landscape or square display
        // leaves fullscreen and a portrait display enters it.
        fullscreenButton.setOnClickListener(view -> {
            if (getDisplayOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                enterFullscreen(false);
            } else {
                exitFullscreen(false);
            }
        });

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        this, Util.getUserAgent(this, getString(R.string.app_name)));
        // The ads-loader provider reads the adsLoader field when the factory asks for it, not when
        // this factory is built.
        DefaultMediaSourceFactory mediaSourceFactory =
                new DefaultMediaSourceFactory(dataSourceFactory)
                        .setAdsLoaderProvider(unusedAdTagUri -> adsLoader)
                        .setAdViewProvider(playerView);

        player = new SimpleExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build();

        playerView.setPlayer(player);


        // A new CastPlayer is built on every call and the previous one is released first.
        castContext = CastContext.getSharedInstance(getApplicationContext());
        if (castPlayer != null) {
            castPlayer.release();
        }
        castPlayer = new CastPlayer(castContext);

        String useragent = (activity != null) ? Util.getUserAgent(activity, this.getResources().getString(R.string.app_name)) : null;

        // The last argument allows redirects between http and https. The connect and read timeouts
        // are the defaults.
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(useragent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);

        MediaSource mediaSource = buildMediaSource(uri,
                new DefaultDataSourceFactory(activity,
                        null,
                        defaultHttpDataSourceFactory));

        // With ads, the MediaItem carries the ad tag and the factory above builds the source and
        // wires in the ads loader. Without ads, the source from buildMediaSource is used directly.
        if (adsLoader != null && imaAdsConfig != null && imaAdsConfig.isImaAdsEnable()) {
            adsLoader.setPlayer(player);
            Uri adTagUri = Uri.parse(imaAdsConfig.getAdCode());
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(uri)
                    .setAdTagUri(adTagUri)
                    .build();
            player.setMediaItem(mediaItem);
            player.prepare();
        } else {
            player.prepare(mediaSource);
        }

        // A newly built player starts with playWhenReady false, so this sets it true and playback
        // begins once the player is ready.
        player.setPlayWhenReady(!player.getPlayWhenReady());

        player.addListener(new Player.EventListener() {

            // playWhenReady also decides whether the screen is kept on. Reaching STATE_IDLE
            // records the window and position (a negative position becomes 0) and marks a reload
            // for the next restored connection. The progress bar shows only while buffering.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playWhenReady) {
                    playImageView.setImageResource(R.drawable.exo_controls_pause);

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                } else {
                    playImageView.setImageResource(R.drawable.exo_controls_play);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


                }

                if (playbackState == Player.STATE_IDLE && player != null) {
                    currentWindowIndex = player.getCurrentWindowIndex();
                    contentPosition = Math.max(0, player.getContentPosition());
                    pendingReload = true;
                }

                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);

                } else {
                    progressBar.setVisibility(View.GONE);
                }

                if (playbackState == Player.STATE_READY) {
                    progressBar.setVisibility(View.GONE);

                }

            }


            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error.printStackTrace();
            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

        });

        // Only a cast session that exists at this moment receives the stream, sent as buffered
        // content with a generic content type and empty movie metadata. The start position is the
        // local player's position when that is positive, otherwise 0.
        if (castPlayer.isCastSessionAvailable()) {
            final int streamType = MediaInfo.STREAM_TYPE_BUFFERED;
            String mediaUrl = uri.toString();
            String contentType = "video/x-unknown";
            com.google.android.gms.cast.MediaMetadata movieMetadata = new
                    com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);

            MediaInfo.Builder builder = new MediaInfo.Builder(mediaUrl);
            builder.setStreamType(streamType);
            builder.setContentType(contentType);
            builder.setMetadata(movieMetadata);

            MediaInfo mediaInfo = builder.build();

            long playbackPosition = 0;
            if (player.getContentPosition() > 0) {
                playbackPosition = player.getContentPosition();
            }

            castPlayer.loadItem(new MediaQueueItem.Builder(mediaInfo).build(), playbackPosition);
        }

    }

    /**
     * Sharing happens only when Helper.getYoutubeVideoId finds an id in videoUrl. The text is a
     * short video link, the app's share text and the app URL, each on its own line.
     */
    public void shareVideo() {

        String videoId = Helper.getYoutubeVideoId(videoUrl);
        if (videoId != null && !TextUtils.isEmpty(videoId)) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String appNameWithExtra = getResources().getText(R.string.app_name) + " Live TV";

            intent.putExtra(Intent.EXTRA_SUBJECT, appNameWithExtra);

            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://youtu.be/" + videoId + "\n" + Helper.getShareAppText(activity) + "\n" + AppConfiguration.getInstance(activity).appUrl
            );

            startActivity(
                    Intent.createChooser(intent, "Share URL")
            );

        }
    }

    /**
     * Hides the go-live label and warns with a snackbar; if showing it throws, a toast carries the
     * same message instead.
     */
    @Override
    public void onConnectionLost() {
        try {
            if (player != null) {
                player.getCurrentWindowIndex();
                player.getContentPosition();
            }
            goLiveTextView.setVisibility(View.GONE);
            Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(activity, "No internet connection",
                    Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Playback is rebuilt only if the player reached the idle state since the last reload, and it
     * uses videoUrl rather than fallbackUrl. The go-live label is shown either way.
     */
    @Override
    public void onConnectionRestored() {

        if (pendingReload) {

            startPlayback(Uri.parse(videoUrl));

            pendingReload = false;
        }
        goLiveTextView.setVisibility(View.VISIBLE);

    }

    /**
     * When shouldRestartMain is set, API 21 and above also remove this task, and the main screen
     * is started through a restart-task intent.
     */
    @Override
    public void finish() {
        if (shouldRestartMain) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }

            Intent intent = Intent.makeRestartActivityTask(
                    new ComponentName(NativeVideoPlayActivity.this, MainActivityNewDesign.class)
            );
            startActivity(intent);

        } else {
            super.finish();
        }
    }

    /**
     * Vertical gradient that fades from opaque black at the top to fully transparent halfway down,
     * then stays transparent; the height is read from the view on each resize.
     */
    public void getGradientView(View view) {

        int startColor = Color.parseColor("#000000");


        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {

                int viewHeight = view.getHeight();

                return new LinearGradient(0, 0, 0, viewHeight,
                        new int[]{startColor, Color.TRANSPARENT},
                        new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);
        view.setBackground(p);

    }

    /**
     * Logs the message, error code, numeric code and error type of the ad error.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Logger.write("adErrorEvent", adErrorEvent.getError().getMessage() + ">>");
        Logger.write("adErrorEvent", adErrorEvent.getError().getErrorCode() + ">>");
        Logger.write("adErrorEvent", adErrorEvent.getError().getErrorCodeNumber() + ">>");
        Logger.write("adErrorEvent", adErrorEvent.getError().getErrorType() + ">>");


    }

    /**
     * In portrait, back leaves the screen and releases the player, and a task-root screen is
     * flagged so finish restarts the main screen. In landscape or square, back only leaves
     * fullscreen.
     */
    @Override
    public void onBackPressed() {

        if (getDisplayOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (this.isTaskRoot()) {
                shouldRestartMain = true;
            }


            super.onBackPressed();
            releasePlayer();
        } else {
            exitFullscreen(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            orientation = newConfig.orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView and the activity reference must be set before initViews, which looks up views
     * and passes activity to its helpers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video_play);
        activity = NativeVideoPlayActivity.this;

        // Without a network the screen closes after the toast, and nothing more is built.
        if (!Helper.isNetworkAvailable(NativeVideoPlayActivity.this)) {
            Toast.makeText(activity, "No Network Found.",
                    Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        initViews();

        // Screen tracking failures are logged and do not stop the screen from opening.
        try {
            AnalyticsTracker.getInstance(activity)
                    .trackScreen("Live Tv", activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (poller != null) {
            poller.release();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pause when not in picture-in-picture mode, because onPause is also
        // called when entering/exiting PIP mode as well as when the app is backgrounded.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

            if (!isInPictureInPictureMode()) {
                pausePlayer();
            }
        } else {
            releasePlayer();
        }


        // Pairs with the registration in onResume; the receiver is registered only while the
        // screen is in the foreground.
        activity.unregisterReceiver(connectivityReceiver);

        if (poller != null) {
            poller.pause();
        }


        // Call-state listening is turned off here and back on in onResume, both only on API 23 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            TelephonyManager telephony = (TelephonyManager)
                    activity.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephony != null) {
                telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }


    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            // Hide the controls in picture-in-picture mode.

            liveButton.setVisibility(View.INVISIBLE);
            commentsLayout.setVisibility(View.INVISIBLE);
            adLayout.setVisibility(View.INVISIBLE);
            if (controlsView != null) {
                controlsView.setVisibility(View.INVISIBLE);

            }
            toolbarLayout.setVisibility(View.INVISIBLE);
            animateOut(topOutAnimation, toolbarLayout);
        } else {
            // Restore the full-screen UI.

            liveButton.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.INVISIBLE);
            adLayout.setVisibility(View.VISIBLE);
            if (controlsView != null) {
                controlsView.setVisibility(View.VISIBLE);
            }
            animateIn(topInAnimation, toolbarLayout);

            // After leaving picture-in-picture, a later finish restarts the main screen.
            shouldRestartMain = true;
        }
    }

    @Override
    protected void onRestart() {
        // onStop always releases the player and its ads loader, so a return to the activity
        // rebuilds both here. Native videos reuse videoUrl and other types use fallbackUrl, the
        // URL last played. If the chosen URL is empty, no player is built and the later
        // resumePlayer in onResume does nothing.
        super.onRestart();
        Logger.debug("native", "in-onRestart");
        String url = "";

        if (videoType.equalsIgnoreCase("native")) {
            url = videoUrl;
        } else {
            url = fallbackUrl;
        }

        if (Helper.isNotEmpty(url)) {
            initAds();
            startPlayback(Uri.parse(url));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("native", "in-onResume");

        // On API 25 and below onPause released the player, so it is built again here. Otherwise
        // this only has effect when a player still exists, as after a plain pause. After onStop,
        // onRestart has already built a new player before this point.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && player == null && Helper.isNotEmpty(videoUrl)) {
            initAds();
            startPlayback(Uri.parse(videoUrl));
        }
        resumePlayer();


        // Connectivity events reach onConnectionLost and onConnectionRestored only between this
        // point and onPause.
        activity.registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (poller != null) {
            poller.resume();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            TelephonyManager telephony = (TelephonyManager)
                    activity.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephony != null) {

                telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            }
        }


    }

    /**
     * Releasing here means every return from the background goes through the rebuild in onRestart.
     */
    @Override
    protected void onStop() {

        releasePlayer();

        super.onStop();
    }

    //picture in picture
    @Override
    public void onUserLeaveHint() {

        // On API 26 and above, and only on devices that report the picture-in-picture feature,
        // leaving the app shrinks the video into a picture-in-picture window with default
        // parameters.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {

                PictureInPictureParams params = new PictureInPictureParams.Builder().build();
                enterPictureInPictureMode(params);
            }
        }

    }


    /**
     * Compares the default display's width and height instead of the configuration. For example,
     * 1080 by 1920 gives portrait, 1920 by 1080 gives landscape, and equal sides give square. The
     * result is also stored in orientation.
     */
    public int getDisplayOrientation() {
        Display display = getWindowManager().getDefaultDisplay();

        orientation = Configuration.ORIENTATION_UNDEFINED;

        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else if (display.getWidth() < display.getHeight()) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        return orientation;
    }

}
