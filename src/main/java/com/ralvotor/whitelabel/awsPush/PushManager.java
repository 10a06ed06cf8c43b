/*
 * Holds a single PushSubscription for the whole process, built in init. getInstance returns null
 * until init has run, and later init calls keep the first instance.
 */
package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.model.PushSubscription;

/** The push topics of this device: made once with init, then read through getInstance. */
public final class PushManager {
    private static PushManager instance;
    private final PushSubscription subscription;

    private PushManager(Context context) {
        // The application context keeps the long-lived singleton from holding an activity.
        subscription = new PushSubscription(context.getApplicationContext());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
    }

    public static PushManager getInstance() {
        return instance;
    }

    public PushSubscription getSubscription() {
        return subscription;
    }
}
