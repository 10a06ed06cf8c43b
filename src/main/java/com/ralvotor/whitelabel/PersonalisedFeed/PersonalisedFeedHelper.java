/*
 * Builds each My Feed page in two steps: load decides where stories come from, and store files
 * them and reads the page back. Page 1 asks the backend for the chosen category ids, and a failed
 * request is treated as an empty fetch. Pages after the first skip the network. The store work
 * runs on one background thread: it inserts, re-reads per category, merges, sorts and cuts a page.
 * The page fields are then updated on the main thread before showStories. Later pages rely on
 * oldestShown having been set by an earlier non-empty page.
 */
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
 * The "My Feed" page: the stories of the reader's chosen categories. The first page's load from
 * the backend is kept in the personalised store (AppDatabase), and the page shows what the store
 * holds for those categories, newest first, a page at a time, so it still shows offline; later
 * pages are the stored stories older than the last one shown.
 */
public class PersonalisedFeedHelper extends CategoryFeedFragment {
    /**
     * Static and single-threaded, so every instance's inserts and reads run one at a time, in the
     * order they were queued.
     */
    private static final ExecutorService STORE = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The dateString of the last story on the latest non-empty page, used as the cursor for the
     * next page; an empty page leaves it unchanged.
     */
    private String oldestShown;

    public PersonalisedFeedHelper() {
        Category myFeed = new Category("001", "My Feed", "myfeed", "", new ArrayList<>(), "");
        setCategory(myFeed, null);
    }

    @Override
    protected void load(int pageToLoad) {
        loading = true;
        List<String> ids = CategoryPreferences.getIds();
        if (pageToLoad > 1) {
            store(Collections.emptyList(), ids, pageToLoad);
            return;
        }
        // Ids are joined with commas, e.g. ["3","7"] gives ".../category_ids/3,7"; with no chosen
        // ids the URL ends in "category_ids/".
        String url = AppConfiguration.API_BASE_STAGING + "v1/personalised/stories/category_ids/" + String.join(",", ids);
        // Both outcomes end in store, the error with no stories, so an offline reader still gets
        // whatever the store already holds.
        VolleyRequestManager.getInstance(requireContext()).get(url,
                response -> store(parseStories(response), ids, 1),
                error -> store(Collections.emptyList(), ids, 1), true, true);
    }

    private void store(List<NewsStory> fetched, List<String> ids, int pageToLoad) {
        PersonalisedStoryDao dao = AppDatabase.getInstance(requireContext()).personalisedFeedDao();
        // Read on the calling thread before the task is queued, so the task uses the cursor as it
        // stood when this page was asked for.
        String before = pageToLoad > 1 ? oldestShown : null;
        STORE.execute(() -> {
            for (NewsStory story : fetched) {
                dao.insertStory(story);
            }
            List<NewsStory> shown = new ArrayList<>();
            List<String> shownIds = new ArrayList<>();
            for (String id : ids) {
                // Quoting makes the LIKE substring match a whole JSON element: "\"3\"" is found in
                // ["3","13"] only because of 3, whereas a bare 3 would also hit 13.
                String quoted = "\"" + id + "\"";
                for (NewsStory story : before == null ? dao.getStoriesByCategory(quoted) : dao.getStoriesByCategoryBefore(quoted, before)) {
                    // A story in two chosen categories comes back once per category; only its
                    // first copy is kept.
                    if (!shownIds.contains(story.postId)) {
                        shownIds.add(story.postId);
                        shown.add(story);
                    }
                }
            }
            // Each category's list was already ordered, but the merged list is not, so it is
            // re-sorted newest first; a null date compares as the text "null".
            shown.sort((a, b) -> String.valueOf(b.dateString).compareTo(String.valueOf(a.dateString)));
            // For example, 25 merged stories with a PAGE_SIZE of 10 give the first 10; the copy no
            // longer depends on the sorted list.
            List<NewsStory> pageStories = new ArrayList<>(shown.subList(0, Math.min(PAGE_SIZE, shown.size())));
            main.post(() -> {
                page = pageToLoad;
                // Only a short page marks the end, so a page of exactly PAGE_SIZE lets one more
                // load run, which may come back empty.
                lastPage = pageStories.size() < PAGE_SIZE;
                if (!pageStories.isEmpty()) {
                    oldestShown = pageStories.get(pageStories.size() - 1).dateString;
                }
                showStories(pageStories, pageToLoad > 1);
            });
        });
    }
}
