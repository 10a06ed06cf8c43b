/*
 * Parses one issue from a backend JSON object into final fields with getters, plus the digicases
 * that include it. Missing string keys become empty strings and missing booleans become false,
 * through org.json's opt methods. It is Serializable, so a Volume can go in an intent extra, as
 * VolumeListActivity does; the nested DigicaseLibraryUi objects are Serializable as well.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One issue (volume) of an e-paper title, as the backend gives it, with the digicases that include it. */
public class Volume implements Serializable {
    private final String titleId;
    private final String type;
    private final String category;
    private final String language;
    private final String titleName;
    private final String titleType;
    private final String volumeId;
    private final String volumeTitle;
    private final String date;
    private final String description;
    private final String imageUrl;
    private final String coverUrl;
    private final String largeCoverUrl;
    private final String thumbnailUrl;
    private final String purchaseUrl;
    private final String price;
    private final String priceDetails;
    private final boolean priced;
    private final boolean digicaseDisabled;
    /**
     * Filled only in the constructor; getDigicases returns this same list, so callers share it.
     */
    private final ArrayList<DigicaseLibraryUi> digicases = new ArrayList<>();

    /**
     * Every key is optional. For {"volume_id":"7"}, volumeId is "7", every other string is empty,
     * both flags are false and digicases is empty.
     */
    public Volume(JSONObject json) {
        titleId = json.optString("title_id");
        type = json.optString("type");
        category = json.optString("category");
        language = json.optString("language");
        titleName = json.optString("title_name");
        titleType = json.optString("title_type");
        volumeId = json.optString("volume_id");
        volumeTitle = json.optString("volume_title");
        date = json.optString("date");
        description = json.optString("description");
        imageUrl = json.optString("image_url");
        coverUrl = json.optString("cover_url");
        largeCoverUrl = json.optString("large_cover_url");
        thumbnailUrl = json.optString("thumbnail_url");
        purchaseUrl = json.optString("purchase_url");
        price = json.optString("price");
        priceDetails = json.optString("price_details");
        // Read from the key is_priced, not priced.
        priced = json.optBoolean("is_priced");
        digicaseDisabled = json.optBoolean("digicase_disabled");
        // A missing or non-array digicases key leaves the list empty; otherwise the list keeps the
        // array's order.
        JSONArray array = json.optJSONArray("digicases");
        for (int i = 0; array != null && i < array.length(); i++) {
            digicases.add(new DigicaseLibraryUi(array.optJSONObject(i)));
        }
    }

    public String getTitleId() {
        return titleId;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitleType() {
        return titleType;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeTitle() {
        return volumeTitle;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getPrice() {
        return price;
    }

    /** The prices of an issue and of subscriptions, a JSON object: {"issue": "149.00", "months_1": ...}. */
    public String getPriceDetails() {
        return priceDetails;
    }

    public boolean isPriced() {
        return priced;
    }

    public boolean isDigicaseDisabled() {
        return digicaseDisabled;
    }

    /**
     * Returns the same instance on each call; it may be empty but is never null.
     */
    public ArrayList<DigicaseLibraryUi> getDigicases() {
        return digicases;
    }
}
