/*
 * Supplies the concrete schema and plumbing behind AppDatabase. The open callback creates the
 * story table with a unique index on postId and records the database once it is open. The
 * invalidation tracker watches that single table, clearAllTables empties it inside a transaction,
 * and the DAO is built lazily, once per database object.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * The AppDatabase that Room.databaseBuilder loads by name: it creates the PersonalisedStories table
 * and hands out PersonalisedStoryDaoImpl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked read in personalisedFeedDao sees a DAO fully built by another
  // thread.
  private volatile PersonalisedStoryDao _personalisedStoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching the version declared on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the autoincrement primary key, so postId is an ordinary nullable column. The
        // boolean and count fields are NOT NULL integers, with booleans stored as 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonalisedStories` (`postId` TEXT, `title` TEXT, `fullImageCaption` TEXT, `postType` TEXT, `fullImage` TEXT, `thumbImage` TEXT, `mediumImage` TEXT, `byLine` TEXT, `shareUrl` TEXT, `dateString` TEXT, `cachedOn` TEXT, `categoryName` TEXT, `categoryId` TEXT, `excerpt` TEXT, `youTubeUrl` TEXT, `guid` TEXT, `tags` TEXT, `categoryNameDisplay` TEXT, `pollId` TEXT, `pollExpireTime` TEXT, `categoryType` TEXT, `body` TEXT, `isVideo` INTEGER NOT NULL, `isGallery` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isPinPost` INTEGER NOT NULL, `isWebPage` INTEGER NOT NULL, `slug` TEXT, `newsSourceId` TEXT, `newsObj` TEXT, `entitiesArrayList` TEXT, `categoryArray` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isLiveStory` INTEGER NOT NULL, `likes` INTEGER NOT NULL, `dislikes` INTEGER NOT NULL, `comments` INTEGER NOT NULL, `reviews` INTEGER NOT NULL, `reviewsAvgRating` INTEGER NOT NULL)");
        // Allows at most one row per non-null postId. SQLite treats NULLs as distinct, so rows
        // without a postId can repeat.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PersonalisedStories_postId` ON `PersonalisedStories` (`postId`)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `PersonalisedStories`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database on the RoomDatabase and starts change tracking only once the
        // database is open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "personalised-stories-1", "personalised-stories-1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only PersonalisedStories is tracked, with no views or shadow tables mapped.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "PersonalisedStories");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and the vacuum block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PersonalisedStories`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full checkpoint folds the write-ahead log into the main
      // file. VACUUM, which cannot run inside a transaction, then shrinks that file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PersonalisedStoryDao personalisedFeedDao() {
    // Double-checked: the fast path skips the lock once the DAO exists, and the check inside the
    // lock keeps two threads from building two DAOs.
    if (_personalisedStoryDao != null) {
      return _personalisedStoryDao;
    }
    synchronized (this) {
      if (_personalisedStoryDao == null) {
        _personalisedStoryDao = new PersonalisedStoryDaoImpl(this);
      }
      return _personalisedStoryDao;
    }
  }
}
