/*
 * Adapts Clip objects to grid cells from the given layout, which must contain recent_title and
 * recent_cover. Each cell gets the clip's title, and gets its picture through Picasso with a
 * placeholder when Helper.isNotEmpty passes the image URL.
 */
package com.ralvotor.whitelabel.EPaper.views.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** A grid of clips: each its picture and its title. */
public class ClipGridAdapter extends ArrayAdapter<Clip> {
    private final int layout;

    public ClipGridAdapter(Activity activity, int layout, ArrayList<Clip> clips) {
        super(activity, layout, clips);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused as it is; a new one is inflated only when convertView is null.
        if (view == null) {
            view = View.inflate(getContext(), layout, null);
        }
        Clip clip = getItem(position);
        ((TextView) view.findViewById(R.id.recent_title)).setText(clip.getTitle());
        if (Helper.isNotEmpty(clip.getImageUrl())) {
            Picasso.get().load(clip.getImageUrl()).placeholder(R.drawable.placeholder_default_image)
                    .into((ImageView) view.findViewById(R.id.recent_cover));
        }
        return view;
    }
}
