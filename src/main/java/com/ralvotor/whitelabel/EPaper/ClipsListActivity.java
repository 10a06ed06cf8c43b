/*
 * onCreate sets the bar title from the "title" extra, hides the text view, and requests the first
 * page of up to 20 clips for the title. The clips list exists before the request, and the click
 * listener and the response share it. A tap therefore sends the list as the reply filled it, with
 * the tapped position as its index. On an error the adapter is set with the empty list.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.views.adapters.ClipGridAdapter;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import base.core.common.utils.network.VolleyRequestManager;

/** All clips of a title (extra title_id); a tap opens the clip as the title screen does. */
public class ClipsListActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.simple_screen_text).setVisibility(View.GONE);
        ListView list = findViewById(R.id.simple_screen_list);
        ArrayList<Clip> clips = new ArrayList<>();
        // The listener is set before any data arrives and sends the same list object the response
        // fills; ArrayList is Serializable, so the whole list travels in the intent.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ClipGalleryActivity.class)
                .putExtra("position", position).putExtra("cliplist", clips)));
        // With title_id "42" the URL ends "42/page/1/record/20"; only that first page is asked
        // for.
        String url = AppConfiguration.SINGLE_TITLE_CLIPS_URL + getIntent().getStringExtra("title_id") + "/page/1/record/20";
        VolleyRequestManager.getInstance(this).get(url, response -> {
            JSONObject data = response.optJSONObject("data");
            // A reply without data or clips leaves the list empty and the adapter shows no items.
            JSONArray items = data == null ? null : data.optJSONArray("clips");
            for (int i = 0; items != null && i < items.length(); i++) {
                clips.add(new Clip(items.optJSONObject(i)));
            }
            list.setAdapter(new ClipGridAdapter(this, R.layout.recent_item, clips));
        }, error -> list.setAdapter(new ClipGridAdapter(this, R.layout.recent_item, clips)), true, false);
    }
}
