package com.ralvotor.whitelabel.awsPush.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvotor.whitelabel.awsPush.PushConfig;

import push.network.PushNetwork;

/**
 * Push for e-paper titles: subscribes this device to a title's topic and drops it again. The
 * subscription is kept in the preferences named after this class, under the title id and under the
 * topic name, where the title screen reads it.
 */
public final class PushActorTitle {
    public interface SubscribeListener {
        void onSubscribed();

        void onError();
    }

    public interface UnsubscribeListener {
        void onUnsubscribed();

        void onError();
    }

    private static PushActorTitle instance;
    private SharedPreferences prefs;

    private PushActorTitle() {
    }

    public static synchronized PushActorTitle getInstance(Context context) {
        if (instance == null) {
            instance = new PushActorTitle();
        }
        instance.prefs = context.getApplicationContext().getSharedPreferences(PushActorTitle.class.getName(), Context.MODE_PRIVATE);
        return instance;
    }

    public void subscribe(PushChannels channel, String titleId, SubscribeListener listener) {
        try {
            String subscription = PushNetwork.subscribe(PushConfig.deviceToken, channel.getName());
            prefs.edit().putString(titleId, subscription).putString(channel.getName(), subscription).apply();
            channel.setSubscribed(true);
        } catch (RuntimeException e) {
            listener.onError();
            return;
        }
        listener.onSubscribed();
    }

    public void unsubscribe(String subscription, String titleId, UnsubscribeListener listener) {
        if (!PushNetwork.unsubscribe(subscription)) {
            listener.onError();
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().remove(titleId);
        for (String key : prefs.getAll().keySet()) {
            if (subscription.equals(prefs.getString(key, null))) {
                editor.remove(key);
            }
        }
        editor.apply();
        listener.onUnsubscribed();
    }
}
