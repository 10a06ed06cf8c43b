package com.ralvotor.whitelabel.entity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.android.R;

import org.json.JSONObject;

import base.core.common.utils.network.VolleyRequestManager;

/**
 * The breaking-news strip: loads the current breaking story from the backend and shows its title
 * in the strip, or hides the strip when there is none.
 */
public class BreakingNewsClass {
    private final Activity activity;
    private final LinearLayout layout;
    private final boolean fromPush;

    public BreakingNewsClass(Activity activity, LinearLayout layout, boolean fromPush) {
        this.activity = activity;
        this.layout = layout;
        this.fromPush = fromPush;
    }

    /** A breaking story that a push announced is asked of the server again, not of the cache. */
    public void loadBreakingNews() {
        String url = AppConfiguration.API_BASE_STAGING + "v1/breakingnews/website_key/" + AppConfiguration.getInstance(activity).websiteKey;
        VolleyRequestManager.getInstance(activity).get(url, this::show, error -> layout.setVisibility(View.GONE), true, fromPush);
    }

    private void show(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        String title = data == null ? "" : data.optString("title");
        if (!response.optBoolean("status") || title.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        TextView text = layout.findViewById(R.id.breaking_news_title);
        if (text == null) {
            text = new TextView(activity);
            text.setId(R.id.breaking_news_title);
            text.setTextColor(Color.WHITE);
            layout.addView(text);
        }
        text.setText(title);
        layout.setVisibility(View.VISIBLE);
    }
}
