/*
 * Checks the personalised-story store end to end: each test writes NewsStory rows through the dao
 * and reads them back. Every dao call goes to one background thread and is awaited before the next
 * assertion. Rows come back newest first by their date strings, and a postId that is stored twice
 * is kept once. tearDown empties the store after each test so no rows carry over.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvotor.whitelabel.entity.NewsStory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * A single worker thread runs jobs one at a time, in the order they were submitted.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() throws Exception {
        // The delete must be submitted before shutdown, because a shut-down executor rejects new
        // jobs.
        onBackground(() -> {
            dao().deleteAll();
            return null;
        });
        background.shutdown();
    }

    private static PersonalisedStoryDao dao() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).personalisedFeedDao();
    }

    // The app reaches the store from background tasks, as Room requires.
    private <T> T onBackground(Callable<T> job) throws Exception {
        // get() blocks until the job ends and rethrows any failure inside an ExecutionException,
        // so the test fails at the call that broke.
        return background.submit(job).get();
    }

    private static NewsStory story(String postId, String date, String... categories) {
        // The video flag and like count get fixed non-default values so the read-back can show
        // they survive storage; categories go into a mutable list in the given order.
        NewsStory story = new NewsStory();
        story.postId = postId;
        story.title = "Story " + postId;
        story.dateString = date;
        story.categoryArray = new ArrayList<>(Arrays.asList(categories));
        story.isVideo = true;
        story.setLikes(7);
        return story;
    }

    /**
     * Reduces stories to their postIds so an order can be asserted in one line.
     */
    private static List<String> ids(List<NewsStory> stories) {
        List<String> ids = new ArrayList<>();
        for (NewsStory s : stories) {
            ids.add(s.postId);
        }
        return ids;
    }

    @Test
    public void storesListsCountsAndClearsStoriesOfACategory() throws Exception {
        onBackground(() -> {
            dao().insertStory(story("a", "2026-01-01 08:00", "sports"));
            dao().insertStory(story("b", "2026-01-03 08:00", "sports", "india"));
            dao().insertStory(story("c", "2026-01-02 08:00", "sports"));
            dao().insertStory(story("d", "2026-01-04 08:00", "business"));
            return null;
        });

        List<NewsStory> sports = onBackground(() -> dao().getStoriesByCategory("sports"));
        // Sports rows come back newest first: b is the latest, then c, then a. Story d is left out
        // because its only category is business.
        assertEquals(Arrays.asList("b", "c", "a"), ids(sports));
        NewsStory newest = sports.get(0);
        assertEquals("Story b", newest.title);
        assertEquals(Arrays.asList("sports", "india"), newest.categoryArray);
        assertTrue(newest.isVideo);
        assertEquals(7, newest.getLikes());

        // Only rows dated strictly before b's date come back, so c and a are returned and b itself
        // is excluded.
        assertEquals(Arrays.asList("c", "a"),
                ids(onBackground(() -> dao().getStoriesByCategoryBefore("sports", "2026-01-03 08:00"))));
        // The count covers every category, so business story d brings it to 4.
        assertEquals(Integer.valueOf(4), onBackground(() -> dao().getStoryCount()));

        onBackground(() -> {
            dao().deleteAll();
            return null;
        });
        assertEquals(Integer.valueOf(0), onBackground(() -> dao().getStoryCount()));
        assertTrue(onBackground(() -> dao().getStoriesByCategory("sports")).isEmpty());
    }

    @Test
    public void aStoryStoredTwiceIsKeptOnceAndEachStoryGetsItsOwnId() throws Exception {
        NewsStory first = story("x", "2026-02-01", "world");
        NewsStory again = story("x", "2026-02-02", "world");
        again.title = "Changed";
        // All three inserts and the read run in one job on the worker thread.
        List<NewsStory> stored = onBackground(() -> {
            dao().insertStory(first);
            dao().insertStory(again);
            dao().insertStory(story("y", "2026-02-03", "world"));
            return dao().getStoriesByCategory("world");
        });
        // y is dated later than x, so it comes first; x appears once even though it was inserted
        // twice.
        assertEquals(Arrays.asList("y", "x"), ids(stored));
        // The first insert wins: the later copy's title "Changed" is not stored.
        assertEquals("Story x", stored.get(1).title);
        assertTrue(stored.get(0).id != stored.get(1).id);
    }
}
