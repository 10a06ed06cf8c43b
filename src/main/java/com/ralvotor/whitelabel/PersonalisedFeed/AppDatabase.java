/*
 * Holds one process-wide Room database of NewsStory rows, reached through getInstance and exposing
 * PersonalisedStoryDao. It also registers two type converters for story fields.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.ralvotor.whitelabel.entity.NewsStory;

/** The app's local store: the personalised stories of My Feed. */
@Database(entities = {NewsStory.class}, version = 1, exportSchema = false)
@TypeConverters({StoryEntitiesConverter.class, StoryCategoryArrayConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    static final String DATABASE_NAME = "personalised_feed.db";
    private static AppDatabase instance;

    // Synchronized so that concurrent first callers build only one instance. It holds the
    // application context rather than the caller's, so no activity is retained.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // When the schema version changes, the tables are dropped and recreated rather than
            // migrated, and stored stories are lost.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    public abstract PersonalisedStoryDao personalisedFeedDao();
}
