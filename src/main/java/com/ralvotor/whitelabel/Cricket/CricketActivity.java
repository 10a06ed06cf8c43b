/*
 * Shows the full scoreboard of one cricket match picked from a list that arrives in the launching
 * intent. onCreate binds the layout, then initViews reads the list and index, picks the match and,
 * when a connection is present, calls loadMatchDetail, which sends a Volley JSON request with this
 * activity as both listeners. onResponse parses the reply into a Scoreboard and calls
 * showScoreboard, which fills the summary strip and then picks a one-, two-, three- or
 * four-innings layout by how many entries inningsOrder holds. Each layout builds
 * ScoreboardAdapters whose row counts come from counter fields shared by all the layout methods,
 * and showScoreboard resets those counters first. onClick expands one innings list at a time, and
 * the connectivity receiver lives from onResume to onPause.
 */
package com.ralvotor.whitelabel.Cricket;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.core.common.utils.network.VolleyRequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own listener for connectivity changes, Volley success and failure, and taps on the
 * four innings headers, so each callback below works on the same view fields and the same match
 * state.
 */
public class CricketActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener, Response.Listener<JSONObject>, Response.ErrorListener, View.OnClickListener {

    private Button savedButton;
    private RelativeLayout noInternetLayout, topLayout, statusLayout, team1Layout, team2Layout, team3Layout, team4Layout;
    private TextView errorText,  team1NickNameText, team2NickNameText, team1Score, team2Score, statusText, team1NameText, team1ScoreText, team2NameText, team2ScoreText, team3NameText, team3ScoreText, team4NameText, team4ScoreText;

    private ImageView team1Flag, team2Flag, downArrowTeam1, downArrowTeam2, downArrowTeam3, downArrowTeam4, alertIcon;

    private ConnectivityReceiver connectivityReceiver;
    private RecyclerView team1RecyclerView, team2RecyclerView, team3RecyclerView, team4RecyclerView;
    /**
     * Holds this same instance and serves as the Context for helpers, Glide, adapters and the
     * request manager.
     */
    private CricketActivity activity;


    /**
     * Replaced in initViews by the list from the intent extras, so the empty list set here only
     * exists until then.
     */
    private ArrayList<CricketMatch> cricketList = new ArrayList<>();
    /**
     * Replaced in initViews by the list entry at selectedIndex. It supplies the match id, team
     * names, short names and innings type, while scores come from the parsed response in match.
     */
    private CricketMatch selectedMatch = new CricketMatch();

    /**
     * Stays null until the first successful response. The show methods read this field with no
     * null check, so they must only run after onResponse has set it.
     */
    private Scoreboard match;

    /**
     * Each adapter belongs to one list: team1First to team1RV, team2First to team2RV, team1Second
     * to team3RV and team2Second to team4RV. So blocks 3 and 4 hold the second innings of team 1
     * and team 2.
     */
    private ScoreboardAdapter team1FirstAdapter, team2FirstAdapter, team1SecondAdapter, team2SecondAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private int selectedIndex = 0;
    private NestedScrollView nestedScrollView;
    private ProgressBar progressBar;


    /**
     * Must run after setContentView, because every field here is looked up with findViewById in
     * the current layout.
     */
    private void initViews() {
        activity = CricketActivity.this;


        // Only created here. The receiver is registered in onResume and unregistered in onPause.
        connectivityReceiver = new ConnectivityReceiver(activity);

        savedButton = findViewById(R.id.savedButton);
        savedButton.setVisibility(View.GONE);


        nestedScrollView = findViewById(R.id.nestedScrollView);

        downArrowTeam1 = findViewById(R.id.downArrowTeam1);
        downArrowTeam2 = findViewById(R.id.downArrowTeam2);
        downArrowTeam3 = findViewById(R.id.downArrowTeam3);
        downArrowTeam4 = findViewById(R.id.downArrowTeam4);


        team1Flag = findViewById(R.id.team1IV);
        team2Flag = findViewById(R.id.team2IV);

        alertIcon = findViewById(R.id.alertIV);
        alertIcon.setColorFilter(getResources().getColor(R.color.white));

        team1RecyclerView = findViewById(R.id.team1RV);
        // Each innings list is vertical, and nested scrolling is off so that the enclosing
        // NestedScrollView scrolls the whole scoreboard as one piece.
        team1RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        team1RecyclerView.setNestedScrollingEnabled(false);

        team2RecyclerView = findViewById(R.id.team2RV);
        team2RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        team2RecyclerView.setNestedScrollingEnabled(false);

        team3RecyclerView = findViewById(R.id.team3RV);
        team3RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        team3RecyclerView.setNestedScrollingEnabled(false);

        team4RecyclerView = findViewById(R.id.team4RV);
        team4RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        team4RecyclerView.setNestedScrollingEnabled(false);


        progressBar = findViewById(R.id.progress_bar);

        errorText = findViewById(R.id.errorTV);
        // Default message for the error panel. onResponse and onErrorResponse replace it with text
        // chosen by the connectivity state at that moment.
        errorText.setText("No Internet Connection");
        errorText.setTextColor(getResources().getColor(R.color.white));

        team1NickNameText = findViewById(R.id.team1NickNameTV);
        team2NickNameText = findViewById(R.id.team2NickNameTV);

        team1Score = findViewById(R.id.team1Score);
        team2Score = findViewById(R.id.team2Score);

        statusText = findViewById(R.id.statusTV);
        team1NameText = findViewById(R.id.team1NameTv);
        team1ScoreText = findViewById(R.id.team1ScoreTV);
        team2NameText = findViewById(R.id.team2NameTV);
        team2ScoreText = findViewById(R.id.team2ScoreTV);
        team3NameText = findViewById(R.id.team3NameTV);
        team3ScoreText = findViewById(R.id.team3ScoreTV);
        team4NameText = findViewById(R.id.team4NameTV);
        team4ScoreText = findViewById(R.id.team4ScoreTV);

        noInternetLayout = findViewById(R.id.no_internet_goto_saved_article);
        statusLayout = findViewById(R.id.statusRL);
        topLayout = findViewById(R.id.topRL);
        team1Layout = findViewById(R.id.team1RL);
        team2Layout = findViewById(R.id.team2RL);
        team3Layout = findViewById(R.id.team3RL);
        team4Layout = findViewById(R.id.team4RL);


        // All four headers share onClick, which tells them apart by view id.
        team1Layout.setOnClickListener(this);
        team2Layout.setOnClickListener(this);
        team3Layout.setOnClickListener(this);
        team4Layout.setOnClickListener(this);



        noInternetLayout.setVisibility(View.GONE);

        // Requires the intent to carry extras with the list under cricketAL and an int under
        // index. A missing bundle throws NullPointerException here, and an index outside the list
        // throws IndexOutOfBoundsException at the get below.
        this.cricketList = getIntent().getExtras().getParcelableArrayList("cricketAL");
        this.selectedIndex = getIntent().getExtras().getInt("index");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title is cleared. The up arrow enabled next is handled in onOptionsItemSelected,
        // which finishes the activity.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectedMatch = cricketList.get(selectedIndex);

        // With the connection present, the scoreboard loads on open; offline, the screen waits
        // for the connection to come back.
        if(Helper.isNetworkAvailable(activity)) {
            loadMatchDetail(false);
        }

        // A pull to refresh first collapses all four lists and turns every arrow to 270, the
        // collapsed angle, so that the rebuilt adapters start closed. Offline, it stops the
        // spinner at once and only shows a toast.
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Helper.isNetworkAvailable(activity)) {
                    team1RecyclerView.setVisibility(View.GONE);
                    team2RecyclerView.setVisibility(View.GONE);
                    team3RecyclerView.setVisibility(View.GONE);
                    team4RecyclerView.setVisibility(View.GONE);
                    downArrowTeam1.setRotation(270);
                    downArrowTeam2.setRotation(270);
                    downArrowTeam3.setRotation(270);
                    downArrowTeam4.setRotation(270);

                    // Passes true, which loadMatchDetail inverts, so a swipe reload sends false as
                    // the fourth requestJson argument where the opening load sends true.
                    loadMatchDetail(true);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides any error panel and shows the progress bar before the request. Both are settled again
     * in onResponse or onErrorResponse, which hide the progress bar and stop the swipe spinner.
     */
    private void loadMatchDetail(boolean isSwipeLoading) {
        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The request URL is the configured detail prefix with the match id added directly to its
        // end, with no separator inserted here.
        String fullUrl = AppConfiguration.FULL_MATCH_DETAIL_URL + selectedMatch.getMatchId();
        VolleyRequestManager.getInstance(activity).requestJson(fullUrl, this, this, !isSwipeLoading, false);
    }

    /**
     * Sets the given layout animation on the list, then notifies the adapter so every row is
     * rebound and the animation plays on all of them. The list must already have an adapter, which
     * showScoreboard provides.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView, int animation) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, animation);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Skips null or empty URLs and leaves the ImageView as it is. Otherwise Glide loads a bitmap,
     * shows the default placeholder while loading and on failure, and caches with
     * DiskCacheStrategy.ALL. Any exception while building the request is printed and swallowed.
     */
    private void loadFlag(String url, final ImageView imageView) {
        try {
            if (url != null && !TextUtils.isEmpty(url)) {

                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();

                requestBuilder.load(url);

                requestBuilder = requestBuilder.placeholder(R.drawable.placeholder_default_image)
                        .error(R.drawable.placeholder_default_image).diskCacheStrategy(DiskCacheStrategy.ALL);

                // The target wraps the decoded bitmap in a BitmapDrawable with this activity's
                // resources before setting it on the flag view.
                requestBuilder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageDrawable(new BitmapDrawable(getResources(), resource));
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row totals passed to the four adapters. Each total is valid batsmen + padding + header +
     * footer + NaN flag + bowler count. For example, 10 batsmen with a strike rate, one batsman
     * without, and 5 bowlers gives 10 + 2 + 1 + 1 + 1 + 5 = 20 rows.
     */
    int team1FirstCount = 0, team2FirstCount = 0, team1SecondCount = 0, team2SecondCount = 0;
    /**
     * Starts at 2 and drops to 1 when an innings has no bowlers. For example, 3 valid batsmen and
     * no bowlers give 3 + 1 + 1 + 1 + 0 + 0 = 6 rows. showScoreboard resets it to 2 before each
     * render.
     */
    int team1FirstPadding = 2, team2FirstPadding = 2, team1SecondPadding = 2, team2SecondPadding = 2;
    /**
     * Each flag is 0 or 1. It becomes 1 when at least one batsman's strike rate is NaN, so it adds
     * one row however many batsmen lack a rate. It is also passed to the adapter.
     */
    int team1FirstHasNaN = 0, team2FirstHasNaN = 0, team1SecondHasNaN = 0, team2SecondHasNaN = 0;
    /**
     * Counts batsmen whose strike rate is a number. Each layout method zeroes the counters it uses
     * before counting, because the fields persist across refreshes.
     */
    int team1FirstValidCount = 0, team2FirstValidCount = 0, team1SecondValidCount = 0, team2SecondValidCount = 0;
    int headerRowCount = 1, footerRowCount = 1;

    /**
     * Four-innings layout. All four headers are shown, blocks 3 and 4 repeat the team names with
     * their second-innings totals, and every adapter is rebuilt. Only the last innings' list is
     * opened.
     */
    private void showFourTeams() {



        team1FirstValidCount = 0;
        team2FirstValidCount = 0;
        team1SecondValidCount = 0;
        team2SecondValidCount = 0;
        team1Layout.setVisibility(View.VISIBLE);
        team2Layout.setVisibility(View.VISIBLE);
        team3Layout.setVisibility(View.VISIBLE);
        team4Layout.setVisibility(View.VISIBLE);
        team1NameText.setText(selectedMatch.getTeam1Name());
        team1ScoreText.setText(match.team1FirstInnings.getRuns() + "-" + match.team1FirstInnings.getWickets() + " (" + match.team1FirstInnings.getOvers() + ")");
        team2NameText.setText(selectedMatch.getTeam2Name());
        team2ScoreText.setText(match.team2FirstInnings.getRuns() + "-" + match.team2FirstInnings.getWickets() + " (" + match.team2FirstInnings.getOvers() + ")");
        team3NameText.setText(selectedMatch.getTeam1Name());
        team3ScoreText.setText(match.team1SecondInnings.getRuns() + "-" + match.team1SecondInnings.getWickets() + " (" + match.team1SecondInnings.getOvers() + ")");
        team4NameText.setText(selectedMatch.getTeam2Name());
        team4ScoreText.setText(match.team2SecondInnings.getRuns() + "-" + match.team2SecondInnings.getWickets() + " (" + match.team2SecondInnings.getOvers() + ")");

        // An innings with no bowlers gets padding 1 instead of 2, one row fewer in its total.
        if (match.team1FirstInnings.getBowlers().size() == 0) {
            team1FirstPadding = 1;
        }
        if (match.team2FirstInnings.getBowlers().size() == 0) {
            team2FirstPadding = 1;
        }
        if (match.team1SecondInnings.getBowlers().size() == 0) {
            team1SecondPadding = 1;
        }
        if (match.team2SecondInnings.getBowlers().size() == 0) {
            team2SecondPadding = 1;
        }

        // Each batsman adds to either the valid count or the NaN flag, so with n batsmen and k of
        // them NaN, the valid count is n - k and the flag is 1 when k > 0.
        for (int i = 0; i < match.team1FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(match.team1FirstInnings.batsmen.get(i).getStrikeRate())) {
                team1FirstValidCount = team1FirstValidCount + 1;
            } else team1FirstHasNaN = 1;
        }

        for (int i = 0; i < match.team2FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(match.team2FirstInnings.batsmen.get(i).getStrikeRate())) {
                team2FirstValidCount = team2FirstValidCount + 1;
            } else team2FirstHasNaN = 1;
        }

        for (int i = 0; i < match.team1SecondInnings.batsmen.size(); i++) {
            if (!Double.isNaN(match.team1SecondInnings.batsmen.get(i).getStrikeRate())) {
                team1SecondValidCount = team1SecondValidCount + 1;
            } else team1SecondHasNaN = 1;
        }

        for (int i = 0; i < match.team2SecondInnings.batsmen.size(); i++) {
            if (!Double.isNaN(match.team2SecondInnings.batsmen.get(i).getStrikeRate())) {
                team2SecondValidCount = team2SecondValidCount + 1;
            } else team2SecondHasNaN = 1;
        }

        team1FirstCount = team1FirstValidCount + team1FirstPadding + headerRowCount + footerRowCount + team1FirstHasNaN + match.team1FirstInnings.getBowlers().size();
        team2FirstCount = team2FirstValidCount + team2FirstPadding + headerRowCount + footerRowCount + team2FirstHasNaN + match.team2FirstInnings.getBowlers().size();
        team1SecondCount = team1SecondValidCount + team1SecondPadding + headerRowCount + footerRowCount + team1SecondHasNaN + match.team1SecondInnings.getBowlers().size();
        team2SecondCount = team2SecondValidCount + team2SecondPadding + headerRowCount + footerRowCount + team2SecondHasNaN + match.team2SecondInnings.getBowlers().size();

        // The adapter gets the whole Scoreboard plus a key naming which innings to draw, the row
        // total and the NaN flag.
        team1FirstAdapter = new ScoreboardAdapter(activity, match, team1FirstCount, "team1_1", team1FirstHasNaN);
        team1RecyclerView.setAdapter(team1FirstAdapter);

        team2FirstAdapter = new ScoreboardAdapter(activity, match, team2FirstCount, "team2_1", team2FirstHasNaN);
        team2RecyclerView.setAdapter(team2FirstAdapter);

        team1SecondAdapter = new ScoreboardAdapter(activity, match, team1SecondCount, "team1_2", team1SecondHasNaN);
        team3RecyclerView.setAdapter(team1SecondAdapter);

        team2SecondAdapter = new ScoreboardAdapter(activity, match, team2SecondCount, "team2_2", team2SecondHasNaN);
        team4RecyclerView.setAdapter(team2SecondAdapter);

        // When the second innings was team 1's, team 2 batted first. Team 1's header is anchored
        // below team 2's list and team 2's header below the top block, which puts team 2's first
        // innings above.
        if (match.inningsOrder.get(1).equalsIgnoreCase("team1")) {
            // second innings is team1's: put team2's first innings on top
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) team1Layout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.team2RV);
            team1Layout.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) team2Layout.getLayoutParams();
            params2.addRule(RelativeLayout.BELOW, R.id.topRL);
            team2Layout.setLayoutParams(params2);
        }

        // Decides both the order of the second pair and which list opens. If team 1 batted last,
        // team 2's second innings is anchored below team 1's first list and team 1's second below
        // it, and block 3 opens. Otherwise block 4 opens with the default anchors.
        if (match.inningsOrder.get(3).equalsIgnoreCase("team1")) {
            // last innings is team1's: put team2's second innings before it
            team3RecyclerView.setVisibility(View.VISIBLE);
            // A rotation of 90 marks an open list and 270 a closed one, matching onClick.
            downArrowTeam3.setRotation(90);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) team3Layout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.team4RV);
            team3Layout.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) team4Layout.getLayoutParams();
            params2.addRule(RelativeLayout.BELOW, R.id.team1RV);
            team4Layout.setLayoutParams(params2);
        } else {
            team4RecyclerView.setVisibility(View.VISIBLE);
            downArrowTeam4.setRotation(90);
        }
    }

    /**
     * Fills the header strip from both sources: flags and short names from selectedMatch, status
     * and scores from match. Each flag URL ends in the lower-cased short name plus .png, so the
     * short names must be non-null.
     */
    private void showSummary() {
        loadFlag("https://cdn.example/flags/" + selectedMatch.getTeam1ShortName().toLowerCase() + ".png", team1Flag);
        loadFlag("https://cdn.example/flags/" + selectedMatch.getTeam2ShortName().toLowerCase() + ".png", team2Flag);

        statusLayout.setVisibility(View.VISIBLE);

        team1NickNameText.setText(selectedMatch.getTeam1ShortName());
        team2NickNameText.setText(selectedMatch.getTeam2ShortName());

        // A missing status shows as empty text rather than leaving an older status on screen.
        if (match.getStatus() != null) {
            statusText.setText(match.getStatus());
        } else {
            statusText.setText("");
        }

        // The innings type comes from the list entry, not the response. Type 1 shows runs-wickets
        // (overs) per team, blank when runs are 0. Values other than 1 or 2 leave both score texts
        // unchanged.
        if (selectedMatch.getInningsType().equals("1")) {
            if (match.team1FirstInnings.getRuns() != 0) {
                team1Score.setText(match.team1FirstInnings.getRuns() + "-" + match.team1FirstInnings.getWickets() + " (" + match.team1FirstInnings.getOvers() + ")");
            } else {
                team1Score.setText("");
            }

            if (match.team2FirstInnings.getRuns() != 0) {
                team2Score.setText(match.team2FirstInnings.getRuns() + "-" + match.team2FirstInnings.getWickets() + " (" + match.team2FirstInnings.getOvers() + ")");
            } else {
                team2Score.setText("");
            }
        } else if (selectedMatch.getInningsType().equals("2")) {
            // Type 2 shows both innings' runs when both are non-zero, for example 310 & 145. It
            // shows only the first, such as 310, when the second is 0, and shows blank when the
            // first is 0, even if the second is not.
            if (match.team1FirstInnings.getRuns() != 0 && match.team1SecondInnings.getRuns() != 0) {
                team1Score.setText(match.team1FirstInnings.getRuns() + " & " + match.team1SecondInnings.getRuns());
            } else if (match.team1SecondInnings.getRuns() == 0 && match.team1FirstInnings.getRuns() != 0) {
                team1Score.setText(match.team1FirstInnings.getRuns() + "");
            } else team1Score.setText("");

            if (match.team2SecondInnings.getRuns() != 0 && match.team2FirstInnings.getRuns() != 0) {
                team2Score.setText(match.team2FirstInnings.getRuns() + " & " + match.team2SecondInnings.getRuns());
            } else if (match.team2SecondInnings.getRuns() == 0 && match.team2FirstInnings.getRuns() != 0) {
                team2Score.setText(match.team2FirstInnings.getRuns() + "");
            } else team2Score.setText("");
        }
    }

    /**
     * One-innings layout. Only the batting side's header and list are shown, already open. Any
     * first entry other than team1 (case ignored) is treated as team 2.
     */
    private void showOneTeamInnings() {

        if (match.inningsOrder.get(0).equalsIgnoreCase("team1")) {
            team1FirstValidCount = 0;
            team1Layout.setVisibility(View.VISIBLE);
            team1RecyclerView.setVisibility(View.VISIBLE);
            downArrowTeam1.setRotation(90);
            team1NameText.setText(selectedMatch.getTeam1Name());
            team1ScoreText.setText(match.team1FirstInnings.getRuns() + "-" + match.team1FirstInnings.getWickets() + " (" + match.team1FirstInnings.getOvers() + ")");
            if (match.team1FirstInnings.getBowlers().size() == 0) {
                team1FirstPadding = 1;
            }
            for (int i = 0; i < match.team1FirstInnings.batsmen.size(); i++) {
                if (!Double.isNaN(match.team1FirstInnings.batsmen.get(i).getStrikeRate())) {
                    team1FirstValidCount = team1FirstValidCount + 1;
                } else team1FirstHasNaN = 1;
            }
            team1FirstCount = team1FirstValidCount + team1FirstPadding + headerRowCount + footerRowCount + team1FirstHasNaN + match.team1FirstInnings.getBowlers().size();
            team1FirstAdapter = new ScoreboardAdapter(activity, match, team1FirstCount, "team1_1", team1FirstHasNaN);
            team1RecyclerView.setAdapter(team1FirstAdapter);

        } else {
            team2FirstValidCount = 0;
            team2Layout.setVisibility(View.VISIBLE);
            team2RecyclerView.setVisibility(View.VISIBLE);
            downArrowTeam2.setRotation(90);
            team2NameText.setText(selectedMatch.getTeam2Name());
            team2ScoreText.setText(match.team2FirstInnings.getRuns() + "-" + match.team2FirstInnings.getWickets() + " (" + match.team2FirstInnings.getOvers() + ")");
            if (match.team2FirstInnings.getBowlers().size() == 0) {
                team2FirstPadding = 1;
            }
            for (int i = 0; i < match.team2FirstInnings.batsmen.size(); i++) {
                if (!Double.isNaN(match.team2FirstInnings.batsmen.get(i).getStrikeRate())) {
                    team2FirstValidCount = team2FirstValidCount + 1;
                } else team2FirstHasNaN = 1;
            }

            team2FirstCount = team2FirstValidCount + team2FirstPadding + headerRowCount + footerRowCount + team2FirstHasNaN + match.team2FirstInnings.getBowlers().size();
            team2FirstAdapter = new ScoreboardAdapter(activity, match, team2FirstCount, "team2_1", team2FirstHasNaN);
            team2RecyclerView.setAdapter(team2FirstAdapter);
        }

    }

    /**
     * Three-innings layout. Both first-innings headers are shown closed, and only the third
     * innings' header and list are shown, opened. That is block 3 if team 1 batted third, and
     * block 4 otherwise.
     */
    private void showThreeTeams() {
        team1FirstValidCount = 0;
        team2FirstValidCount = 0;
        team1Layout.setVisibility(View.VISIBLE);
        team2Layout.setVisibility(View.VISIBLE);
        team1NameText.setText(selectedMatch.getTeam1Name());
        team1ScoreText.setText(match.team1FirstInnings.getRuns() + "-" + match.team1FirstInnings.getWickets() + " (" + match.team1FirstInnings.getOvers() + ")");
        team2NameText.setText(selectedMatch.getTeam2Name());
        team2ScoreText.setText(match.team2FirstInnings.getRuns() + "-" + match.team2FirstInnings.getWickets() + " (" + match.team2FirstInnings.getOvers() + ")");

        if (match.team1FirstInnings.getBowlers().size() == 0) {
            team1FirstPadding = 1;
        }
        if (match.team2FirstInnings.getBowlers().size() == 0) {
            team2FirstPadding = 1;
        }

        for (int i = 0; i < match.team1FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(match.team1FirstInnings.batsmen.get(i).getStrikeRate())) {
                team1FirstValidCount = team1FirstValidCount + 1;
            } else team1FirstHasNaN = 1;
        }

        for (int i = 0; i < match.team2FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(match.team2FirstInnings.batsmen.get(i).getStrikeRate())) {
                team2FirstValidCount = team2FirstValidCount + 1;
            } else team2FirstHasNaN = 1;
        }

        team1FirstCount = team1FirstValidCount + team1FirstPadding + headerRowCount + footerRowCount + team1FirstHasNaN + match.team1FirstInnings.getBowlers().size();
        team2FirstCount = team2FirstValidCount + team2FirstPadding + headerRowCount + footerRowCount + team2FirstHasNaN + match.team2FirstInnings.getBowlers().size();

        team1FirstAdapter = new ScoreboardAdapter(activity, match, team1FirstCount, "team1_1", team1FirstHasNaN);
        team1RecyclerView.setAdapter(team1FirstAdapter);

        team2FirstAdapter = new ScoreboardAdapter(activity, match, team2FirstCount, "team2_1", team2FirstHasNaN);
        team2RecyclerView.setAdapter(team2FirstAdapter);

        // When team 2 batted first, the two first-innings headers swap places, and block 3 is
        // anchored below team 1's list so it still follows the first two innings.
        if (match.inningsOrder.get(1).equalsIgnoreCase("team1")) {
            // second innings is team1's: put team2's first innings on top
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) team1Layout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.team2RV);
            team1Layout.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) team2Layout.getLayoutParams();
            params2.addRule(RelativeLayout.BELOW, R.id.topRL);
            team2Layout.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) team3Layout.getLayoutParams();
            params3.addRule(RelativeLayout.BELOW, R.id.team1RV);
            team3Layout.setLayoutParams(params3);
        }

        // The third innings belongs to team 1 only when this entry is team1. Any other value shows
        // team 2's second innings in block 4.
        if (match.inningsOrder.get(2).equalsIgnoreCase("team1")) {
            // third innings is team1's second innings
            team1SecondValidCount = 0;
            team3Layout.setVisibility(View.VISIBLE);
            team3RecyclerView.setVisibility(View.VISIBLE);
            downArrowTeam3.setRotation(90);
            team3NameText.setText(selectedMatch.getTeam1Name());
            team3ScoreText.setText(match.team1SecondInnings.getRuns() + "-" + match.team1SecondInnings.getWickets() + " (" + match.team1SecondInnings.getOvers() + ")");
            if (match.team1SecondInnings.getBowlers().size() == 0) {
                team1SecondPadding = 1;
            }
            for (int i = 0; i < match.team1SecondInnings.batsmen.size(); i++) {
                if (!Double.isNaN(match.team1SecondInnings.batsmen.get(i).getStrikeRate())) {
                    team1SecondValidCount = team1SecondValidCount + 1;
                } else team1SecondHasNaN = 1;
            }
            team1SecondCount = team1SecondValidCount + team1SecondPadding + headerRowCount + footerRowCount + team1SecondHasNaN + match.team1SecondInnings.getBowlers().size();
            team1SecondAdapter = new ScoreboardAdapter(activity, match, team1SecondCount, "team1_2", team1SecondHasNaN);
            team3RecyclerView.setAdapter(team1SecondAdapter);

        } else {
            team2SecondValidCount = 0;
            team4Layout.setVisibility(View.VISIBLE);
            team4RecyclerView.setVisibility(View.VISIBLE);
            downArrowTeam4.setRotation(90);
            team4NameText.setText(selectedMatch.getTeam2Name());
            team4ScoreText.setText(match.team2SecondInnings.getRuns() + "-" + match.team2SecondInnings.getWickets() + " (" + match.team2SecondInnings.getOvers() + ")");
            if (match.team2SecondInnings.getBowlers().size() == 0) {
                team2SecondPadding = 1;
            }
            for (int i = 0; i < match.team2SecondInnings.batsmen.size(); i++) {
                if (!Double.isNaN(match.team2SecondInnings.batsmen.get(i).getStrikeRate())) {
                    team2SecondValidCount = team2SecondValidCount + 1;
                } else team2SecondHasNaN = 1;
            }
            team2SecondCount = team2SecondValidCount + team2SecondPadding + headerRowCount + footerRowCount + team2SecondHasNaN + match.team2SecondInnings.getBowlers().size();
            team2SecondAdapter = new ScoreboardAdapter(activity, match, team2SecondCount, "team2_2", team2SecondHasNaN);
            team4RecyclerView.setAdapter(team2SecondAdapter);
        }
    }

    /**
     * Two-innings layout. Both first-innings blocks are built, and the list of the side that
     * batted second is opened. When that side is team 1, its header is also moved below team 2's
     * list so the batting order reads top to bottom.
     */
    private void showTwoTeams() {
        team1FirstValidCount = 0;
        team2FirstValidCount = 0;
        team1Layout.setVisibility(View.VISIBLE);
        team2Layout.setVisibility(View.VISIBLE);
        team1NameText.setText(selectedMatch.getTeam1Name());
        team1ScoreText.setText(match.team1FirstInnings.getRuns() + "-" + match.team1FirstInnings.getWickets() + " (" + match.team1FirstInnings.getOvers() + ")");
        team2NameText.setText(selectedMatch.getTeam2Name());
        team2ScoreText.setText(match.team2FirstInnings.getRuns() + "-" + match.team2FirstInnings.getWickets() + " (" + match.team2FirstInnings.getOvers() + ")");

        if (match.team1FirstInnings.getBowlers().size() == 0) {
            team1FirstPadding = 1;
        }
        if (match.team2FirstInnings.getBowlers().size() == 0) {
            team2FirstPadding = 1;
        }

        for (int i = 0; i < match.team1FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(match.team1FirstInnings.batsmen.get(i).getStrikeRate())) {
                team1FirstValidCount = team1FirstValidCount + 1;
            } else team1FirstHasNaN = 1;
        }

        for (int i = 0; i < match.team2FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(match.team2FirstInnings.batsmen.get(i).getStrikeRate())) {
                team2FirstValidCount = team2FirstValidCount + 1;
            } else team2FirstHasNaN = 1;
        }

        team1FirstCount = team1FirstValidCount + team1FirstPadding + headerRowCount + footerRowCount + team1FirstHasNaN + match.team1FirstInnings.getBowlers().size();
        team2FirstCount = team2FirstValidCount + team2FirstPadding + headerRowCount + footerRowCount + team2FirstHasNaN + match.team2FirstInnings.getBowlers().size();

        team1FirstAdapter = new ScoreboardAdapter(activity, match, team1FirstCount, "team1_1", team1FirstHasNaN);
        team1RecyclerView.setAdapter(team1FirstAdapter);

        team2FirstAdapter = new ScoreboardAdapter(activity, match, team2FirstCount, "team2_1", team2FirstHasNaN);
        team2RecyclerView.setAdapter(team2FirstAdapter);

        if (match.inningsOrder.get(1).equalsIgnoreCase("team1")) {
            team1RecyclerView.setVisibility(View.VISIBLE);
            downArrowTeam1.setRotation(90);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) team1Layout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.team2RV);
            team1Layout.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) team2Layout.getLayoutParams();
            params2.addRule(RelativeLayout.BELOW, R.id.topRL);
            team2Layout.setLayoutParams(params2);
        } else {
            team2RecyclerView.setVisibility(View.VISIBLE);
            downArrowTeam2.setRotation(90);
        }

    }

    /**
     * The parameter has the same name as the field, but the layout methods read the field, which
     * onResponse sets to this same object just before the call. Format is the number of
     * inningsOrder entries. Sizes outside 1 to 4 refresh only the summary and rebuild no innings
     * block.
     */
    private void showScoreboard(Scoreboard match) {

        // Each response counts its own rows: no padding or NaN flag of an earlier one stays.
        team1FirstPadding = team2FirstPadding = team1SecondPadding = team2SecondPadding = 2;
        team1FirstHasNaN = team2FirstHasNaN = team1SecondHasNaN = team2SecondHasNaN = 0;
        int matchFormat = match.inningsOrder.size();
        // The summary runs first and the scroll area is shown before the innings blocks are built,
        // so the header strip is filled for every format.
        showSummary();
        nestedScrollView.setVisibility(View.VISIBLE);
        if (matchFormat == 1) {
        //oneInnings
            showOneTeamInnings();
        } else if (matchFormat == 2) {
        //twoInnings
            showTwoTeams();
        } else if(matchFormat == 3) {
        //threeInnings
            showThreeTeams();
        } else if (matchFormat == 4) {
        //fourInnings
            showFourTeams();
        }

    }

    /**
     * Closes through the base class with RESULT_OK.
     */
    @Override
    public void finishWithResult() {
        super.closeWithResult(RESULT_OK);
    }

    /**
     * When the connection returns, all lists are collapsed and the arrows reset, as in a swipe
     * refresh, and the scoreboard is fetched again with the opening-load flag.
     */
    @Override
    public void onNetworkConnected() {
        team1RecyclerView.setVisibility(View.GONE);
        team2RecyclerView.setVisibility(View.GONE);
        team3RecyclerView.setVisibility(View.GONE);
        team4RecyclerView.setVisibility(View.GONE);
        downArrowTeam1.setRotation(270);
        downArrowTeam2.setRotation(270);
        downArrowTeam3.setRotation(270);
        downArrowTeam4.setRotation(270);

        loadMatchDetail(false);
    }

    /**
     * Losing the connection changes nothing on screen. The error panel appears only when a request
     * fails or returns a non-success reply.
     */
    @Override
    public void onNetworkDisconnected() {

    }

    /**
     * The progress bar and swipe spinner stop before the reply is inspected, so they end whatever
     * the outcome. Success requires a boolean status of true, and optBoolean gives false when the
     * key is missing or not a boolean.
     */
    @Override
    public void onResponse(JSONObject msg) {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (msg != null && msg.optBoolean("status")) {
            try {
                match = new Scoreboard(msg);
                showScoreboard(match);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // A non-success reply is shown like a network failure. The summary and scoreboard are
            // hidden, and the error panel text depends on whether a connection exists right now.
            statusLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);

            if (Helper.isNetworkAvailable(activity)) {
                errorText.setText("Some thing went wrong");
            } else errorText.setText("No Internet Connection");

        }
    }

    /**
     * Works as an accordion. Each tap scrolls back to the top. Tapping an open list plays the
     * from-bottom animation and hides it 300 ms later. Tapping a closed list opens it, closes the
     * other three, resets their arrows and plays the fall-down animation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.team1RL:
                nestedScrollView.setScrollY(0);
                if (team1RecyclerView.getVisibility() == View.VISIBLE) {
                    runLayoutAnimation(team1RecyclerView, R.anim.layout_animation_from_bottom);
                    // The delay lets the closing animation play before the list becomes GONE. The
                    // Handler is tied to the main thread's looper, so the hide runs on the UI
                    // thread.
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            team1RecyclerView.setVisibility(View.GONE);
                            downArrowTeam1.setRotation(270);
                        }
                    }, 300);
                } else {
                    team1RecyclerView.setVisibility(View.VISIBLE);
                    team2RecyclerView.setVisibility(View.GONE);
                    team3RecyclerView.setVisibility(View.GONE);
                    team4RecyclerView.setVisibility(View.GONE);
                    downArrowTeam1.setRotation(90);
                    downArrowTeam2.setRotation(270);
                    downArrowTeam3.setRotation(270);
                    downArrowTeam4.setRotation(270);
                    runLayoutAnimation(team1RecyclerView, R.anim.layout_animation_fall_down);
                }
                break;

            case R.id.team2RL:
                nestedScrollView.setScrollY(0);
                if (team2RecyclerView.getVisibility() == View.VISIBLE) {
                    runLayoutAnimation(team2RecyclerView, R.anim.layout_animation_from_bottom);
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            team2RecyclerView.setVisibility(View.GONE);
                            downArrowTeam2.setRotation(270);
                        }
                    }, 300);
                } else {
                    team2RecyclerView.setVisibility(View.VISIBLE);
                    team1RecyclerView.setVisibility(View.GONE);
                    team3RecyclerView.setVisibility(View.GONE);
                    team4RecyclerView.setVisibility(View.GONE);
                    downArrowTeam1.setRotation(270);
                    downArrowTeam2.setRotation(90);
                    downArrowTeam3.setRotation(270);
                    downArrowTeam4.setRotation(270);
                    runLayoutAnimation(team2RecyclerView, R.anim.layout_animation_fall_down);
                }
                break;

            case R.id.team3RL:
                nestedScrollView.setScrollY(0);
                if (team3RecyclerView.getVisibility() == View.VISIBLE) {
                    runLayoutAnimation(team3RecyclerView, R.anim.layout_animation_from_bottom);
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            team3RecyclerView.setVisibility(View.GONE);
                            downArrowTeam3.setRotation(270);
                        }
                    }, 300);

                } else {
                    team3RecyclerView.setVisibility(View.VISIBLE);
                    team1RecyclerView.setVisibility(View.GONE);
                    team2RecyclerView.setVisibility(View.GONE);
                    team4RecyclerView.setVisibility(View.GONE);
                    downArrowTeam1.setRotation(270);
                    downArrowTeam2.setRotation(270);
                    downArrowTeam3.setRotation(90);
                    downArrowTeam4.setRotation(270);
                    runLayoutAnimation(team3RecyclerView, R.anim.layout_animation_fall_down);
                }
                break;

            case R.id.team4RL:
                nestedScrollView.setScrollY(0);
                if (team4RecyclerView.getVisibility() == View.VISIBLE) {
                    runLayoutAnimation(team4RecyclerView, R.anim.layout_animation_from_bottom);
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            team4RecyclerView.setVisibility(View.GONE);
                            downArrowTeam4.setRotation(270);
                        }
                    }, 300);
                } else {
                    team4RecyclerView.setVisibility(View.VISIBLE);
                    team1RecyclerView.setVisibility(View.GONE);
                    team2RecyclerView.setVisibility(View.GONE);
                    team3RecyclerView.setVisibility(View.GONE);
                    downArrowTeam1.setRotation(270);
                    downArrowTeam2.setRotation(270);
                    downArrowTeam3.setRotation(270);
                    downArrowTeam4.setRotation(90);
                    runLayoutAnimation(team4RecyclerView, R.anim.layout_animation_fall_down);
                }
                break;

        }
    }

    /**
     * The layout must be set before initViews looks up its views. A failure in screen tracking is
     * printed and never stops the screen from opening.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricket);
        initViews();

        try {
            AnalyticsTracker.getInstance(activity).trackScreen("CricketScoreboard", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the failure branch of onResponse. It also hides the progress bar and stops the swipe
     * spinner, since no reply was parsed.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        statusLayout.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        noInternetLayout.setVisibility(View.VISIBLE);

        if (Helper.isNetworkAvailable(activity)) {
            errorText.setText("Some thing went wrong");
        } else errorText.setText("No Internet Connection");

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The toolbar's up arrow closes the screen. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters in onPause to pair with the register in onResume. Unregistering a receiver that
     * is not registered throws IllegalArgumentException, so the two must stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Listens for connectivity broadcasts only while the screen is in the foreground, so
     * reconnects while paused trigger no reload.
     */
    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
