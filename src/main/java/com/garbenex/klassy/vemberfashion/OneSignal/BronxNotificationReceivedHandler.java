package com.garbenex.klassy.vemberfashion.OneSignal;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/**
 * A promotion notification tells an open PromotionFragment to reload the list, which now holds
 * the new promotion.
 */
public class BronxNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        if (notification.payload.additionalData == null) return;
        LocalBroadcastManager.getInstance(KlassyWatchesApplication.getInstance())
                .sendBroadcast(new Intent("NOTIFICATION_PROMOTION_RECEIVER"));
    }
}
