/*
 * Adapts Volume objects to grid cells from the given layout. Each cell is labelled with the
 * formatted description, and shows the cover through Picasso when Helper.isNotEmpty passes its
 * URL.
 */
package com.ralvotor.whitelabel.EPaper.views.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** A grid of issues: each its cover and its date. */
public class VolumeGridAdapter extends ArrayAdapter<Volume> {
    private final int layout;

    public VolumeGridAdapter(Activity activity, int layout, ArrayList<Volume> volumes) {
        // A null list is swapped for an empty one, so the adapter starts with no items instead of
        // failing when ArrayAdapter counts them.
        super(activity, layout, volumes == null ? new ArrayList<>() : volumes);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(getContext(), layout, null);
        }
        Volume volume = getItem(position);
        ((TextView) view.findViewById(R.id.recent_title)).setText(Helper.formatDate(volume.getDescription()));
        if (Helper.isNotEmpty(volume.getCoverUrl())) {
            Picasso.get().load(volume.getCoverUrl()).placeholder(R.drawable.placeholder_default_image)
                    .into((ImageView) view.findViewById(R.id.recent_cover));
        }
        return view;
    }
}
