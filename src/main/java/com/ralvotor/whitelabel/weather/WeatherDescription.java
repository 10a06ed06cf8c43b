package com.ralvotor.whitelabel.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dh.android.R;
import com.google.android.libraries.places.widget.Autocomplete;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.model.WeatherCallback;

/**
 * The weather in full: the weather card for the "weatherData" handed to it, else for the saved
 * city. A city picked through the card's "change city" is saved and shown, as on the main screen.
 */
public class WeatherDescription extends SimpleScreenActivity {
    private WeatherCard weatherCard;
    private View card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeatherCallback weatherData = (WeatherCallback) getIntent().getSerializableExtra("weatherData");
        View page = showContent(R.layout.fragment_weather, 0);
        card = page.findViewById(R.id.card_view);
        weatherCard = new WeatherCard(this);
        weatherCard.setup(card, weatherData != null ? weatherData.getCity() : null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == MainActivityNewDesign.AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {
            String name = Autocomplete.getPlaceFromIntent(intent).getName();
            if (Helper.isNotEmpty(name)) {
                Helper.saveStringPref(this, WeatherCard.class.getName(), "CITY", name);
                weatherCard.setup(card, name, null);
            }
        }
    }
}
