/*
 * Holds one clip parsed from a backend JSON object. It is Serializable so it can travel in intent
 * extras. A key missing from the JSON becomes an empty string through optString.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/** A clip: a piece cut from a page of an issue, with its picture. */
public class Clip implements Serializable {
    private final String clipId;
    private final String title;
    private final String imageUrl;
    private final String volumeId;

    public Clip(JSONObject json) {
        clipId = json.optString("clip_id");
        title = json.optString("title");
        imageUrl = json.optString("image_url");
        volumeId = json.optString("volume_id");
    }

    public String getClipId() {
        return clipId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVolumeId() {
        return volumeId;
    }
}
