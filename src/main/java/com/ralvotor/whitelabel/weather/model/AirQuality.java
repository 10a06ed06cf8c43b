package com.ralvotor.whitelabel.weather.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The air quality: its index (as text), what it means and its band name. */
public class AirQuality implements Serializable {
    private final String aqi;
    private final String description;
    private final String quality;

    public AirQuality(JSONObject json) {
        aqi = json.optString("aqi");
        description = json.optString("description");
        quality = json.optString("quality");
    }

    public String getAqi() {
        return aqi;
    }

    public String getDescription() {
        return description;
    }

    public String getQuality() {
        return quality;
    }
}
