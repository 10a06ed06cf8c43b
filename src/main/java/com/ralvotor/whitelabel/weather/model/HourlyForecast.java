/*
 * Holds one hour of the forecast, read from the reply's "time", "temp" and "icon" keys. optString
 * gives an empty string for a missing key, so the getters return text, not null. It is
 * Serializable so it can travel inside WeatherCallback.
 */
package com.ralvotor.whitelabel.weather.model;

import org.json.JSONObject;

import java.io.Serializable;

/** One hour of the forecast: the time, the temperature and its icon. */
public class HourlyForecast implements Serializable {
    private final String time;
    private final String temperature;
    private final String iconUrl;

    public HourlyForecast(JSONObject json) {
        time = json.optString("time");
        temperature = json.optString("temp");
        iconUrl = json.optString("icon");
    }

    public String getTime() {
        return time;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
