package com.ralvotor.whitelabel.FeedActivities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dh.android.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;
import java.util.List;

/** A list of stories, a title and an image each; stories already read are dimmed. */
public class StoryListAdapter extends RecyclerView.Adapter<StoryListAdapter.Holder> {
    final List<NewsStory> stories = new ArrayList<>();
    private List<String> readStoryIds = new ArrayList<>();

    void setStories(List<NewsStory> list, boolean append) {
        if (!append) {
            stories.clear();
        }
        stories.addAll(list);
        notifyDataSetChanged();
    }

    void setReadStoryIds(List<String> ids) {
        readStoryIds = ids;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.story_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NewsStory story = stories.get(position);
        holder.title.setText(story.title);
        holder.title.setAlpha(readStoryIds.contains(story.postId) ? 0.5f : 1f);
        Glide.with(holder.image).load(story.thumbImage).placeholder(R.drawable.placeholder_image).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.story_title);
            image = view.findViewById(R.id.story_image);
        }
    }
}
