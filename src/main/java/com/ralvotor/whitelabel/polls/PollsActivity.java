package com.ralvotor.whitelabel.polls;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The polls. */
public class PollsActivity extends SimpleScreenActivity {
}
