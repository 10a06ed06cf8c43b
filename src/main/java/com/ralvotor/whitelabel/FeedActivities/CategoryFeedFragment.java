/*
 * Shows one category page of the feed. A weather category gets a WeatherCard. Any other category
 * gets a RecyclerView that load fills with PAGE_SIZE stories per request, and the next page is
 * added as the reader nears the end. A cricket category or sub-category loads one list of matches
 * instead of story pages. load, the scroll listener and showStories share page, loading and
 * lastPage. refreshFeed, reloadContent, onExternalUpdate and selectSubCategory all go through
 * refresh.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dh.android.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.ralvotor.whitelabel.Cricket.CricketActivity;
import com.ralvotor.whitelabel.Cricket.CricketMatch;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherCard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import base.core.common.utils.network.VolleyRequestManager;

/**
 * A category's page of the main feed: its stories from the backend, a page at a time, newest
 * first. A sub-category, chosen from the menu, shows that sub-category's stories instead.
 */
public class CategoryFeedFragment extends FeedPageFragment {
    static final String ARG_CATEGORY = "category";
    /**
     * A response with fewer stories than this marks the last page.
     */
    protected static final int PAGE_SIZE = 20;

    Category category;
    FeedAdapter adapter;
    /**
     * If setCategory is given null, it keeps this empty queue. setAds replaces the queue and also
     * passes it to an existing adapter.
     */
    Queue<NativeAd> ads = new LinkedList<>();
    private SwipeRefreshLayout swipeRefresh;
    private TextView message;
    /**
     * An index into category.subCategories; -1 or an index out of range means the page's own
     * category.
     */
    private int childIndex = -1;
    /**
     * Changes only when a story response arrives, so after a failure the next scroll asks for the
     * same page again.
     */
    protected int page;
    /**
     * Blocks the scroll listener while a request is running. showStories clears it on success and
     * on error.
     */
    protected boolean loading;
    protected boolean lastPage;
    String cityName;
    private WeatherCard weatherCard;

    public static CategoryFeedFragment newInstance(Category category, Queue<NativeAd> ads) {
        CategoryFeedFragment fragment = new CategoryFeedFragment();
        fragment.setCategory(category, ads);
        return fragment;
    }

    /**
     * Call this before the fragment is added, since it sets the arguments that onCreate reads.
     */
    protected void setCategory(Category category, Queue<NativeAd> ads) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORY, category);
        setArguments(args);
        if (ads != null) {
            this.ads = ads;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (Category) requireArguments().getSerializable(ARG_CATEGORY);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Weather gets the card and no list, so adapter, swipeRefresh and message stay null on
        // that page.
        if ("weather".equalsIgnoreCase(category.type)) {
            View view = inflater.inflate(R.layout.fragment_weather, container, false);
            weatherCard = new WeatherCard(requireActivity());
            weatherCard.setup(view.findViewById(R.id.card_view), cityName, category);
            return view;
        }
        View view = inflater.inflate(R.layout.fragment_category_feed, container, false);
        adapter = new FeedAdapter(requireActivity());
        adapter.setAds(ads);
        RecyclerView list = view.findViewById(R.id.feed_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With 20 items (positions 0 to 19), the next page loads once position 17 is
                // visible, unless a request is running or the last page has been reached.
                if (!loading && !lastPage && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 3) {
                    load(page + 1);
                }
            }
        });
        swipeRefresh = view.findViewById(R.id.feed_refresh);
        swipeRefresh.setOnRefreshListener(this::refresh);
        message = view.findViewById(R.id.feed_message);
        load(1);
        return view;
    }

    /** The category whose stories show: the chosen sub-category, else the page's own. */
    Category shownCategory() {
        if (childIndex >= 0 && category.subCategories != null && childIndex < category.subCategories.size()) {
            return category.subCategories.get(childIndex);
        }
        return category;
    }

    protected void load(int pageToLoad) {
        // The check uses the shown category, so choosing a cricket sub-category also switches the
        // page to matches.
        if ("cricket".equalsIgnoreCase(shownCategory().type)) {
            loadMatches();
            return;
        }
        loading = true;
        String url = AppConfiguration.API_BASE_STAGING + "v1/category/stories/category_id/" + shownCategory().categoryId
                + "/page/" + pageToLoad + "/record/" + PAGE_SIZE;
        // On failure an empty list is appended, which keeps the shown stories and only clears the
        // loading state.
        VolleyRequestManager.getInstance(requireContext()).get(url, response -> {
            page = pageToLoad;
            List<NewsStory> stories = parseStories(response);
            // A short page stops paging: 20 stories leave it open, while 7 or 0 stories close it.
            lastPage = stories.size() < PAGE_SIZE;
            showStories(stories, pageToLoad > 1);
        }, error -> showStories(new ArrayList<>(), true), true, pageToLoad == 1);
    }

    /**
     * A cricket category lists the matches (from the backend's cricket list); a tap opens the
     * match's scoreboard, handed the whole list and the match's place in it.
     */
    private void loadMatches() {
        String url = AppConfiguration.API_BASE_STAGING + "v1/cricket/matches";
        VolleyRequestManager.getInstance(requireContext()).get(url, response -> {
            ArrayList<CricketMatch> matches = new ArrayList<>();
            List<NewsStory> rows = new ArrayList<>();
            JSONArray items = response.optJSONArray("data");
            for (int i = 0; items != null && i < items.length(); i++) {
                CricketMatch match = new CricketMatch(items.optJSONObject(i));
                matches.add(match);
                // Each match becomes a NewsStory row so FeedAdapter can show it: the teams form
                // the title, the status goes in the byline and match_date in the date.
                NewsStory row = new NewsStory();
                row.postId = match.getMatchId();
                row.title = match.getTeam1Name() + " vs " + match.getTeam2Name();
                row.byLine = items.optJSONObject(i).optString("status");
                row.dateString = items.optJSONObject(i).optString("match_date");
                rows.add(row);
            }
            // The row index equals the match's place in matches, because both lists are filled in
            // the same loop.
            adapter.clickListener = (story, index) -> startActivity(new Intent(getContext(), CricketActivity.class)
                    .putParcelableArrayListExtra("cricketAL", matches).putExtra("index", index));
            lastPage = true;
            showStories(rows, false);
        }, error -> showStories(new ArrayList<>(), false), true, true);
    }

    /** Shows the stories (after those shown, when appending); with none at all, says why. */
    protected void showStories(List<NewsStory> stories, boolean append) {
        // Cleared before the view check, so paging is not left blocked when a response arrives
        // after the view is gone.
        loading = false;
        if (getView() == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        adapter.setStories(stories, append);
        // The message shows only when the adapter is completely empty, so an empty page appended
        // after earlier stories shows no message.
        message.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        message.setText(getString(Helper.isNetworkAvailable(requireContext()) ? R.string.no_stories : R.string.no_internet));
    }

    /** {"status": true, "data": {"stories": [ ... ]}}: each story as a NewsStory. */
    protected static List<NewsStory> parseStories(JSONObject response) {
        List<NewsStory> stories = new ArrayList<>();
        JSONObject data = response.optJSONObject("data");
        JSONArray items = data == null ? null : data.optJSONArray("stories");
        // A false status or a missing data.stories gives an empty list, which load then counts as
        // the last page.
        if (!response.optBoolean("status") || items == null) {
            return stories;
        }
        Gson gson = new Gson();
        for (int i = 0; i < items.length(); i++) {
            stories.add(gson.fromJson(items.optJSONObject(i).toString(), NewsStory.class));
        }
        return stories;
    }

    @Override
    public void refresh() {
        // A weather page redraws its card. A list page reloads page 1, but only while attached and
        // with a view, because load needs the context and the list.
        if (weatherCard != null) {
            refreshWeather();
        } else if (isAdded() && getView() != null) {
            load(1);
        }
    }

    public void refreshFeed() {
        refresh();
    }

    public void reloadContent() {
        refresh();
    }

    public void onExternalUpdate() {
        refresh();
    }

    /** The weather page shows the weather again, for the city now chosen; other pages reload. */
    public void refreshWeather() {
        // Without a card or a view it hands over to refresh, which reloads page 1 on a list page.
        if (weatherCard != null && getView() != null) {
            weatherCard.setup(getView().findViewById(R.id.card_view), cityName, category);
        } else {
            refresh();
        }
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        refreshWeather();
    }

    /**
     * Also reaches an adapter that already exists; before onCreateView the queue is just kept
     * until the adapter is built.
     */
    public void setAds(Queue<NativeAd> ads) {
        this.ads = ads;
        if (adapter != null) {
            adapter.setAds(ads);
        }
    }

    public void setReadStoryIds(ArrayList<String> readStoryIds) {
        if (adapter != null) {
            adapter.setReadStoryIds(readStoryIds);
        }
    }

    /**
     * Shows the sub-category at index and reloads from page 1; -1 returns to the page's own
     * category.
     */
    public void selectSubCategory(int index) {
        childIndex = index;
        refresh();
    }

    public void setChildIndex(int index) {
        selectSubCategory(index);
    }
}
