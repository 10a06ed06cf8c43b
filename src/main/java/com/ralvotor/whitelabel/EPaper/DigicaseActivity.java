package com.ralvotor.whitelabel.EPaper;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** One digicase: what it includes and its price (extras digicaseId, digicaseCurrency, ...). */
public class DigicaseActivity extends SimpleScreenActivity {
}
