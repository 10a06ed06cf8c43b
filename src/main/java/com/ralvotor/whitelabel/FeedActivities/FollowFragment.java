/*
 * Its whole view is one label reading the follow string, built by SimpleScreenActivity.labelView
 * for the given container; the fragment keeps no state of its own.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/** The tab bar's followed topics page. */
public class FollowFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return SimpleScreenActivity.labelView(inflater, container, R.string.follow);
    }
}
