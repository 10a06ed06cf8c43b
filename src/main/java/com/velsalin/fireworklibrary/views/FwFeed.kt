/*
 * Fetches pages of a video feed over HTTP and merges each into the feed state that
 * AbstractVideoFeed keeps. fetchPage builds the request URL from the SDK's base URL, the source's
 * path and the current video count, then runs request on the IO dispatcher. request maps the HTTP
 * status and the JSON body to a FeedState, and applyFeedState merges that result in.
 */
package com.velsalin.fireworklibrary.views

import android.net.Uri
import com.velsalin.fireworklibrary.FeedSource
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.FeedState
import com.velsalin.fireworklibrary.model.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * A feed of the feed server at FwSDK's base URL. Each fetchPage asks for the given number of
 * videos after those already held, and merges them in.
 */
class FwFeed private constructor(
        feedId: Int,
        private val source: FeedSource,
        private val channelId: String?,
        private val playlistId: String?
) : AbstractVideoFeed(feedId) {

    override fun getSource(): FeedSource = source

    override suspend fun fetchPage(pageSize: Int): FeedState {
        val url = Uri.parse(FwSDK.instance?.baseUrl ?: "").buildUpon()
                .appendEncodedPath("feeds/" + source.path)
                .appendQueryParameter("feed_id", feedId.toString())
                .appendQueryParameter("offset", videoCount.toString())
                .appendQueryParameter("page_size", pageSize.toString())
        // The channel and playlist filters are added only when they are non-null.
        channelId?.let { url.appendQueryParameter("channel_id", it) }
        playlistId?.let { url.appendQueryParameter("playlist_id", it) }
        // Only the blocking request runs on Dispatchers.IO; applyFeedState runs back in the
        // caller's context.
        return applyFeedState(withContext(Dispatchers.IO) { request(url.build().toString()) })
    }

    private fun request(url: String): FeedState {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            val code = connection.responseCode
            // A 410 maps to Expired, and every other status that is not 200 maps to an Error that
            // carries the code.
            if (code == HttpURLConnection.HTTP_GONE) {
                return FeedState.Expired
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return FeedState.Error("HTTP $code")
            }
            val body = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            // getJSONArray throws a JSONException when "videos" is absent, so a 200 reply without
            // that array fails the call rather than loading an empty page.
            val items = body.getJSONArray("videos")
            return FeedState.Loaded((0 until items.length()).map { Video.fromJson(items.getJSONObject(it)) })
        } finally {
            // The finally disconnects on each of the three returns and on any exception.
            connection.disconnect()
        }
    }

    companion object {
        /**
         * Always returns a new FwFeed; the nullable return type is never used for a null here.
         */
        fun create(feedId: Int, source: FeedSource, channelId: String?, playlistId: String?): AbstractVideoFeed? =
                FwFeed(feedId, source, channelId, playlistId)
    }
}
