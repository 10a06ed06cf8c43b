/*
 * Stand-in for ExoPlayer's Cast extension player (com.google.android.exoplayer2:extension-cast, not
 * served here). A cast device is a device: none connects here, so no session is available unless
 * a test's own call opens one. It keeps the queue of items that it is asked to play.
 */
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.List;

public class CastPlayer {
    private static boolean sessionOpen;
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private SessionAvailabilityListener listener;

    public CastPlayer(CastContext castContext) {
    }

    /** For tests only: a cast device connects (true) or goes (false). */
    public static void setSessionOpenForTest(boolean open) {
        sessionOpen = open;
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        this.listener = listener;
        if (sessionOpen) {
            listener.onCastSessionAvailable();
        }
    }

    public boolean isCastSessionAvailable() {
        return sessionOpen;
    }

    public void loadItem(MediaQueueItem item, long positionMs) {
        queue.clear();
        queue.add(item);
    }

    public void removeItem(int index) {
        if (index < queue.size()) {
            queue.remove(index);
        }
    }

    public List<MediaQueueItem> getQueue() {
        return queue;
    }

    public void release() {
        listener = null;
        queue.clear();
    }
}
