package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dh.android.R;

/** A screen in its plainest form: its title, and the plain values (text, numbers, booleans) that the extras that opened it hand it. */
public class SimpleScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                    text.append(key).append(": ").append(value).append('\n');
                }
            }
        }
        ((TextView) findViewById(R.id.simple_screen_text)).setText(text.toString().trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the layout below the screen's text, which says the prompt in place of the extras (0: no text), and returns it. */
    protected View showContent(int layout, int prompt) {
        TextView text = findViewById(R.id.simple_screen_text);
        if (prompt == 0) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(prompt);
        }
        ViewGroup screen = (ViewGroup) text.getParent();
        View content = getLayoutInflater().inflate(layout, screen, false);
        screen.addView(content, screen.indexOfChild(text) + 1);
        return content;
    }

    /** The body of a plain tab page: its title in the middle. */
    public static View labelView(LayoutInflater inflater, ViewGroup container, int title) {
        TextView view = (TextView) inflater.inflate(R.layout.simple_label, container, false);
        view.setText(title);
        return view;
    }
}
