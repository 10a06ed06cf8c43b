package com.ralvotor.whitelabel.awsPush.topics;

/** A push topic, by its ARN, and whether this device is subscribed to it. */
public class Topic {
    private final String arn;
    private boolean subscribed;

    public Topic(String arn, boolean subscribed) {
        this.arn = arn;
        this.subscribed = subscribed;
    }

    public String getArn() {
        return arn;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
