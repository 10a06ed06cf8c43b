/*
 * setAlarm asks AlarmManager for a daily broadcast to this receiver. Each delivery runs onReceive,
 * which makes sure the notification channel exists and posts a notification that opens
 * PopularNewsActivity. The channel name and the notification ID are fixed, so every reminder uses
 * the same channel and slot.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dh.android.R;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;

import java.util.Calendar;

/** The daily "popular news" reminder: set for a time of day, it posts a notification that opens the list. */
public class AlarmReceiver extends BroadcastReceiver {
    static final String CHANNEL = "popular_news";
    /**
     * Because the ID is fixed, each new reminder replaces one that is still showing.
     */
    static final int NOTIFICATION_ID = 7001;

    /** Sets the reminder for the next hour:minute, then every day. */
    public void setAlarm(Context context, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        // Asked at 09:00 for 08:30, today's 08:30 has already passed, so the first reminder moves
        // to tomorrow. An equal time also moves.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            // Calendar.add rolls over month and year ends.
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent uses request code 0 and the same intent each time, so a later call
        // replaces the earlier alarm. Inexact repeats let the system shift the time, and
        // RTC_WAKEUP wakes the device.
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating the channel again on later calls keeps the
        // user's existing settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.popular_news),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, PopularNewsActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.popular_post)
                .setContentTitle(context.getString(R.string.popular_news))
                .setContentText(context.getString(R.string.popular_news_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
