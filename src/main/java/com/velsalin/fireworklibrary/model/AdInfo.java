package com.velsalin.fireworklibrary.model;

import ads.admob.core.model.AdType;

/** An ad slot of a feed: the kind of ad and the placement it is asked for. */
public class AdInfo {
    private final AdType type;
    private final String placementId;

    public AdInfo(AdType type, String placementId) {
        this.type = type;
        this.placementId = placementId;
    }

    public AdType getType() {
        return type;
    }

    public String getPlacementId() {
        return placementId;
    }
}
