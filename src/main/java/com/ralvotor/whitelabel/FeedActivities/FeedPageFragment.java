package com.ralvotor.whitelabel.FeedActivities;

import androidx.fragment.app.Fragment;

/** A page of the main feed's pager; the toolbar's reload refreshes the page in view. */
public abstract class FeedPageFragment extends Fragment {
    public abstract void refresh();
}
