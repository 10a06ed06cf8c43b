package com.velsalin.fireworklibrary

/** Where a feed's videos come from; the name is the feed server's path segment. */
enum class FeedSource(val path: String) {
    DISCOVER("discover"),
    CHANNEL("channel"),
    PLAYLIST("playlist")
}
