package com.ralvotor.whitelabel.FeedActivities;

import java.io.Serializable;

/** A language edition of the feed: its name, language code and menu URL. */
public class FeedSection implements Serializable {
    public String name;
    public String code;
    public String url;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
