package com.garbenex.klassy.vemberfashion.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.Service.NotificationJobService;
import com.garbenex.klassy.vemberfashion.receiver.MyNotificationPublisher;

public class Utils
{
    /**
     * Posts content after delay milliseconds. The elapsed-realtime clock is unaffected by
     * wall-clock changes, counts time asleep, and the alarm wakes the device.
     */
    public static void scheduleNotification(String title, Context context, String content, long delay, int notification_id)
    {
        Intent notificationIntent = new Intent(context, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, getNotification(context, title, content) );
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, notification_id);
        // The notification id is the request code, so each id keeps its own PendingIntent and
        // alarm. A second call with the same id matches it: FLAG_UPDATE_CURRENT swaps in the new
        // extras and set() replaces the earlier alarm, so only the latest schedule for that id
        // survives.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // For example, a delay of 5000 fires five seconds after this call.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    private static Notification getNotification(Context context, String title,String content)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        // Overrides the "default" channel given to the builder. The id must match the channel
        // created in MyNotificationPublisher.
        builder.setChannelId(NotificationJobService.NOTIFICATION_CHANNEL_ID);

        return builder.build();
    }

}
