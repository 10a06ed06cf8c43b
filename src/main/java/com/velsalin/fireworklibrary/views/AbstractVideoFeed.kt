/*
 * Keeps a feed's videos in an ordered list, with a set of their ids beside it, so that pages from
 * a subclass's fetchPage can be merged without repeats. applyFeedState folds a Loaded page into
 * both collections. On Expired it empties both and logs the expiry. It passes every other state
 * back unchanged. The list and the set are only kept in step because each mutation updates both.
 */
package com.velsalin.fireworklibrary.views

import com.velsalin.fireworklibrary.FeedSource
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.FeedState
import com.velsalin.fireworklibrary.model.Video

import java.util.ArrayList
import java.util.HashSet

abstract class AbstractVideoFeed(val feedId: Int) {
    val videos = ArrayList<Video>()
    /**
     * Mirrors the ids held in videos and is the only thing the merge checks for duplicates.
     */
    val videoIds = HashSet<String>()

    val videoCount: Int
        get() = videos.size

    abstract fun getSource() : FeedSource

    abstract suspend fun fetchPage(pageSize: Int): FeedState

    /**
     * A Loaded page is merged and a copy of the whole accumulated list is returned. Holding A,B
     * and receiving B,C gives A,B,C; a state returned before keeps its own list.
     */
    suspend fun applyFeedState(result: FeedState): FeedState {
        return when (result) {
            is FeedState.Loaded<*> -> {
                (result.items as List<Video>).forEach {
                    if (!videoIds.contains(it.getId())) {
                        videos.add(it)
                        videoIds.add(it.getId())
                    }
                }
                FeedState.Loaded(ArrayList(videos))
            }
            is FeedState.Expired-> {
                // Both collections are emptied together, so the next Loaded page starts a fresh
                // accumulated list.
                videos.clear()
                videoIds.clear()
                FwSDK.logEvent(
                        "feed:feed_id_expired", "embed_player",
                        FwSDK.getFeedParams(feedId))
                result
            }
            else -> {
                result
            }
        }
    }

    /**
     * Adds with no check against videoIds, unlike the merge in applyFeedState.
     */
    fun addVideo(video: Video) {
        this.videoIds.add(video.getId())
        this.videos.add(video)
    }
}
