/*
 * One video of a feed, read from the JSON keys "id", "title", "thumbnail_url" and "video_url".
 * Missing keys become empty strings through optString.
 */
package com.velsalin.fireworklibrary.model;

import org.json.JSONObject;

/** One video of a feed, as the feed server lists it. */
public class Video {
    private String id;
    private final String title;
    private final String thumbnailUrl;
    private final String videoUrl;

    public Video(String id, String title, String thumbnailUrl, String videoUrl) {
        this.id = id;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.videoUrl = videoUrl;
    }

    public static Video fromJson(JSONObject json) {
        return new Video(json.optString("id"), json.optString("title"),
                json.optString("thumbnail_url"), json.optString("video_url"));
    }

    public String getId() {
        return id;
    }

    /**
     * The id is the only field that can change after the Video is built; the others are final.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
