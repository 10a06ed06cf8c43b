package com.ralvotor.whitelabel.awsPush.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.awsPush.topics.Topic;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

import push.network.PushNetwork;

/**
 * The device's push topics (the configuration's default topics, by ARN), and which of them it is
 * subscribed to; a subscription is kept in preferences so that it is made once.
 */
public class PushSubscription {
    static final String PREFS = "push_subscriptions";
    private final SharedPreferences prefs;
    private final Map<String, Topic> topics = new LinkedHashMap<>();

    public PushSubscription(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String arn : AppConfiguration.getInstance(context).defaultPushTopics) {
            topics.put(arn, new Topic(arn, prefs.getString(arn, null) != null));
        }
    }

    public Map<String, Topic> getTopics() {
        return topics;
    }

    /** Subscribes this device to the topic; where says which part of the app asked ("default"). */
    public void subscribeTopic(Topic topic, String where) {
        String subscription = PushNetwork.subscribe(PushConfig.deviceToken, topic.getArn());
        prefs.edit().putString(topic.getArn(), subscription).apply();
        topic.setSubscribed(true);
    }
}
