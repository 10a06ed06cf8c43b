/*
 * A Room entity for one feed story. Most columns are public fields, and the four counts are
 * private with accessors. It is Serializable, so a story can be passed whole between screens. The
 * unique index on postId means a second row with the same postId conflicts with the first, even
 * though each row also has its own generated id.
 */
package com.ralvotor.whitelabel.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A story of a feed, as the personalised store keeps it (table PersonalisedStories).
 */
@Entity(tableName = "PersonalisedStories", indices = {@Index(value = {"postId"}, unique = true)})
public class NewsStory implements Serializable {
    // The unique index on this column still lets several rows have a null postId, because SQLite
    // does not treat nulls as equal to each other.
    public String postId;
    public String title;
    public String fullImageCaption;
    public String postType;
    public String fullImage;
    public String thumbImage;
    public String mediumImage;
    public String byLine;
    public String shareUrl;
    public String dateString;
    public String cachedOn;
    public String categoryName;
    public String categoryId;
    public String excerpt;
    public String youTubeUrl;
    public String guid;
    public String tags;
    public String categoryNameDisplay;
    public String pollId;
    public String pollExpireTime;
    public String categoryType;
    public String body;
    public boolean isVideo;
    public boolean isGallery;
    public boolean isRead;
    public boolean isPinPost;
    public boolean isWebPage;
    public String slug;
    public String newsSourceId;
    public String newsObj;
    public ArrayList<String> entitiesArrayList;
    public ArrayList<String> categoryArray;
    // Room treats 0 as not set and assigns a new row id on insert. A story built in code therefore
    // gets its id only after it is stored.
    @PrimaryKey(autoGenerate = true)
    public int id;
    public boolean isLiveStory;
    // Room reaches these private counts through the getters and setters below, so each pair must
    // keep its matching name.
    private int likes;
    private int dislikes;
    private int comments;
    private int reviews;
    public int reviewsAvgRating;

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }
}
