/*
 * Lists the first page of a title's issues, up to 20. They are fetched on a background thread and
 * shown through a VolumeGridAdapter. Tapping an issue opens VolumeDescriptionActivity with this
 * screen's extras plus the tapped Volume.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.coreClasses.VolumeFetcher;
import com.ralvotor.whitelabel.EPaper.views.adapters.VolumeGridAdapter;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import java.util.ArrayList;

/** All issues of a title (extra title_id); a tap opens the issue as the title screen does. */
public class VolumeListActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.simple_screen_text).setVisibility(View.GONE);
        ListView list = findViewById(R.id.simple_screen_list);
        // putExtras(getIntent()) carries the title extra along, so the detail screen takes its
        // action bar title the same way.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, VolumeDescriptionActivity.class)
                .putExtras(getIntent()).putExtra("productObj", (Volume) parent.getItemAtPosition(position))));
        // For title_id 42 the URL ends in 42/page/1/record/20, which is page 1 with 20 records.
        String url = AppConfiguration.ALL_ISSUE_URL + getIntent().getStringExtra("title_id") + "/page/1/record/20";
        // the fetcher blocks, so it runs off the main thread
        new Thread(() -> {
            ArrayList<Volume> volumes = new VolumeFetcher(this, url).getVolumes();
            // The adapter is set on the UI thread. A failed fetch yields an empty list, so the
            // list simply shows nothing.
            runOnUiThread(() -> list.setAdapter(new VolumeGridAdapter(this, R.layout.recent_item, volumes)));
        }).start();
    }
}
