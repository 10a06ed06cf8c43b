/* Stand-in for the Places SDK's autocomplete screen (see Autocomplete): type a place, then OK. */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * OK returns the trimmed typed text as the place, or RESULT_ERROR if blank; the real screen lists
 * Places predictions.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(this);
        name.setHint(android.R.string.search_go);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String place = name.getText().toString().trim();
            if (place.isEmpty()) {
                setResult(RESULT_ERROR);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE_NAME, place));
            }
            finish();
        });
        layout.addView(name);
        layout.addView(ok);
        setContentView(layout);
    }
}
