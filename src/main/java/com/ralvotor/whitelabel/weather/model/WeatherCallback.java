/*
 * Parses a weather reply into the city, the providers, the current conditions, and lists of hourly
 * forecasts and air-quality entries, keeping the array order. It is Serializable, so it can be
 * passed in an Intent extra, as WeatherDescription reads it. A reply without "data" leaves every
 * field null and both lists empty.
 */
package com.ralvotor.whitelabel.weather.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather of a city, parsed from the backend's weather reply:
 * {"status", "data": {"city", "weather_provider", "aqi_provider", "current": {...}, "forecast": [...], "aqi": [...]}}.
 */
public class WeatherCallback implements Serializable {
    private String city;
    private String weatherProvider;
    private String aqiProvider;
    private Current current;
    private final List<HourlyForecast> forecast = new ArrayList<>();
    private final List<AirQuality> aqiList = new ArrayList<>();

    /** The weather now: temperatures, air, sun and sky. */
    public static class Current implements Serializable {
        String temperature, maxTemp, minTemp, pressure, windSpeed, clouds, humidity, sunrise, sunset, weatherType, iconUrl;
    }

    public WeatherCallback() {
    }

    public WeatherCallback(Context context, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // Without "data" the object stays empty, with a null city, which WeatherLoader treats as
        // no weather.
        if (data == null) {
            return;
        }
        // The city is null only when the key is absent, unlike the providers, which become empty
        // strings.
        city = data.has("city") ? data.optString("city") : null;
        weatherProvider = data.optString("weather_provider");
        aqiProvider = data.optString("aqi_provider");
        JSONObject now = data.optJSONObject("current");
        if (now != null) {
            current = new Current();
            current.temperature = now.optString("temp");
            current.maxTemp = now.optString("max");
            current.minTemp = now.optString("min");
            current.pressure = now.optString("pressure");
            current.windSpeed = now.optString("wind_speed");
            current.clouds = now.optString("clouds");
            current.humidity = now.optString("humidity");
            current.sunrise = now.optString("sunrise");
            current.sunset = now.optString("sunset");
            current.weatherType = now.optString("type");
            current.iconUrl = now.optString("icon");
        }
        JSONArray hours = data.optJSONArray("forecast");
        // A missing "forecast" or "aqi" array leaves that list empty instead of failing.
        for (int i = 0; hours != null && i < hours.length(); i++) {
            forecast.add(new HourlyForecast(hours.optJSONObject(i)));
        }
        JSONArray aqi = data.optJSONArray("aqi");
        for (int i = 0; aqi != null && i < aqi.length(); i++) {
            aqiList.add(new AirQuality(aqi.optJSONObject(i)));
        }
    }

    private Current now() {
        // When there was no "current" object, the getters below read a fresh, empty Current and
        // return null instead of throwing. getCurrentWeather still returns the null itself.
        return current == null ? new Current() : current;
    }

    public Current getCurrentWeather() {
        return current;
    }

    public String getCity() {
        return city;
    }

    public String getWeatherProvider() {
        return weatherProvider;
    }

    public String getAqiProvider() {
        return aqiProvider;
    }

    public String getTemperature() {
        return now().temperature;
    }

    public String getMaxTemp() {
        return now().maxTemp;
    }

    public String getMinTemp() {
        return now().minTemp;
    }

    public String getPressure() {
        return now().pressure;
    }

    public String getWindSpeed() {
        return now().windSpeed;
    }

    public String getClouds() {
        return now().clouds;
    }

    public String getHumidity() {
        return now().humidity;
    }

    public String getSunrise() {
        return now().sunrise;
    }

    public String getSunset() {
        return now().sunset;
    }

    public String getWeatherType() {
        return now().weatherType;
    }

    public String getIconUrl() {
        return now().iconUrl;
    }

    public List<HourlyForecast> getForecast() {
        return forecast;
    }

    public List getAqiList() {
        return aqiList;
    }

    @Override
    public String toString() {
        // E.g. city "London", temp "18" and type "Clouds" give "London: 18, Clouds".
        return city + ": " + getTemperature() + ", " + getWeatherType();
    }
}
