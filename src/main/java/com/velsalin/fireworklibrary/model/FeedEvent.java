package com.velsalin.fireworklibrary.model;

/** Something that happened in a feed: a video (by id) came up, or an ad slot's data arrived. */
public class FeedEvent {
    private final String id;
    private final Object data;

    public FeedEvent(String id, Object data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
