package com.velsalin.fireworklibrary;

import com.velsalin.fireworklibrary.views.AbstractVideoFeed;

import java.util.HashSet;
import java.util.Set;

/** The player of one feed ("embed instance"): its feed, layout, shown videos and ad counter. */
public class PlayerController {
    private final int feedId;
    private final Set<String> shownVideoIds = new HashSet<>();
    private AbstractVideoFeed feed;
    private String layoutMode = "horizontal";
    private int adCounter;

    public PlayerController(int feedId) {
        this.feedId = feedId;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeed(AbstractVideoFeed feed) {
        this.feed = feed;
    }

    public FeedSource getFeedSource() {
        return feed == null ? null : feed.getSource();
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    public Set<String> getShownVideoIds() {
        return shownVideoIds;
    }

    public void setAdCounter(int adCounter) {
        this.adCounter = adCounter;
    }

    /** The context name that events of this player carry, e.g. "embed_discover". */
    public String contextFor(FeedSource source) {
        return "embed_" + source.getPath();
    }
}
