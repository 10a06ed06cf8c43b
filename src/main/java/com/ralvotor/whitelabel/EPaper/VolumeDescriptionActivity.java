package com.ralvotor.whitelabel.EPaper;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** One issue of a title (extra productObj) with its title's details. */
public class VolumeDescriptionActivity extends SimpleScreenActivity {
}
