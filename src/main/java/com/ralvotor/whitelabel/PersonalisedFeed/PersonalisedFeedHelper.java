package com.ralvotor.whitelabel.PersonalisedFeed;

import android.os.Handler;
import android.os.Looper;

import com.ralvotor.whitelabel.FeedActivities.CategoryFeedFragment;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.core.common.utils.network.VolleyRequestManager;
import core.shared.lib.data.prefs.CategoryPreferences;

/**
 * The "My Feed" page: the stories of the reader's chosen categories. Each load from the backend
 * is kept in the personalised store (AppDatabase), and the page shows what the store holds for
 * those categories, newest first, so it still shows offline.
 */
public class PersonalisedFeedHelper extends CategoryFeedFragment {
    private static final ExecutorService STORE = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public PersonalisedFeedHelper() {
        Category myFeed = new Category("001", "My Feed", "myfeed", "", new ArrayList<>(), "");
        setCategory(myFeed, null);
    }

    @Override
    protected void load(int pageToLoad) {
        List<String> ids = CategoryPreferences.getIds();
        String url = AppConfiguration.API_BASE_STAGING + "v1/personalised/stories/category_ids/" + String.join(",", ids);
        VolleyRequestManager.getInstance(requireContext()).get(url,
                response -> store(parseStories(response), ids),
                error -> store(Collections.emptyList(), ids), true, true);
    }

    private void store(List<NewsStory> fetched, List<String> ids) {
        PersonalisedStoryDao dao = AppDatabase.getInstance(requireContext()).personalisedFeedDao();
        STORE.execute(() -> {
            for (NewsStory story : fetched) {
                dao.insertStory(story);
            }
            List<NewsStory> shown = new ArrayList<>();
            List<String> shownIds = new ArrayList<>();
            for (String id : ids) {
                for (NewsStory story : dao.getStoriesByCategory("\"" + id + "\"")) {
                    if (!shownIds.contains(story.postId)) {
                        shownIds.add(story.postId);
                        shown.add(story);
                    }
                }
            }
            shown.sort((a, b) -> String.valueOf(b.dateString).compareTo(String.valueOf(a.dateString)));
            main.post(() -> showStories(shown, false));
        });
    }
}
