package com.velsalin.fireworklibrary.model

/** What a feed load gives: a list, an expired feed id, or an error. */
sealed class FeedState {
    class Loaded<T>(val items: List<T>) : FeedState()
    object Expired : FeedState()
    class Error(val message: String) : FeedState()
}
