/*
 * Stand-in for the push service (Amazon SNS behind Firebase Cloud Messaging), which cannot be had
 * here. A plain stand-in: it records which device token is subscribed to which topic, hands back
 * a subscription id and ends it again; no message is ever sent from it.
 */
package push.network;

import com.amazonaws.AmazonClientException;

import java.util.HashMap;
import java.util.Map;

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
}
