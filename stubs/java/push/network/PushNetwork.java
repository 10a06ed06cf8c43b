/*
 * Stand-in for the push service (Amazon SNS behind Firebase Cloud Messaging), which cannot be had
 * here. A plain stand-in: as the messaging service does when the app's process starts, it hands
 * the app a device token (Starter, a content provider in the manifest); it records which device
 * token is subscribed to which topic, hands back a subscription id and ends it again; no message
 * is ever sent from it.
 */
package push.network;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.amazonaws.AmazonClientException;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PushNetwork {
    private static final Map<String, String> SUBSCRIPTIONS = new HashMap<>();

    private PushNetwork() {
    }

    /** Subscribes the device to the topic and returns the subscription's id. */
    public static synchronized String subscribe(String deviceToken, String topicArn) {
        if (deviceToken == null || deviceToken.isEmpty()) {
            throw new AmazonClientException("No device token to subscribe");
        }
        String subscription = topicArn + ":" + Integer.toHexString((deviceToken + topicArn).hashCode());
        SUBSCRIPTIONS.put(subscription, deviceToken);
        return subscription;
    }

    /** Ends the subscription; false when there is no such subscription. */
    public static synchronized boolean unsubscribe(String subscription) {
        return SUBSCRIPTIONS.remove(subscription) != null;
    }

    /** Started with the app's process: hands the app its device token. Serves no data. */
    public static final class Starter extends ContentProvider {
        @Override
        public boolean onCreate() {
            MyFirebaseMessagingService.onNewToken("device-" + UUID.randomUUID());
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
