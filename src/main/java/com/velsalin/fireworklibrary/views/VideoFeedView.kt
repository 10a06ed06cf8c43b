/*
 * Shows a feed's videos in a RecyclerView, one title and thumbnail per row. When attached to a
 * FragmentActivity it gets a VideoFeedViewModel, observes the model's layout manager and feed
 * state, and then sets the layout type and the discover source. Scrolling feeds onScrolledTo,
 * which posts a FeedEvent and a page change to the repository when the first visible video
 * changes, and passes the last visible position to the model. VideoAdapter holds the list that
 * both the feed observer and onScrolledTo read.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dh.android.R
import com.velsalin.fireworklibrary.FeedSource
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.FeedEvent
import com.velsalin.fireworklibrary.model.FeedState
import com.velsalin.fireworklibrary.model.Video

/**
 * A list of a feed's videos, a title and a thumbnail each. It takes its VideoFeedViewModel from
 * the activity that shows it, asks for the discover feed in a horizontal row, and reports
 * scrolling so that the next page loads near the end.
 */
class VideoFeedView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context)
    private val adapter = VideoAdapter()
    /**
     * Starts at NO_POSITION, so the first scroll that shows position 0 still counts as a change
     * and is announced.
     */
    private var shownPosition = RecyclerView.NO_POSITION

    var viewModel: VideoFeedViewModel? = null
        private set

    init {
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In any other kind of context the view stays an empty list with no model and no scroll
        // listener.
        val activity = context as? FragmentActivity ?: return
        // A view that is detached and attached again keeps its first model, and no second scroll
        // listener or observer is added.
        if (viewModel != null) return
        // The key includes this view's identity hash, so two feed views in the same activity get
        // separate models.
        val model = ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))
                .get("fw_feed_" + System.identityHashCode(this), VideoFeedViewModel::class.java)
        viewModel = model
        model.layoutManager.observe(activity) { recyclerView.layoutManager = it }
        // Loaded replaces the whole list, keeping only Video items; Expired empties it; every
        // other state leaves the shown list as it is.
        model.feed.observe(activity) { state ->
            when (state) {
                is FeedState.Loaded<*> -> adapter.show(state.items.filterIsInstance<Video>())
                is FeedState.Expired -> adapter.show(emptyList())
                else -> {}
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Positions are read only from a LinearLayoutManager; any other manager makes the
                // scroll report nothing.
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                onScrolledTo(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
            }
        })
        // These run after both observers are registered.
        model.setLayoutType(1)
        model.setFeedType(FeedSource.DISCOVER)
    }

    /** The first video in view is announced to the feed's listeners; the last one may load more. */
    fun onScrolledTo(first: Int, last: Int) {
        // The event is posted only when the first visible index changes and is inside the list:
        // scrolling within the same first item posts nothing, and an empty list never posts.
        if (first != shownPosition && first in adapter.videos.indices) {
            shownPosition = first
            FwSDK.getFeedRepository().post(FeedEvent(adapter.videos[first].getId(), null))
            FwSDK.getFeedRepository().changePage(first)
        }
        // The last visible position is passed on every scroll, whether or not the first one
        // changed.
        viewModel?.updateScrollPosition(last)
    }

    class VideoAdapter : RecyclerView.Adapter<VideoHolder>() {
        val videos = ArrayList<Video>()

        /**
         * The list is cleared and refilled in place, and the full-data notify rebinds every
         * visible row.
         */
        fun show(list: List<Video>) {
            videos.clear()
            videos.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder =
                VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.fw_video_item, parent, false))

        override fun onBindViewHolder(holder: VideoHolder, position: Int) = holder.bind(videos[position])

        override fun getItemCount(): Int = videos.size
    }
}

class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.fw_video_title)
    private val thumbnail: ImageView = view.findViewById(R.id.fw_video_thumbnail)

    fun bind(video: Video) {
        title.text = video.getTitle()
        // Glide is bound to the thumbnail view, so the request follows that view's lifecycle.
        Glide.with(thumbnail).load(video.getThumbnailUrl()).into(thumbnail)
    }
}
