package com.ralvotor.whitelabel.EPaper;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The clips of a title, from the one tapped (extras position and cliplist). */
public class ClipGalleryActivity extends SimpleScreenActivity {
}
