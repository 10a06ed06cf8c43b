package com.ralvotor.whitelabel.awsPush.core;

import com.ralvotor.whitelabel.awsPush.topics.Topic;

/** A push topic under the e-paper screen's names: the topic's name (its ARN) and this device's subscription to it ("" when none). */
public class PushChannels extends Topic {

    public PushChannels(String name, String value) {
        super(name, value != null && !value.isEmpty());
    }

    public String getName() {
        return getArn();
    }
}
