package com.ralvotor.whitelabel.weather;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The weather in full, for the "weatherData" handed to it. */
public class WeatherDescription extends SimpleScreenActivity {
}
