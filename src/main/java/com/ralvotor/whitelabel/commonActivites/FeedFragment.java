/*
 * Shows the passed categories' names in a plain ListView. newInstance stores the list in the
 * fragment's arguments, and onCreateView reads it back each time the view is built.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/** The tab bar's feed page: the names of the categories handed to it. */
public class FeedFragment extends Fragment {
    static final String ARG_CATEGORIES = "categories";

    public static FeedFragment newInstance(ArrayList<Category> categories, String title) {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        // Arguments are kept by the framework and restored when the fragment is recreated, which a
        // plain field would not be.
        args.putSerializable(ARG_CATEGORIES, categories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> names = new ArrayList<>();
        // A fragment made without newInstance has no arguments, and requireArguments throws.
        for (Category category : (ArrayList<Category>) requireArguments().getSerializable(ARG_CATEGORIES)) {
            names.add(category.Name);
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        return list;
    }
}
