/*
 * Saves and loads cached news stories in the PersonalisedStories SQLite table through Room,
 * converting each NewsStory to a row and back. The constructor builds an insertion adapter and a
 * delete statement once, and reuses them for every insertStory and deleteAll call. Each of those
 * writes runs in its own transaction, so a failing statement leaves the table as it was. The two
 * list queries select rows whose serialized category text contains a given string, newest
 * dateString first, and rebuild every column into a fresh NewsStory. The list-typed fields pass
 * through StoryEntitiesConverter and StoryCategoryArrayConverter in both directions, so a row
 * written by bind reads back with the same conversion.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the PersonalisedStories table. All state lives in the three final fields set in
 * the constructor, so one instance can be reused for many calls on the same database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonalisedStoryDaoImpl implements PersonalisedStoryDao {
  // Database every statement, cursor and transaction in this class runs against. It is shared by
  // the insertion adapter and the delete statement that the constructor builds.
  private final RoomDatabase __db;

  // Holds the INSERT statement and the mapping from NewsStory fields to its 39 placeholders. The
  // adapter prepares the statement, binds one story and executes it for each call to insert.
  private final EntityInsertionAdapter<NewsStory> __insertionAdapterOfNewsStory;

  // Reusable DELETE statement. It is acquired and released around each deleteAll call rather than
  // compiled anew each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Sets up both reusable statements against the given database. Nothing is executed here, so
  // building the DAO does not touch the table.
  public PersonalisedStoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // OR IGNORE makes a row that breaks a table constraint be skipped silently instead of raising
    // an error, so inserting an already stored story leaves the stored copy unchanged.
    this.__insertionAdapterOfNewsStory = new EntityInsertionAdapter<NewsStory>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is stored as NULL so that SQLite assigns a new one
        return "INSERT OR IGNORE INTO `PersonalisedStories` (`postId`,`title`,`fullImageCaption`,`postType`,`fullImage`,`thumbImage`,`mediumImage`,`byLine`,`shareUrl`,`dateString`,`cachedOn`,`categoryName`,`categoryId`,`excerpt`,`youTubeUrl`,`guid`,`tags`,`categoryNameDisplay`,`pollId`,`pollExpireTime`,`categoryType`,`body`,`isVideo`,`isGallery`,`isRead`,`isPinPost`,`isWebPage`,`slug`,`newsSourceId`,`newsObj`,`entitiesArrayList`,`categoryArray`,`id`,`isLiveStory`,`likes`,`dislikes`,`comments`,`reviews`,`reviewsAvgRating`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 39 in the exact column order of the INSERT text above. Adding,
      // removing or reordering a column means changing both this method and the query text, or
      // values land in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, NewsStory value) {
        // Every nullable text field follows this pattern: a null field is bound as SQL NULL,
        // because bindString is not given null here.
        if (value.postId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.postId);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.fullImageCaption == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fullImageCaption);
        }
        if (value.postType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.postType);
        }
        if (value.fullImage == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fullImage);
        }
        if (value.thumbImage == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.thumbImage);
        }
        if (value.mediumImage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mediumImage);
        }
        if (value.byLine == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.byLine);
        }
        if (value.shareUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.shareUrl);
        }
        if (value.dateString == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.dateString);
        }
        if (value.cachedOn == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.cachedOn);
        }
        if (value.categoryName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.categoryName);
        }
        if (value.categoryId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.categoryId);
        }
        if (value.excerpt == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.excerpt);
        }
        if (value.youTubeUrl == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.youTubeUrl);
        }
        if (value.guid == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.guid);
        }
        if (value.tags == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.tags);
        }
        if (value.categoryNameDisplay == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.categoryNameDisplay);
        }
        if (value.pollId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.pollId);
        }
        if (value.pollExpireTime == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.pollExpireTime);
        }
        if (value.categoryType == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.categoryType);
        }
        if (value.body == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.body);
        }
        // Booleans are stored as 1 or 0. The query methods turn them back with getInt != 0, so any
        // nonzero value in the table reads as true.
        stmt.bindLong(23, value.isVideo ? 1 : 0);
        stmt.bindLong(24, value.isGallery ? 1 : 0);
        stmt.bindLong(25, value.isRead ? 1 : 0);
        stmt.bindLong(26, value.isPinPost ? 1 : 0);
        stmt.bindLong(27, value.isWebPage ? 1 : 0);
        if (value.slug == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.slug);
        }
        if (value.newsSourceId == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.newsSourceId);
        }
        if (value.newsObj == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.newsObj);
        }
        // The entity list is stored as one text column. The converter's result decides the column
        // value, and a null result is bound as NULL.
        final String entitiesText = StoryEntitiesConverter.fromEntities(value.entitiesArrayList);
        if (entitiesText == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, entitiesText);
        }
        // The category list is also stored as text. The category queries below match against this
        // stored text with LIKE, so its format decides which searches find the row.
        final String categoriesText = StoryCategoryArrayConverter.fromCategories(value.categoryArray);
        if (categoriesText == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, categoriesText);
        }
        // Placeholder 33 is wrapped in nullif(?, 0) in the query. A story with id 0 therefore gets
        // its id from SQLite, while any other id is stored as given.
        stmt.bindLong(33, value.id);
        stmt.bindLong(34, value.isLiveStory ? 1 : 0);
        // The four counts are read through getters, and the query methods write them back through
        // the matching setters.
        stmt.bindLong(35, value.getLikes());
        stmt.bindLong(36, value.getDislikes());
        stmt.bindLong(37, value.getComments());
        stmt.bindLong(38, value.getReviews());
        stmt.bindLong(39, value.reviewsAvgRating);
      }
    };
    // A single DELETE statement with no arguments, kept so deleteAll does not rebuild its query
    // text on each call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM PersonalisedStories";
      }
    };
  }

  // Adds one story in its own transaction. If the insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the change back.
  @Override
  public void insertStory(final NewsStory story) {
    // Room check made before any blocking database work here. It throws if a suspending
    // transaction is active and this call is not running inside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because of OR IGNORE, a conflicting story is skipped without an exception, so returning
      // normally does not prove that a row was added.
      __insertionAdapterOfNewsStory.insert(story);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table. On an already empty table the statement affects zero rows and still
  // commits.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released only after the
    // transaction ends, so it stays in use for the whole delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction comes first and releasing the statement second. Both run in
      // finally, so the statement goes back for reuse even if the delete throws.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the stories whose stored category text contains the argument, newest first by
  // dateString. The method builds the whole list before returning, and an empty list means no row
  // matched.
  @Override
  public List<NewsStory> getStoriesByCategory(final String categoryArray) {
    // The argument is wrapped in % on both sides, so it matches anywhere in the serialized text.
    // For example, "sport" also matches "motorsport". A % or _ inside the argument acts as a LIKE
    // wildcard. A null argument makes the pattern NULL, so no row is returned, while an empty
    // string makes the pattern '%%', which matches every row with non-null categoryArray.
    // dateString is compared as text, so "9" sorts after "10".
    final String _sql = "SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || ? || '%' ORDER BY dateString desc";
    // Takes a pooled query object with one argument slot. It must be released in the finally below
    // and not used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryArray == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryArray);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. The trailing arguments ask for no cursor copy and no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, instead of once per row. Each lookup
      // throws if the table has no column of that name, so a schema that lacks a column fails
      // here, not partway through the rows.
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFullImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImageCaption");
      final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
      final int _cursorIndexOfFullImage = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImage");
      final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbImage");
      final int _cursorIndexOfMediumImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumImage");
      final int _cursorIndexOfByLine = CursorUtil.getColumnIndexOrThrow(_cursor, "byLine");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
      final int _cursorIndexOfDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "dateString");
      final int _cursorIndexOfCachedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedOn");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
      final int _cursorIndexOfYouTubeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeUrl");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCategoryNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryNameDisplay");
      final int _cursorIndexOfPollId = CursorUtil.getColumnIndexOrThrow(_cursor, "pollId");
      final int _cursorIndexOfPollExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pollExpireTime");
      final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfIsGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "isGallery");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsPinPost = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinPost");
      final int _cursorIndexOfIsWebPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isWebPage");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfNewsSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsSourceId");
      final int _cursorIndexOfNewsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "newsObj");
      final int _cursorIndexOfEntitiesArrayList = CursorUtil.getColumnIndexOrThrow(_cursor, "entitiesArrayList");
      final int _cursorIndexOfCategoryArray = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryArray");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsLiveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiveStory");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfDislikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfReviews = CursorUtil.getColumnIndexOrThrow(_cursor, "reviews");
      final int _cursorIndexOfReviewsAvgRating = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewsAvgRating");
      // The list is sized to the cursor's row count, so it does not grow while rows are added.
      final List<NewsStory> _result = new ArrayList<NewsStory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsStory _item = new NewsStory();
        _item.postId = _cursor.getString(_cursorIndexOfPostId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.fullImageCaption = _cursor.getString(_cursorIndexOfFullImageCaption);
        _item.postType = _cursor.getString(_cursorIndexOfPostType);
        _item.fullImage = _cursor.getString(_cursorIndexOfFullImage);
        _item.thumbImage = _cursor.getString(_cursorIndexOfThumbImage);
        _item.mediumImage = _cursor.getString(_cursorIndexOfMediumImage);
        _item.byLine = _cursor.getString(_cursorIndexOfByLine);
        _item.shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        _item.dateString = _cursor.getString(_cursorIndexOfDateString);
        _item.cachedOn = _cursor.getString(_cursorIndexOfCachedOn);
        _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
        _item.youTubeUrl = _cursor.getString(_cursorIndexOfYouTubeUrl);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.tags = _cursor.getString(_cursorIndexOfTags);
        _item.categoryNameDisplay = _cursor.getString(_cursorIndexOfCategoryNameDisplay);
        _item.pollId = _cursor.getString(_cursorIndexOfPollId);
        _item.pollExpireTime = _cursor.getString(_cursorIndexOfPollExpireTime);
        _item.categoryType = _cursor.getString(_cursorIndexOfCategoryType);
        _item.body = _cursor.getString(_cursorIndexOfBody);
        _item.isVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
        _item.isGallery = _cursor.getInt(_cursorIndexOfIsGallery) != 0;
        _item.isRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
        _item.isPinPost = _cursor.getInt(_cursorIndexOfIsPinPost) != 0;
        _item.isWebPage = _cursor.getInt(_cursorIndexOfIsWebPage) != 0;
        _item.slug = _cursor.getString(_cursorIndexOfSlug);
        _item.newsSourceId = _cursor.getString(_cursorIndexOfNewsSourceId);
        _item.newsObj = _cursor.getString(_cursorIndexOfNewsObj);
        // The two list fields are rebuilt from their text columns with the same converters bind
        // used to write them.
        _item.entitiesArrayList = StoryEntitiesConverter.toEntities(_cursor.getString(_cursorIndexOfEntitiesArrayList));
        _item.categoryArray = StoryCategoryArrayConverter.toCategories(_cursor.getString(_cursorIndexOfCategoryArray));
        // The id column is read with getInt, while bind wrote it with bindLong.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.isLiveStory = _cursor.getInt(_cursorIndexOfIsLiveStory) != 0;
        _item.setLikes(_cursor.getInt(_cursorIndexOfLikes));
        _item.setDislikes(_cursor.getInt(_cursorIndexOfDislikes));
        _item.setComments(_cursor.getInt(_cursorIndexOfComments));
        _item.setReviews(_cursor.getInt(_cursorIndexOfReviews));
        _item.reviewsAvgRating = _cursor.getInt(_cursorIndexOfReviewsAvgRating);
        _result.add(_item);
      }
      // The list is returned from inside try. The finally still closes the cursor and releases the
      // statement before the caller receives it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the same matches as getStoriesByCategory, restricted to dateString values below
  // beforeDate. The result is meant for loading a further page of older stories, newest first.
  @Override
  public List<NewsStory> getStoriesByCategoryBefore(final String categoryArray,
      final String beforeDate) {
    // dateString < ? is a text comparison. It follows time order only when every dateString uses
    // one fixed, sortable layout. Rows whose dateString is NULL never pass this filter, and a null
    // beforeDate makes the comparison NULL for every row, so the result is empty.
    final String _sql = "SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || ? || '%' AND dateString < ? ORDER BY dateString desc";
    // Two argument slots: slot 1 takes the category text and slot 2 takes the date bound, matching
    // the order of the ? marks in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (categoryArray == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryArray);
    }
    // Slot numbers follow the order of ? marks in the SQL, not the Java parameter names.
    _argIndex = 2;
    if (beforeDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beforeDate);
    }
    // The same thread check as in the write methods applies to reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column mapping from here to the end of the loop repeats getStoriesByCategory. A change
      // to the NewsStory columns has to be made in both methods and in bind.
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFullImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImageCaption");
      final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
      final int _cursorIndexOfFullImage = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImage");
      final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbImage");
      final int _cursorIndexOfMediumImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumImage");
      final int _cursorIndexOfByLine = CursorUtil.getColumnIndexOrThrow(_cursor, "byLine");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
      final int _cursorIndexOfDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "dateString");
      final int _cursorIndexOfCachedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedOn");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
      final int _cursorIndexOfYouTubeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeUrl");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCategoryNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryNameDisplay");
      final int _cursorIndexOfPollId = CursorUtil.getColumnIndexOrThrow(_cursor, "pollId");
      final int _cursorIndexOfPollExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pollExpireTime");
      final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfIsGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "isGallery");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsPinPost = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinPost");
      final int _cursorIndexOfIsWebPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isWebPage");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfNewsSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsSourceId");
      final int _cursorIndexOfNewsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "newsObj");
      final int _cursorIndexOfEntitiesArrayList = CursorUtil.getColumnIndexOrThrow(_cursor, "entitiesArrayList");
      final int _cursorIndexOfCategoryArray = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryArray");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsLiveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiveStory");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfDislikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfReviews = CursorUtil.getColumnIndexOrThrow(_cursor, "reviews");
      final int _cursorIndexOfReviewsAvgRating = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewsAvgRating");
      // Result order is the cursor order, so the ORDER BY clause alone decides the order of the
      // returned list.
      final List<NewsStory> _result = new ArrayList<NewsStory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsStory _item = new NewsStory();
        _item.postId = _cursor.getString(_cursorIndexOfPostId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.fullImageCaption = _cursor.getString(_cursorIndexOfFullImageCaption);
        _item.postType = _cursor.getString(_cursorIndexOfPostType);
        _item.fullImage = _cursor.getString(_cursorIndexOfFullImage);
        _item.thumbImage = _cursor.getString(_cursorIndexOfThumbImage);
        _item.mediumImage = _cursor.getString(_cursorIndexOfMediumImage);
        _item.byLine = _cursor.getString(_cursorIndexOfByLine);
        _item.shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        _item.dateString = _cursor.getString(_cursorIndexOfDateString);
        _item.cachedOn = _cursor.getString(_cursorIndexOfCachedOn);
        _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
        _item.youTubeUrl = _cursor.getString(_cursorIndexOfYouTubeUrl);
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        _item.tags = _cursor.getString(_cursorIndexOfTags);
        _item.categoryNameDisplay = _cursor.getString(_cursorIndexOfCategoryNameDisplay);
        _item.pollId = _cursor.getString(_cursorIndexOfPollId);
        _item.pollExpireTime = _cursor.getString(_cursorIndexOfPollExpireTime);
        _item.categoryType = _cursor.getString(_cursorIndexOfCategoryType);
        _item.body = _cursor.getString(_cursorIndexOfBody);
        _item.isVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
        _item.isGallery = _cursor.getInt(_cursorIndexOfIsGallery) != 0;
        _item.isRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
        _item.isPinPost = _cursor.getInt(_cursorIndexOfIsPinPost) != 0;
        _item.isWebPage = _cursor.getInt(_cursorIndexOfIsWebPage) != 0;
        _item.slug = _cursor.getString(_cursorIndexOfSlug);
        _item.newsSourceId = _cursor.getString(_cursorIndexOfNewsSourceId);
        _item.newsObj = _cursor.getString(_cursorIndexOfNewsObj);
        // A text value the converters cannot parse surfaces here, in the middle of the loop, after
        // earlier rows are already in the list. The finally still closes the cursor.
        _item.entitiesArrayList = StoryEntitiesConverter.toEntities(_cursor.getString(_cursorIndexOfEntitiesArrayList));
        _item.categoryArray = StoryCategoryArrayConverter.toCategories(_cursor.getString(_cursorIndexOfCategoryArray));
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.isLiveStory = _cursor.getInt(_cursorIndexOfIsLiveStory) != 0;
        _item.setLikes(_cursor.getInt(_cursorIndexOfLikes));
        _item.setDislikes(_cursor.getInt(_cursorIndexOfDislikes));
        _item.setComments(_cursor.getInt(_cursorIndexOfComments));
        _item.setReviews(_cursor.getInt(_cursorIndexOfReviews));
        _item.reviewsAvgRating = _cursor.getInt(_cursorIndexOfReviewsAvgRating);
        _result.add(_item);
      }
      // The finally closes the cursor and returns the query object to the pool even when this
      // return is reached normally.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the number of rows in the table. An empty table gives 0.
  @Override
  public Integer getStoryCount() {
    // Count(*) with no GROUP BY always yields exactly one row with a non-null value. For example,
    // a table with three stories returns 3.
    final String _sql = "SELECT Count(*) FROM PersonalisedStories";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // The null branches cover a cursor with no row or a NULL value. With this query that does
      // not happen, but the boxed Integer return type allows for it.
      if(_cursor.moveToFirst()) {
        _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released whether or not reading the count
      // succeeded.
      _cursor.close();
      _statement.release();
    }
  }
}
