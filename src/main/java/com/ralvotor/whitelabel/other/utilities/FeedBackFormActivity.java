package com.ralvotor.whitelabel.other.utilities;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The feedback form, under the "title" handed to it. */
public class FeedBackFormActivity extends SimpleScreenActivity {
}
