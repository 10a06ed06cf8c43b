/*
 * onAppResumed saves the latest sync time and score in private preferences and cancels any pending
 * reminder. onAppPaused reads that sync time back and sets a one-shot RTC alarm that broadcasts to
 * AlarmReceiver. Both build their PendingIntent through reminder(), so a resume cancels exactly
 * the alarm a pause set. A pause before any resume finds no sync time and sets nothing.
 */
package app.shared.core.notification.auto;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;

/**
 * Reminds a reader who left the app: when the app goes to the background, a notification is set
 * for syncTime minutes later; coming back cancels it.
 */
public final class AutoNotificationScheduler {
    static final String PREFS = "auto-notification";
    static final int REQUEST_CODE = 7002;

    private AutoNotificationScheduler() {
    }

    private static PendingIntent reminder(Context context) {
        // The fixed request code and identical intent make each call match the same pending
        // broadcast, and FLAG_UPDATE_CURRENT reuses it.
        return PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void onAppResumed(Context context, String syncTime, String scorePercentage) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("sync_time", syncTime).putString("score_percentage", scorePercentage).apply();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(reminder(context));
    }

    public static void onAppPaused(Context context) {
        String syncTime = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("sync_time", "");
        int minutes;
        try {
            // A stored "15" gives 15 × 60_000 = 900,000 ms from now; a blank or non-numeric value
            // returns without an alarm.
            minutes = Integer.parseInt(syncTime.trim());
        } catch (NumberFormatException e) {
            return;
        }
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                System.currentTimeMillis() + minutes * 60_000L, reminder(context));
    }
}
