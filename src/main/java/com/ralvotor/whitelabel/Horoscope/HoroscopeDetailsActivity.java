package com.ralvotor.whitelabel.Horoscope;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** Today's horoscope. */
public class HoroscopeDetailsActivity extends SimpleScreenActivity {
}
