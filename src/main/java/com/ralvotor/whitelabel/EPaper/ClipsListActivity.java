package com.ralvotor.whitelabel.EPaper;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** All clips of a title (extra title_id). */
public class ClipsListActivity extends SimpleScreenActivity {
}
