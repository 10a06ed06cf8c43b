/*
 * Reads the clip list and position from the launching intent, as ClipsListActivity sends them. It
 * shows that clip's title and image in the shared simple-screen layout. The image view is made
 * visible here, and Glide shows a placeholder until the image loads.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

import java.util.List;

/** The clips of a title (extra cliplist), showing the one at the tapped position. */
public class ClipGalleryActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no position extra, the first clip in the list is shown.
        @SuppressWarnings("unchecked")
        Clip clip = ((List<Clip>) getIntent().getSerializableExtra("cliplist")).get(getIntent().getIntExtra("position", 0));
        ((TextView) findViewById(R.id.simple_screen_text)).setText(clip.getTitle());
        ImageView image = findViewById(R.id.simple_screen_image);
        image.setVisibility(View.VISIBLE);
        Glide.with(image).load(clip.getImageUrl()).placeholder(R.drawable.placeholder_default_image).into(image);
    }
}
