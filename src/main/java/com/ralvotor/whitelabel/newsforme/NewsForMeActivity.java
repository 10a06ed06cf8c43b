package com.ralvotor.whitelabel.newsforme;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** News for me: stories picked for the reader's categories. */
public class NewsForMeActivity extends SimpleScreenActivity {
}
