/*
 * Shows a list of comment strings as plain one-line text rows. The adapter keeps the caller's list
 * itself, not a copy, and addComment appends to it and refreshes only the new row.
 */
package com.ralvotor.whitelabel.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The comments written under a video on this device, oldest first. */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    private final ArrayList<String> comments;

    public CommentAdapter(ArrayList<String> comments) {
        // The list is shared, so changing it elsewhere without a notify call leaves the rows out
        // of step with it.
        this.comments = comments;
    }

    public void addComment(String comment) {
        comments.add(comment);
        // Only the new last position is announced, e.g. a list grown to 3 inserts row 2, so
        // earlier rows are not rebound.
        notifyItemInserted(comments.size() - 1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
