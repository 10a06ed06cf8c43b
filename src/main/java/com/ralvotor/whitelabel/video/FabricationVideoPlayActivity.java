/*
 * Plays the video URL from the "video_url" intent extra in an ExoPlayer view, with optional IMA
 * ads, a local comment list, a fullscreen toggle, picture-in-picture and pausing during phone
 * calls. onCreate calls initViews, which reads the extras, binds the views, calls initAds and then
 * playVideo, so progressBar and adsLoader are ready before the first player is built. Each
 * playVideo call releases any current player and builds a new one, then seeks to the shared
 * windowIndex and position fields. Those fields are written by onStop, by onPause on older APIs,
 * by onConnectionLost and by the idle-state listener. Depending on API level, onStart, onRestart
 * or onResume rebuild the player after onStop releases it, and onResume and onPause register and
 * remove the connectivity receiver and call-state listener as a pair.
 */
package com.ralvotor.whitelabel.video;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import base.core.common.utils.logging.Logger;
import shared.library.android.core.work.BackgroundWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FabricationVideoPlayActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener, AdErrorEvent.AdErrorListener {
    /**
     * Self reference set in onCreate and used as the Context in listeners and helpers; it is null
     * before onCreate runs.
     */
    private FabricationVideoPlayActivity activity;
    /**
     * Starts as an empty string, is set from the "video_url" extra in initViews and is replaced in
     * onNewIntent only when a different URL arrives.
     */
    private String videoUrl = "";
    /**
     * Set to true when picture-in-picture ends, which makes finish() restart the main activity
     * task instead of finishing normally.
     */
    boolean returnToMain = false;
    /**
     * Backing list handed to CommentAdapter; entries come only from the send button, so they exist
     * just for this screen.
     */
    protected ArrayList<String> comments = new ArrayList<String>();

    /**
     * Defaults to "native" when the extra is absent; any other value shows the share button and
     * makes onRestart replay lastPlayedUrl instead of videoUrl.
     */
    private String videoUrlType = "native";
    private BackgroundWorker tracker;
    private SimpleExoPlayer player;
    /**
     * Content position in milliseconds, clamped to 0 or more wherever it is saved, and used with
     * windowIndex as the seek target in playVideo.
     */
    private  long position;
    /**
     * Starts at 0, so playVideo's check against C.INDEX_UNSET passes even on the first play and
     * seeks to window 0 at position 0.
     */
    private int windowIndex;
    /**
     * Set when the player reaches STATE_IDLE; onConnectionRestored rebuilds the player only while
     * this is true and then clears it.
     */
    private boolean needsReload = false;
    private ConnectivityReceiver connectivityReceiver;
    private RelativeLayout commentsLayout, adLayout, videoLayout, commentEditLayout, toolbarLayout;
    private ProgressBar progressBar;
    private RecyclerView commentsList;
    private CommentAdapter commentsAdapter;
    private ImageView reloadIcon, fullscreenIcon, backIcon, shareIcon;
    private Drawable pauseIcon;
    /**
     * Cleared by onConnectionLost when a player exists and set by onConnectionRestored, so a
     * restore acts once per loss; its initial false lets the first restore callback through too.
     */
    private boolean connected;
    private PlayerView playerView;
    private FrameLayout fullscreenButton;
    private View liveButton, bottomLayout, controllerLayout, rewindButton, fastForwardButton, nextButton, previousButton;
    /**
     * Built only when the IMA config is enabled, shared by every player that playVideo builds, and
     * released in onDestroy.
     */
    private ImaAdsLoader adsLoader;
    private ImaSdkAdsConfig adsConfig;
    private Animation showAnimation, hideAnimation;

    /**
     * Written on each playVideo call; onRestart uses it for non-native types.
     */
    private String lastPlayedUrl;
    private TextView errorText;

    /**
     * Reads the URL and type from the intent, finishes when the URL is missing, binds every view
     * and listener, then starts ads and playback; it needs setContentView to have run first
     * because it uses findViewById.
     */
    private void initViews() {

        this.videoUrl = getIntent().getStringExtra("video_url");


        intentExtras = getIntent().getExtras();
        Helper.handleIntentExtras(activity, intentExtras);
        // Only overwrites the type when the key is present, so an intent without it keeps
        // "native".
        if (intentExtras != null && intentExtras.containsKey("video_url_type")) {
            videoUrlType = intentExtras.getString("video_url_type");

        }
        // A missing or empty URL ends the screen, and the return stops the view setup below from
        // running against it.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        this.connectivityReceiver = new ConnectivityReceiver(activity);

        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbarRL);

        ColorDrawable transparent = new ColorDrawable(Color.parseColor("#88000000"));

        toolbarLayout.setBackground(transparent);


        backIcon = (ImageView) findViewById(R.id.backIV);
        errorText = (TextView) findViewById(R.id.videoErrorTV);
        // Tapping the error text hides it and retries playback of the current videoUrl with a new
        // player.
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorText.setVisibility(View.GONE);
                playVideo(Uri.parse(videoUrl));
            }
        });
        tintBackIcon(); // tint back icon to white
        LinearLayout backButton = (LinearLayout) findViewById(R.id.backLL);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareIcon = (ImageView) findViewById(R.id.shareIV);
        // The share button is shown only for non-native types, since shareVideo builds a link from
        // a YouTube id taken from the URL.
        if (videoUrlType.equalsIgnoreCase("native")) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
            IconDrawable shareDrawable = new IconDrawable(activity, FontAwesomeIcons.fa_share_alt);
            shareDrawable.color(Color.parseColor("#ffffff"));
            shareDrawable.actionBarSize();
            shareIcon.setImageDrawable(shareDrawable);

            LinearLayout shareButton = (LinearLayout) findViewById(R.id.shareLL);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareVideo();
                }
            });
        }

        reloadIcon = (ImageView) findViewById(R.id.reloadIV);

        final EditText commentEditText = (EditText) findViewById(R.id.commentET);

        adLayout = (RelativeLayout) findViewById(R.id.adrelativeLayout);
        commentsLayout = (RelativeLayout) findViewById(R.id.commentsRL);

        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        commentEditLayout = (RelativeLayout) findViewById(R.id.commentEditRL);
        videoLayout = (RelativeLayout) findViewById(R.id.videoRL);

        commentsList = (RecyclerView) findViewById(R.id.commentsRV);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        commentsList.setHasFixedSize(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end fills the list from the bottom, so the newest comment sits next to
        // the input field.
        layoutManager.setStackFromEnd(true);
        commentsList.setLayoutManager(layoutManager);
        commentsList.setItemAnimator(new DefaultItemAnimator());

        commentsAdapter = new CommentAdapter(comments);
        commentsList.setAdapter(commentsAdapter);

        findViewById(R.id.sendCommentTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentEditText.getText().toString();
                // Blank input only shows a snackbar and leaves the field as it is; otherwise the
                // comment is appended, the list scrolls to the new end and the field is cleared.
                if (Helper.isNotEmpty(comment)) {
                    commentsAdapter.addComment(comment);
                    commentsList.smoothScrollToPosition(commentsAdapter.getItemCount());
                    commentEditText.setText("");
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Comment field can't be blank", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


        int color = getResources().getColor(R.color.media_color);
        pauseIcon = getResources().getDrawable(R.drawable.pause);
        // mutate() gives this drawable its own state, so the color filter does not tint other uses
        // of the same pause resource.
        pauseIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        IconDrawable reloadDrawable = new IconDrawable(this, FontAwesomeIcons.fa_refresh);
        reloadDrawable.color(ContextCompat.getColor(activity, R.color.white));
        reloadDrawable.actionBarSize();
        reloadIcon.setImageDrawable(reloadDrawable);


        liveButton = findViewById(R.id.liveBT);

        final List<String> gradientColors = new ArrayList<String>();
        gradientColors.add("#3E0230");
        gradientColors.add("#8A1D00");


        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.trans_top_out);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.trans_top_in);


        // initAds must run before playVideo because playVideo reads adsLoader and adsConfig to
        // choose between the ads path and the plain media source.
        setGradientBackground(gradientColors, liveButton);
        initAds();
        playVideo(Uri.parse(videoUrl));
    }

    /**
     * Called by the fullscreen button with false and by onConfigurationChanged with true; it hides
     * the live badge, stretches the video to fill, and gives the video area the whole screen
     * before locking landscape.
     */
    private void enterFullscreen(boolean fromUser) {
        liveButton.setVisibility(View.INVISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        // MATCH_PARENT in both directions replaces the fixed portrait height that exitFullscreen
        // sets.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoLayout.setLayoutParams(params);

        updateFullscreenIcon(R.drawable.ic_fullscreen_skrink, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fromUser);
    }

    /**
     * Reverses enterFullscreen: the live badge returns, the video is fitted inside its area with
     * letterboxing, and the orientation is locked to portrait.
     */
    private void exitFullscreen(boolean fromUser) {
        liveButton.setVisibility(View.VISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // The video area goes back to its portrait height at the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.live_tv_video_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoLayout.setLayoutParams(params);
        updateFullscreenIcon(R.drawable.ic_fullscreen_expand, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fromUser);
    }

    /**
     * Swaps the fullscreen icon and requests the given orientation; the fromUser argument is not
     * read here.
     */
    private void updateFullscreenIcon(int drawable, int orientation, boolean fromUser) {
        fullscreenIcon.setImageDrawable(getResources().getDrawable(drawable));
        setRequestedOrientation(orientation);
    }

    /**
     * Method to share current video
     */
    public void shareVideo() {
        // Shares only when Helper finds a non-empty YouTube id; otherwise the tap does nothing.
        // The shared text is the short link, the app share text and the app URL, separated by
        // newlines.
        String videoId = Helper.getYoutubeVideoId(videoUrl);
        if (videoId != null && !TextUtils.isEmpty(videoId)) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name) + " Live TV");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + videoId + "\n" + Helper.getShareAppText(activity) + "\n" + AppConfiguration.getInstance(activity).appUrl);
            startActivity(Intent.createChooser(sendIntent, "Share URL"));
        }
    }


    /**
     * Loads the layout, finishes when no network is available, then builds the views and starts
     * playback through initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabrication_video_play);
        activity = this;


        if (!Helper.isNetworkAvailable(this)) {
            Toast.makeText(activity, "No Network Found.", Toast.LENGTH_SHORT).show();
            finish();
        }
        initViews();
        try {
            // Analytics failures are caught and printed so they cannot stop the screen from
            // opening.
            AnalyticsTracker.getInstance(activity).trackScreen("Live Tv", activity);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A new intent with a different "video_url" (compared ignoring case) replaces the URL and
     * possibly the type and replays; the same URL only resumes the current player.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!this.videoUrl.equalsIgnoreCase(intent.getStringExtra("video_url"))) {
            this.videoUrl = intent.getStringExtra("video_url");
            intentExtras = intent.getExtras();
            // If the new extras lack "video_url_type", the previous type stays in effect.
            if (intentExtras != null && intentExtras.containsKey("video_url_type")) {
                videoUrlType = intentExtras.getString("video_url_type");

            }
            // A new intent without a URL closes the screen instead of playing.
            if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
                finish();
            } else {
                playVideo(Uri.parse(this.videoUrl));
            }
        } else {
            resumePlayback();
        }

    }

    /**
     * Last orientation value written by getScreenType or onConfigurationChanged.
     */
    int screenType;
    /**
     * Extras of the most recent intent, read in initViews and onNewIntent.
     */
    Bundle intentExtras;


    /**
     * Returns the Configuration orientation of the display: portrait (width < height), landscape or
     * square; for example, 1080x1920 gives portrait. onConfigurationChanged also writes screenType
     * from Configuration.orientation.
     */
    public int getScreenType() {
        // The fullscreen button and onBackPressed both decide on this value, so a square display
        // counts as not portrait and is treated like landscape there.
        Display display = getWindowManager().getDefaultDisplay();
        screenType = 0;
        if (display.getWidth() == display.getHeight()) {
            screenType = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                screenType = Configuration.ORIENTATION_PORTRAIT;
            } else {
                screenType = Configuration.ORIENTATION_LANDSCAPE;
            }


        }
        return screenType;
    }

    /**
     * On API 21 and above, scans this app's tasks and moves the first whose base intent carries
     * the LAUNCHER category to the front, then stops; below API 21, or with no match, it does
     * nothing. onBackPressed uses it while in picture-in-picture.
     */
    public static void bringLauncherToFront(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (ActivityManager.AppTask task :
                    activityManager.getAppTasks()) {
                Set<String> category = task.getTaskInfo().baseIntent.getCategories();
                if (category != null && category.contains("android.intent.category.LAUNCHER")) {
                    task.moveToFront();
                    return;
                }
            }
        }
    }

    /**
     * Releases the tracker and the shared ads loader; the player itself is released earlier, in
     * onStop.
     */
    @Override
    protected void onDestroy() {
        if (tracker != null) {
            tracker.release();
        }
        if (adsLoader != null) {
            adsLoader.release();
        }
        super.onDestroy();
    }


    /**
     * Builds a fresh player for the given URI on every call, wires the controller views and touch
     * handling, seeks to the saved point and prepares either the ads media item or a plain media
     * source.
     */
    private void playVideo(Uri uri) {
        // The released player stays in the field until it is reassigned below, so the playerView
        // lookup that follows runs only when there was no player at all, as on the first call or
        // after onStop cleared it.
        if (player != null) {
            player.release();
        }

        // The spinner stays up until the state listener sees a state other than buffering.
        progressBar.setVisibility(View.VISIBLE);
        lastPlayedUrl = uri.toString();

        if (player == null) {
            playerView = (PlayerView) findViewById(R.id.playerView);
        }
        // create a player instance.

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));

        // The ads loader provider hands back the shared adsLoader, which is null when ads are off,
        // and the player view hosts the ad overlay.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                .setAdsLoaderProvider(configuration -> adsLoader)
                .setAdViewProvider(playerView);


        player = new SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // These controller views are looked up again for each new player; hideControls and
        // showControls use them, so those must not run before the first playVideo.
        bottomLayout = playerView.findViewById(R.id.exoBottomLL);
        PlayerControlView playerControlView = (PlayerControlView) playerView.findViewById(R.id.exo_controller);
        fullscreenButton = (FrameLayout) playerControlView.findViewById(R.id.exo_fullscreen_button);
        controllerLayout = playerView.findViewById(R.id.exo_controllerLL);
        nextButton = playerView.findViewById(R.id.exo_next);
        previousButton = playerView.findViewById(R.id.exo_prev);
        rewindButton = playerView.findViewById(R.id.exo_rew);
        fastForwardButton = playerView.findViewById(R.id.exo_ffwd);

        MediaRouteButton castButton = (MediaRouteButton) playerView.findViewById(R.id.media_route_button);
        // The cast button is hidden on each build.
        castButton.setVisibility(View.GONE);
        showControls();

        // On each finger-down the comments are hidden; a visible controller also hides the toolbar
        // with the out animation, otherwise the toolbar slides back in. Returning false leaves the
        // touch to PlayerView's own handling.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (playerControlView != null) {
                        if (playerControlView.getVisibility() == View.VISIBLE) {
                            commentsLayout.setVisibility(View.INVISIBLE);
                            toolbarLayout.setVisibility(View.INVISIBLE);
                            hideToolbar(hideAnimation, toolbarLayout);
                        } else {
                            commentsLayout.setVisibility(View.INVISIBLE);
                            showToolbar(showAnimation, toolbarLayout);

                        }
                    }
                }
                return false;
            }
        });

        fullscreenIcon = (ImageView) playerControlView.findViewById(R.id.exo_fullscreen_icon);

        // Portrait by display size enters fullscreen; landscape or square exits it.
        fullscreenButton.setOnClickListener(view -> {

            if (getScreenType() == Configuration.ORIENTATION_PORTRAIT) {
                enterFullscreen(false);
            } else {
                exitFullscreen(false);
            }


        });


        playerView.setPlayer(player);

        // The user agent stays null when activity is null.
        String userAgent = null;
        if (activity != null)
            userAgent = Util.getUserAgent(activity, this.getResources().getString(R.string.app_name));
        // HTTP source with the default connect and read timeouts that allows redirects between
        // http and https.
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(
                userAgent, null /* listener */, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true /* allowCrossProtocolRedirects */);

        // createMediaSource chooses DASH, SmoothStreaming, HLS or progressive loading from the
        // URI.
        MediaSource mediaSource = createMediaSource(uri, new DefaultDataSourceFactory(this.activity,
                null, defaultHttpDataSourceFactory));
        // resume from the position saved when the player was stopped
        boolean haveStartPosition = windowIndex != C.INDEX_UNSET;
        // With windowIndex at 0, for example, the first play seeks to window 0 at 0 ms; after a
        // stop it seeks to the saved window and position.
        if (haveStartPosition) {
            player.seekTo(windowIndex, position);
        }
        // On the ads path the player gets its media from the DefaultMediaSourceFactory built
        // above, whose ads loader provider returns adsLoader, so the mediaSource from
        // createMediaSource goes unused. adsLoader is given the player before prepare.
        if (adsLoader != null && adsConfig != null && adsConfig.isImaAdsEnable()) {
            adsLoader.setPlayer(player);

            // The ad tag URL comes from the IMA config and is attached to the media item with the
            // content URI.
            Uri adTagUri = Uri.parse(adsConfig.getAdCode());
            MediaItem mediaItem =
                    new MediaItem.Builder()
                            .setUri(uri)
                            .setAdTagUri(adTagUri)
                            .build();
            player.setMediaItem(mediaItem);
            player.prepare();
        } else {
            // resetPosition is false whenever a start position exists, so prepare keeps the seek
            // made above instead of starting at the default position.
            player.prepare(mediaSource, !haveStartPosition, false);
        }
        // This flips the play-when-ready flag; on a newly built player, whose flag starts false,
        // it starts playback.
        player.setPlayWhenReady(!player.getPlayWhenReady());
        // Only onPlayerStateChanged does any work; the other callbacks are empty.
        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {


            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The screen is kept on while playback is wanted and released when it is not.
                if (playWhenReady) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // The saved point and needsReload let onConnectionRestored rebuild the player and
                // seek back to where it stopped.
                if (playbackState == Player.STATE_IDLE) {
                    // remember the position so playback can be restarted once the connection is back
                    windowIndex = player.getCurrentWindowIndex();
                    position = Math.max(0, player.getContentPosition());
                    needsReload = true;
                }

                // The spinner is visible only while buffering and hidden in every other state.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                if (playbackState == Player.STATE_READY) {
                    progressBar.setVisibility(View.GONE);

                }
            }


        });


    }


    /**
     * Reads the IMA settings from the app configuration; any exception along that chain leaves
     * adsConfig null, which turns ads off. The loader is built only when the config enables IMA.
     */
    private void initAds() {
        try {
            adsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.getImaSdkAdsConfig();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adsConfig != null && adsConfig.isImaAdsEnable()) {
            adsLoader =
                    new ImaAdsLoader.Builder(activity).build();
        }
    }

    /**
     * Needs at least two colors; it paints a left-to-right gradient from the first to the second
     * across the view's width on a plain rectangle. With fewer colors the background is left
     * unchanged.
     */
    private void setGradientBackground(List<String> colors, View view) {

        if (colors != null && colors.size() > 1) {
            final int start = Color.parseColor(colors.get(0));
            final int end = Color.parseColor(colors.get(1));

            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // The width is read when the drawable is sized, not when the factory is
                    // created, so the gradient follows the view's laid-out width.
                    int viewWidth = view.getWidth();
                    return new LinearGradient(0, 0, viewWidth, 0,
                            new int[]{start, end},
                            new float[]{0, 1}, Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(shaderFactory);
            view.setBackground(p);
        }
    }


    /**
     * Paints a top-to-bottom gradient from the start color to transparent over the first half of
     * the view's height; below the halfway stop the end color fills the rest.
     */
    public void getGradientView(View view) {
        final int start = Color.parseColor("#000000");
        final int end = Color.TRANSPARENT;

        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                int viewHeight = view.getHeight();
                return new LinearGradient(0, 0, 0, viewHeight,
                        new int[]{start, end},
                        new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(shaderFactory);
        view.setBackground(p);
    }

    /**
     * Hides the controller bar, its layout and the skip and seek buttons, for example in
     * picture-in-picture.
     */
    private void hideControls() {
        bottomLayout.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        rewindButton.setVisibility(View.GONE);
        fastForwardButton.setVisibility(View.GONE);
    }

    /**
     * Makes the same views visible again that hideControls hides.
     */
    private void showControls() {
        bottomLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
        fastForwardButton.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With a URL and a live player, marks the connection lost and saves the window and position;
     * the snackbar is shown in any case, and if showing it throws, a toast is shown instead.
     */
    @Override
    public void onConnectionLost() {
        try {
            if (videoUrl != null && !videoUrl.equalsIgnoreCase("") && player != null) {
                connected = false;
                windowIndex = player.getCurrentWindowIndex();
                position = Math.max(0, player.getContentPosition());
            }
            Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Acts only after a loss; it marks the connection back and rebuilds the player only when
     * needsReload is set. Example: a loss clears connected, the player goes idle and sets
     * needsReload, then a restore plays the URL again from the saved point and clears the flag.
     */
    @Override
    public void onConnectionRestored() {
        if (videoUrl != null && !videoUrl.equalsIgnoreCase("") && !connected) {
            connected = true;

            if (needsReload) {
                playVideo(Uri.parse(videoUrl));
                needsReload = false;
            }

        }
    }


    /**
     * From API 26, playback only pauses, and not while in picture-in-picture, so the player
     * survives; on API 25 and below the position is saved and the player released, and onResume
     * rebuilds it.
     */
    @Override
    public void onPause() {
        if (tracker != null) {
            tracker.pause();
        }
        super.onPause();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (!isInPictureInPictureMode()) {
                pausePlayback();
            }
        } else {

            if (player != null) {
                windowIndex = player.getCurrentWindowIndex();
                position = Math.max(0, player.getContentPosition());
                player.setPlayWhenReady(false);
                player.release();
                player = null;


            }
        }

        // Removing the receiver and the call-state listener here pairs with their registration in
        // onResume.
        activity.unregisterReceiver(connectivityReceiver);
        TelephonyManager mgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * A ringing or off-hook call pauses playback and a return to idle resumes it; the listener is
     * active only between onResume and onPause.
     */
    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //Incoming call: pause playback
                pausePlayback();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //Not in call: resume playback
                resumePlayback();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                pausePlayback();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Changes nothing when there is no player or it is already paused.
     */
    private void pausePlayback() {
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Sets play-when-ready only when a player exists and is not already set to play.
     */
    private void resumePlayback() {
        if (player != null) {
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Saves the window and position, stops and releases the player and clears the field, so the
     * next playVideo or onResume builds a new one from the saved point.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            windowIndex = player.getCurrentWindowIndex();
            position = Math.max(0, player.getContentPosition());
            player.setPlayWhenReady(false);
            player.release();
            player = null;

        }
    }

    /**
     * On API 24 and above each start builds a new player; after a restart, onRestart has already
     * built one, which this call releases and replaces.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            playVideo(Uri.parse(videoUrl));
        }
    }


    /**
     * Entering picture-in-picture hides the live badge, comments, ad area, controls and toolbar so
     * only the video shows. Leaving it restores all but the comments and sets returnToMain.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {

        if (isInPictureInPictureMode) {
            // Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.
            liveButton.setVisibility(View.INVISIBLE);
            commentsLayout.setVisibility(View.INVISIBLE);
            adLayout.setVisibility(View.INVISIBLE);
            hideControls();
            toolbarLayout.setVisibility(View.INVISIBLE);
            hideToolbar(hideAnimation, toolbarLayout);
        } else {
            // Restore the full-screen UI.
            liveButton.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.INVISIBLE);
            adLayout.setVisibility(View.VISIBLE);
            showControls();
            showToolbar(showAnimation, toolbarLayout);
            returnToMain = true;
        }
    }


    /**
     * Hide Player Toolbar
     */
    private void hideToolbar(Animation animation, RelativeLayout toolbarLayout) {
        // A null layout is ignored; otherwise the animation starts and the toolbar ends up
        // invisible.
        if (toolbarLayout != null) {
            toolbarLayout.startAnimation(animation);
            toolbarLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Show Player Toolbar
     */
    private void showToolbar(Animation animation, RelativeLayout toolbarLayout) {
        // A null layout is ignored; otherwise the animation starts and the toolbar ends up
        // visible.
        if (toolbarLayout != null) {
            toolbarLayout.startAnimation(animation);
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On API 26 and above, leaving the app through the home button or a similar action switches to
     * picture-in-picture instead of stopping.
     */
    @Override
    public void onUserLeaveHint() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            enterPictureInPictureMode();
        }
    }

    /**
     * Tints the toolbar back arrow white; API 21 and above use the overload that takes a theme,
     * passed as null here.
     */
    private void tintBackIcon() {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
        else
            drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backIcon.setImageDrawable(drawable);
    }

    /**
     * In landscape or square, back leaves fullscreen instead of the screen; in portrait on API 24
     * and above while in picture-in-picture it brings the launcher task forward, and otherwise
     * uses the default back behavior.
     */
    @Override
    public void onBackPressed() {
        if (getScreenType() == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isInPictureInPictureMode()) {
                    bringLauncherToFront(this);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }

        } else {
            exitFullscreen(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-native type with no play yet has an empty lastPlayedUrl, so nothing is replayed.
        Logger.debug("native", "in-onRestart");
        String urlToResume = "";
        // Native videos resume from videoUrl. Other types use lastPlayedUrl, the URL last played,
        // and nothing is played when it is empty.
        if (videoUrlType.equalsIgnoreCase("native")) {
            urlToResume = videoUrl;
        } else {
            urlToResume = lastPlayedUrl;
        }
        if (Helper.isNotEmpty(urlToResume)) {
            playVideo(Uri.parse(urlToResume));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("native", "in-onResume");
        // On API 25 and below onPause released the player, so it is built again here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && player == null) {
            playVideo(Uri.parse(videoUrl));
        }
        // Sets play-when-ready on whichever player exists after the rebuild above.
        resumePlayback();

        // The receiver and phone listener registered here are removed in onPause, so they are
        // active only while the screen is in the foreground.
        activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        TelephonyManager mgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        if (tracker != null) {
            tracker.resume();
        }
    }

    /**
     * Once returnToMain is set, on API 21 and above the task is finished and removed from recents,
     * and the main activity starts in a fresh task; otherwise the activity finishes normally. The
     * finish calls in this class also go through this override.
     */
    @Override
    public void finish() {

        if (returnToMain) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finishAndRemoveTask();
            startActivity(Intent.makeRestartActivityTask(
                    new ComponentName(this, MainActivityNewDesign.class)));
        } else
            super.finish();
    }

    /**
     * Method used to init media source
     */
    private MediaSource createMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        // Util.inferContentType reads the URI's file extension, so .mpd maps to DASH, .ism to
        // SmoothStreaming, .m3u8 to HLS and anything else to progressive loading; a type outside
        // these four throws.
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Logs the ad error's message, code, numeric code and type, each on its own line.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Logger.error("adErrorEvent", adErrorEvent.getError().getMessage() + ">>");
        Logger.error("adErrorEvent", adErrorEvent.getError().getErrorCode() + ">>");
        Logger.error("adErrorEvent", adErrorEvent.getError().getErrorCodeNumber() + ">>");
        Logger.error("adErrorEvent", adErrorEvent.getError().getErrorType() + ">>");
    }

    /**
     * Stores the new orientation in screenType; landscape enters fullscreen and any other
     * orientation exits it, and exceptions are printed rather than thrown.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            screenType = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullscreen(true);
            } else {
                exitFullscreen(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
