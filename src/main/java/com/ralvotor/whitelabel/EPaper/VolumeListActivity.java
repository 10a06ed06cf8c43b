package com.ralvotor.whitelabel.EPaper;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** All issues of a title (extra title_id). */
public class VolumeListActivity extends SimpleScreenActivity {
}
