package com.ralvotor.whitelabel.awsPush.core;

/** A push topic (its name, the topic ARN) and this device's subscription to it ("" when none). */
public class PushChannels {
    private final String name;
    private String value;

    public PushChannels(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean isSubscribed() {
        return value != null && !value.isEmpty();
    }

    void setValue(String value) {
        this.value = value;
    }
}
