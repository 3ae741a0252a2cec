/*
 * Receives a broadcast that carries a ready-built Notification and an int id under the keys
 * declared below, and posts it through NotificationManager. Utils.scheduleNotification fills these
 * extras and fires this receiver through an alarm.
 */
package com.garbenex.klassy.vemberfashion.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garbenex.klassy.vemberfashion.Service.NotificationJobService;

public class MyNotificationPublisher extends BroadcastReceiver
{
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION   = "notification";
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent)
    {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra(NOTIFICATION);

            // Notification channels exist only from API 26 on. The channel is registered on every
            // broadcast, under the id the scheduled notifications use, before anything is posted.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(NotificationJobService.NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            // Falls back to 0 when no id extra is present.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);

            // A broadcast without the notification extra posts nothing.
            if(notification!=null){
                notificationManager.notify(id, notification);
            }


    }
}
