/*
 * Room queries over the PersonalisedStories table. Rows are matched to a category by substring on
 * the stored category text, and results come newest first by dateString.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.List;

@Dao
public interface PersonalisedStoryDao {
    /**
     * A story already stored keeps its existing row; a re-fetched copy with the same key is
     * dropped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertStory(NewsStory story);

    @Query("DELETE FROM PersonalisedStories")
    void deleteAll();

    @Query("SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || :categoryArray || '%' ORDER BY dateString desc")
    List<NewsStory> getStoriesByCategory(String categoryArray);

    /**
     * The cursor compares dateString values as stored text, the same order the ORDER BY uses.
     */
    @Query("SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || :categoryArray || '%' AND dateString < :beforeDate ORDER BY dateString desc")
    List<NewsStory> getStoriesByCategoryBefore(String categoryArray, String beforeDate);

    @Query("SELECT Count(*) FROM PersonalisedStories")
    Integer getStoryCount();
}
