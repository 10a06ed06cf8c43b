/*
 * Drives a video feed screen from LiveData inputs: the setters push feed type, channel id,
 * playlist id, feed id, layout type and autoplay into private LiveData, and derived LiveData turn
 * them into a layout manager, a player controller and pages of feed data. feedResult builds a feed
 * once the ids its type needs are present, and feedSource then starts a page load and hands the
 * feed and layout mode to the controller. Scroll updates and refresh reuse the last built feed to
 * load more pages through the same mediator, and feed exposes whichever load is newest.
 */
package com.velsalin.fireworklibrary.views

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.FeedSource
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.PlayerController
import com.velsalin.fireworklibrary.model.FeedState

class VideoFeedViewModel(application: Application) : AndroidViewModel(application) {

    /// Holds the currently set layout mode
    var layoutMode: String = "horizontal"

    /// Holds the currently set grid columns
    var gridColumns: Int = 2

    var anchorPosition: Int = 0

    var visiblePosition: Int = 0

    var currentIndex: Int = -1

    var hasMore: Boolean = false

    /// While true, no further pages are requested
    private var loadBlocked: Boolean = false

    /**
     * Accepted values are 1 for horizontal, 2 for vertical and 3 for grid; setLayoutType drops
     * anything else.
     */
    private val layoutType = MutableLiveData<Int>()
    /**
     * The mapping also writes layoutMode and gridColumns, so those fields change only while
     * layoutManager is observed. Types 1 and 2 set gridColumns to 1 and grid keeps it, so
     * switching from a list to grid gives one column unless gridColumns is set again.
     */
    val layoutManager: LiveData<RecyclerView.LayoutManager> = Transformations.map(layoutType) { layoutType ->
        when (layoutType) {
            1 -> {
                layoutMode = "horizontal"
                gridColumns = 1
                LinearLayoutManager(application.applicationContext, LinearLayoutManager.HORIZONTAL, false)
            }
            2 -> {
                layoutMode = "vertical"
                gridColumns = 1
                LinearLayoutManager(application.applicationContext, LinearLayoutManager.VERTICAL, false)
            }
            else -> {
                layoutMode = "grid"
                GridLayoutManager(application.applicationContext, gridColumns)
            }
        }
    }

    private val autoplayEnabled = MutableLiveData<Boolean>()
    val autoplayEnabledData: MutableLiveData<Boolean> get() = autoplayEnabled

    private val feedId = MutableLiveData<Int>()
    /**
     * Each new feedId yields a fresh controller from FwSDK; feedSource reads embedInstance.value,
     * which stays current only while embedInstance has an observer.
     */
    private val embedInstanceSource: LiveData<PlayerController?> = Transformations.switchMap(feedId) { feedId ->
        fetchEmbedInstance(feedId)
    }
    val embedInstance: LiveData<PlayerController?> get() = embedInstanceSource

    val currentFeedId: Int? get() = feedId.value

    var thumbnailColumns: Int = 2
    var pageSize: Int = 20

    private val feedType = MutableLiveData<FeedSource>()
    private val channelId = MutableLiveData<String>()
    private val playlistId = MutableLiveData<String>()

    /**
     * The locals keep the latest value of each input; null channel or playlist ids are skipped, so
     * clearing an id leaves the previous one in place.
     */
    private val feedResult = MediatorLiveData<AbstractVideoFeed?>().apply {
        var currentFeedType: FeedSource? = null
        var currentChannelId: String? = null
        var currentPlaylistId: String? = null

        addSource(feedType) {
            currentFeedType = it
            if (isFeedReady(currentFeedType, currentChannelId, currentPlaylistId)) {
                updateFeedResult(currentFeedType, currentChannelId, currentPlaylistId)
            }
        }

        addSource(playlistId) {
            if (it != null) {
                currentPlaylistId = it
                if (isFeedReady(currentFeedType, currentChannelId, currentPlaylistId)) {
                    updateFeedResult(currentFeedType, currentChannelId, it)
                }
            }
        }

        addSource(channelId) {
            if (it != null) {
                currentChannelId = it
                if (isFeedReady(currentFeedType, currentChannelId, currentPlaylistId)) {
                    updateFeedResult(currentFeedType, currentChannelId, currentPlaylistId)
                }
            }
        }
    }

    private val refreshTrigger = MutableLiveData<Boolean>()
    private var lastScrollPosition: Int? = null

    /// Declare all ensuing properties after all other properties have been initialized
    private val feedSource = MediatorLiveData<LiveData<FeedState>>().apply {
        var feed: AbstractVideoFeed? = null

        // Null feeds, such as an input combination that builds none, are ignored, so the
        // controller and the current load stay as they were.
        addSource(feedResult) {
            if (it != null) {
                embedInstance.value?.setFeed(it)
                embedInstance.value?.setLayoutMode(layoutMode)
                feed = it
                loadFeed(feed, this, pageSize)
            }
        }

        // The trigger's value is never read; every assignment, even of the same true, starts a new
        // load.
        addSource(refreshTrigger) {
            // Refresh and scroll loads ask for 10 videos, while a new feed asks for pageSize. The feed
            // captured above is reused, so nothing loads before the first non-null feedResult.
            loadFeed(feed, this, 10)
        }
    }

    /**
     * switchMap detaches the previous load's LiveData, so observers see only the most recent page
     * request.
     */
    val feed: LiveData<FeedState> = Transformations.switchMap(feedSource) { it }

    /**
     * Example with 20 videos and no earlier scroll (-1): index 16 passes since 16 > 15 and 17 > 4;
     * with the last position now 16, index 17 fails, while index 19 passes as the final item.
     */
    private fun shouldLoadMore(presentedIndex: Int, lastScrollPosition: Int, totalCount: Int): Boolean =
            presentedIndex > totalCount - 5 && (presentedIndex - lastScrollPosition > 4 || presentedIndex == totalCount - 1) && !loadBlocked

    private fun fetchEmbedInstance(feedId: Int): LiveData<PlayerController?> {
        return MutableLiveData(FwSDK.getEmbedInstance(feedId))
    }

    /**
     * A null feed does nothing; otherwise the value becomes a liveData block whose fetch runs once
     * it is observed, and any exception is emitted as FeedState.Error with its text.
     */
    private fun loadFeed(feed: AbstractVideoFeed?, data: MediatorLiveData<LiveData<FeedState>>, pageSize: Int) {
        feed?.let {
            data.value = liveData {
                try {
                    emit(feed.fetchPage(pageSize))
                } catch (e: Exception) {
                    emit(FeedState.Error(e.toString()))
                }
            }
        }
    }

    /**
     * A playlist feed needs both a channel id and a playlist id; a missing feed type is never
     * ready.
     */
    private fun isFeedReady(feedType: FeedSource?, channelId: String?, playlistId: String?): Boolean {
        return when (feedType) {
            FeedSource.DISCOVER -> true
            FeedSource.CHANNEL -> channelId != null
            FeedSource.PLAYLIST -> channelId != null && playlistId != null
            else -> false
        }
    }

    private fun updateFeedResult(feedType: FeedSource?, channelId: String?, playlistId: String?) {
        var feed: AbstractVideoFeed? = null

        feedType?.let {
            // Without a feed id, a generated view id is used and stored, which also drives
            // embedInstance to fetch a controller for that id.
            val id = feedId.value ?: View.generateViewId().also { feedId.value = it }

            feed = when (it) {
                FeedSource.DISCOVER -> FwFeed.create(id, it, null, null)
                FeedSource.CHANNEL -> channelId?.let { channelId -> FwFeed.create(id, it, channelId, null) }
                FeedSource.PLAYLIST -> channelId?.let { channelId ->
                    playlistId?.let { playlistId -> FwFeed.create(id, it, channelId, playlistId) }
                }
                else -> null
            }
        }

        // Null is assigned as well, which feedSource skips.
        feedResult.value = feed
    }

    fun setFeedId(feedId: Int) {
        this.feedId.value = feedId
    }

    fun setLoadBlocked(loadBlocked: Boolean) {
        this.loadBlocked = loadBlocked
    }

    fun setFeedType(feedType: FeedSource) {
        this.feedType.value = feedType
    }

    fun setChannelId(id: String?) {
        channelId.value = id
    }

    /**
     * Clearing the last position lets the next scroll check measure its distance from -1 again.
     */
    fun refresh() {
        lastScrollPosition = null
        refreshTrigger.value = true
    }

    fun updateScrollPosition(scrollPosition: Int) {
        scrollPosition?.let {
            val lastIndex = this.lastScrollPosition ?: -1
            // With no feed the count is 0, and any resulting trigger loads nothing because no feed
            // has been captured.
            val newCount = feedResult.value?.videoCount ?: 0
            if (shouldLoadMore(it, lastIndex, newCount)) {
                lastScrollPosition = it
                refreshTrigger.value = true
            }
        }
    }

    /**
     * Values other than 1, 2 or 3 are dropped and leave the current layout unchanged.
     */
    fun setLayoutType(layoutType: Int) {
        val layouts = listOf(1, 2, 3)
        if (layouts.contains(layoutType)) {
            this.layoutType.value = layoutType
        }
    }

    fun setAutoplayEnabled(autoplay: Boolean) {
        autoplayEnabled.value = autoplay
    }

    fun setPlaylistId(playlistId: String?) {
        this.playlistId.value = playlistId
    }
}
