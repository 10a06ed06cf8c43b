package com.ralvotor.whitelabel.EPaper;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The reader's profile form that reading behind login asks for; it answers with the extra "status". */
public class CustomFormActivity extends SimpleScreenActivity {
}
