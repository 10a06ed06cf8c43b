package com.ralvotor.whitelabel.GoodNews.view;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** Good news: the feed of positive stories. */
public class GoodNewsActivity extends SimpleScreenActivity {
}
