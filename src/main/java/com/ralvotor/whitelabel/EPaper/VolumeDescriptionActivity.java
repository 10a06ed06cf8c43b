/*
 * Shows one issue: the action bar title from the title extra, the issue title with its formatted
 * date as text, and the cover loaded by Glide into the screen's image, which is made visible
 * first.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.other.helper.Helper;

/** One issue of a title (extra productObj): its cover, title and date. */
public class VolumeDescriptionActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The productObj extra is read as a Volume; VolumeListActivity passes the tapped one here.
        Volume volume = (Volume) getIntent().getSerializableExtra("productObj");
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.simple_screen_text)).setText(volume.getVolumeTitle() + "\n" + Helper.formatDate(volume.getDate()));
        ImageView cover = findViewById(R.id.simple_screen_image);
        cover.setVisibility(View.VISIBLE);
        Glide.with(cover).load(volume.getCoverUrl()).placeholder(R.drawable.placeholder_default_image).into(cover);
    }
}
