/*
 * Flattens a story list and an optional ad queue into one cell list for a RecyclerView. rebuild
 * places a queued NativeAd after every fifth story; each cell's view type comes from its postType
 * through VIEW_TYPES, and LAYOUTS maps that type to a layout. Binding fills whichever views the
 * holder has, dims the titles of stories whose postId is in readStoryIds, and routes a tap to
 * clickListener, the video player or StoryActivity. setStories and setAds rebuild the cells, while
 * setReadStoryIds only redraws them.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dh.android.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.FeedActivities.feedcells.FeedCellHolder;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.video.FabricationVideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * A category's feed as cells: each story's postType picks its cell (view type) and layout; a
 * native ad, when one is queued, follows every fifth story. Stories already read are dimmed.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedCellHolder> {
    /**
     * 20 appears nowhere in the postType table, so ad cells never share recycled holders with
     * story cells. STORY, the view type of "story", is the fallback for unknown postTypes.
     */
    static final int AD = 20;
    static final int STORY = 11;
    static final int ADS_EVERY = 5;
    /** postType -> view type and the layout of that type. */
    static final Map<String, Integer> VIEW_TYPES = new HashMap<>();
    static final Map<Integer, Integer> LAYOUTS = new HashMap<>();

    static {
        // The three arrays are parallel: index i maps postTypes[i] to viewTypes[i] and that type
        // to layouts[i], for example "zoom" to 35 to cell_zoom. They must keep the same length and
        // order, and several types share one layout.
        String[] postTypes = {"section", "carousel", "horizontal", "zoom", "zoom_card", "card", "featured", "featured_alt", "gallery",
                "story", "story_alt", "list", "video", "double_image", "content_second", "content", "movie", "myfeed_carousel",
                "feedback", "firework"};
        int[] viewTypes = {0, 1, 2, 35, 43, 22, 3, 51, 4, 11, 5, 6, 7, 23, 28, 31, 36, 42, 45, 48};
        int[] layouts = {R.layout.cell_section_header, R.layout.cell_carousel, R.layout.cell_horizontal, R.layout.cell_zoom,
                R.layout.cell_zoom, R.layout.cell_card_image, R.layout.cell_story, R.layout.cell_story, R.layout.cell_story,
                R.layout.cell_story, R.layout.cell_story, R.layout.cell_story, R.layout.cell_story, R.layout.cell_double_image,
                R.layout.cell_content, R.layout.cell_content, R.layout.cell_movie, R.layout.cell_my_feed_carousel,
                R.layout.cell_feedback, R.layout.cell_video_feed};
        for (int i = 0; i < postTypes.length; i++) {
            VIEW_TYPES.put(postTypes[i], viewTypes[i]);
            LAYOUTS.put(viewTypes[i], layouts[i]);
        }
        LAYOUTS.put(AD, R.layout.cell_ad);
    }

    private final Activity activity;
    /**
     * Holds stories only, never ads, so appends and tap indexes are counted among stories.
     */
    final List<NewsStory> stories = new ArrayList<>();
    /**
     * The rows the RecyclerView actually shows are NewsStory and NativeAd objects mixed together,
     * so once ads are in, positions differ from story indexes.
     */
    private final List<Object> cells = new ArrayList<>();
    private Queue<NativeAd> ads;
    private List<String> readStoryIds = new ArrayList<>();
    /** What a tap on a story does; by default the story opens. */
    StoryClickListener clickListener;

    interface StoryClickListener {
        void onStoryClicked(NewsStory story, int index);
    }

    public FeedAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * With append false the list is replaced; with append true a further page follows the current
     * stories. Either way, cells and ad slots are recomputed from scratch.
     */
    void setStories(List<NewsStory> list, boolean append) {
        if (!append) {
            stories.clear();
        }
        stories.addAll(list);
        rebuild();
    }

    void setAds(Queue<NativeAd> ads) {
        this.ads = ads;
        rebuild();
    }

    /**
     * The caller's list is kept, not copied. Only the title opacity depends on it, so a redraw is
     * enough without a rebuild.
     */
    void setReadStoryIds(List<String> ids) {
        readStoryIds = ids;
        notifyDataSetChanged();
    }

    private void rebuild() {
        cells.clear();
        // Copying the queue means building cells never drains the caller's queue, and each rebuild
        // starts again from its first ad.
        List<NativeAd> queued = ads == null ? new ArrayList<>() : new ArrayList<>(ads);
        for (int i = 0; i < stories.size(); i++) {
            cells.add(stories.get(i));
            // With 12 stories and 3 queued ads, the cells are stories 1 to 5, an ad, stories 6 to
            // 10, an ad, then stories 11 and 12, giving 14 cells. The third ad waits for a fifth
            // story.
            if ((i + 1) % ADS_EVERY == 0 && !queued.isEmpty()) {
                cells.add(queued.remove(0));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object cell = cells.get(position);
        if (cell instanceof NativeAd) {
            return AD;
        }
        Integer type = VIEW_TYPES.get(((NewsStory) cell).postType);
        // A postType that is null or absent from VIEW_TYPES gets a plain story cell.
        return type == null ? STORY : type;
    }

    @NonNull
    @Override
    public FeedCellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type getItemViewType can return has an entry in LAYOUTS, and this unboxing relies
        // on the two maps staying in step.
        View view = LayoutInflater.from(activity).inflate(LAYOUTS.get(viewType), parent, false);
        return new FeedCellHolder(activity, view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedCellHolder holder, int position) {
        Object cell = cells.get(position);
        if (cell instanceof NativeAd) {
            // The placeholder is emptied first because a recycled ad holder still holds the
            // previous ad's headline.
            holder.adPlaceholder.removeAllViews();
            TextView headline = (TextView) LayoutInflater.from(activity).inflate(R.layout.fw_native_ad, holder.adPlaceholder, false);
            headline.setText(((NativeAd) cell).getHeadline());
            holder.adPlaceholder.addView(headline);
            return;
        }
        NewsStory story = (NewsStory) cell;
        // Each holder has only the views its layout contains, and the rest are null. setText and
        // loadImage skip null views, so one bind body serves every cell type.
        setText(holder.titleTV, story.title);
        setText(holder.sectionNameTV, story.title);
        setText(holder.descriptionTV, story.excerpt);
        setText(holder.dateTV, story.byLine + " · " + story.dateString);
        setText(holder.nameTV, story.title);
        setText(holder.genreTV, story.tags);
        setText(holder.directorTV, story.byLine);
        setText(holder.castTV, story.excerpt);
        setText(holder.ratingTV, String.valueOf(story.reviewsAvgRating));
        setText(holder.movieDateTV, story.dateString);
        if (holder.titleTV != null) {
            // Both opacity values are set because recycled holders keep the old value; read
            // stories show at half opacity.
            holder.titleTV.setAlpha(readStoryIds.contains(story.postId) ? 0.5f : 1f);
        }
        if (holder.livePulsator != null) {
            holder.liveCard.setVisibility(story.isLiveStory ? View.VISIBLE : View.GONE);
            if (story.isLiveStory) {
                holder.livePulsator.start();
            }
        }
        if (holder.playImage != null) {
            holder.playImage.setVisibility(story.isVideo ? View.VISIBLE : View.GONE);
        }
        loadImage(holder.featuredImage, story.thumbImage);
        loadImage(holder.movieIV, story.thumbImage);
        loadImage(holder.doubleImage1, story.thumbImage);
        loadImage(holder.doubleImage2, story.mediumImage);
        // The first non-null of the four strip views, checked in this order, receives the
        // section's stories parsed from newsObj.
        StoryStripLayout strip = holder.carousel != null ? holder.carousel : holder.horizontalScrollPosts != null
                ? holder.horizontalScrollPosts : holder.zoomInCarousel != null ? holder.zoomInCarousel : holder.myFeedCarousel;
        if (strip != null) {
            strip.setStories(sectionStories(story));
        }
        showText(holder.contentLayout != null ? holder.contentLayout : holder.secondContentLayout, story.body);
        // A set clickListener takes every tap; without one, a video with a YouTube URL opens the
        // player and anything else opens StoryActivity. The index passed is the story's place in
        // stories, not the adapter position, which ads shift.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onStoryClicked(story, stories.indexOf(story));
            } else if (story.isVideo && !TextUtils.isEmpty(story.youTubeUrl)) {
                activity.startActivity(new Intent(activity, FabricationVideoPlayActivity.class)
                        .putExtra("video_url", story.youTubeUrl).putExtra("video_url_type", "native"));
            } else {
                StoryActivity.open(activity, story);
            }
        });
    }

    /** A section cell's own stories, which its story carries as JSON in newsObj. */
    static List<NewsStory> sectionStories(NewsStory section) {
        // A null or empty newsObj yields an empty list, so the strip is cleared.
        if (TextUtils.isEmpty(section.newsObj)) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the List<NewsStory> element type that erasure would drop, so Gson
        // builds NewsStory objects rather than maps.
        return new Gson().fromJson(section.newsObj, new TypeToken<List<NewsStory>>() { }.getType());
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    private void loadImage(ImageView view, String url) {
        if (view != null) {
            Glide.with(view).load(url).placeholder(R.drawable.placeholder_image).into(view);
        }
    }

    /** The text cells (28 and 31): the story's text in their layout. */
    private void showText(ViewGroup group, String html) {
        if (group == null) {
            return;
        }
        // Cleared first so that a recycled cell does not stack an old story's text above the new
        // one.
        group.removeAllViews();
        TextView text = new TextView(activity);
        // A null body shows as empty text; otherwise the HTML is rendered as styled text.
        text.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        group.addView(text);
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }
}
