package com.ralvotor.whitelabel.weather;

import android.app.Activity;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.weather.model.WeatherCallback;

import base.core.common.utils.network.VolleyRequestManager;

/** Asks the backend for a city's weather and tells the listener: the weather, or null when there is none. */
public class WeatherLoader {

    public interface WeatherListener {
        void onWeatherUpdated(WeatherCallback weather);
    }

    public WeatherLoader(Activity activity, WeatherListener listener, String city) {
        String url = (AppConfiguration.WEATHER + city).replaceAll("\\s+", "%20");
        VolleyRequestManager.getInstance(activity).get(url, response -> {
            WeatherCallback weather = response.optBoolean("status") ? new WeatherCallback(activity, response) : null;
            listener.onWeatherUpdated(weather != null && weather.getCity() != null ? weather : null);
        }, error -> listener.onWeatherUpdated(null), true, false);
    }
}
