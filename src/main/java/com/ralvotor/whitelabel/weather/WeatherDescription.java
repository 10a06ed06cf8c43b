package com.ralvotor.whitelabel.weather;

import android.os.Bundle;
import android.view.View;

import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.weather.model.WeatherCallback;

/** The weather in full: the weather card for the "weatherData" handed to it, else for the saved city. */
public class WeatherDescription extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeatherCallback weatherData = (WeatherCallback) getIntent().getSerializableExtra("weatherData");
        View page = showContent(R.layout.fragment_weather, 0);
        new WeatherCard(this).setup(page.findViewById(R.id.card_view), weatherData != null ? weatherData.getCity() : null, null);
    }
}
