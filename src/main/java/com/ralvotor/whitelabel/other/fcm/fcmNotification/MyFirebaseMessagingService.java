package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Map;

/**
 * What the push service hands the app: the device's token, and messages. A breaking-news message
 * is noted (its time in "breaking_sent_on") and announced to the open feed as "breaking_news".
 */
public class MyFirebaseMessagingService {

    public static void onNewToken(String token) {
        PushConfig.deviceToken = token;
    }

    public static void onMessageReceived(Context context, Map<String, String> data) {
        if ("breaking".equalsIgnoreCase(data.get("type"))) {
            Helper.saveStringPreference(context, MyFirebaseMessagingService.class.getName(), "breaking_sent_on",
                    String.valueOf(System.currentTimeMillis()));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("breaking_news"));
        }
    }
}
