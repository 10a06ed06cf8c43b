/*
 * Writes each tracked event to the app log under the "Analytics" tag, one line per call built from
 * the event's parts. getInstance hands out one shared tracker and creates it on first use. The
 * tracker holds no state, so calls can come in any order.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.ralvotor.whitelabel.entity.Category;

import base.core.common.utils.logging.Logger;

/** Records which screens and categories the reader views (no analytics service is linked: it logs them). */
public class AnalyticsTracker {
    static final String TAG = "Analytics";
    private static AnalyticsTracker instance;

    /**
     * Synchronized so that two threads making the first call cannot create two trackers. The
     * context is not used.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackScreen(String screenName, Context context) {
        // Logs the simple class name of whatever context the caller passes, so an activity logs
        // its own name and the application context logs the application class.
        Logger.info(TAG, "screen " + screenName + " in " + context.getClass().getSimpleName());
    }

    public void trackLoginEvent(String event) {
        Logger.info(TAG, "login " + event);
    }

    public void trackShareEvent(String event) {
        Logger.info(TAG, "share " + event);
    }

    public void trackSubscriptionEvent(String event) {
        Logger.info(TAG, "subscription " + event);
    }

    /** An ad that did not show: its format, screen, slot, why, and the event name. */
    public void trackAdFailure(String format, String screen, String slot, String reason, String event) {
        // The event name comes first, then format and slot, and the reason comes last, after a
        // colon.
        Logger.info(TAG, event + " " + format + " " + slot + " in " + screen + ": " + reason);
    }

    public void logFeedbackShown(String screen) {
        Logger.info(TAG, "feedback shown in " + screen);
    }

    public void logFeedbackRating(String rating, String screen) {
        Logger.info(TAG, "feedback " + rating + " in " + screen);
    }

    public void trackCategory(Category category) {
        // Reads the fields directly, so category must not be null.
        Logger.info(TAG, "category " + category.categoryId + " " + category.Name);
    }
}
