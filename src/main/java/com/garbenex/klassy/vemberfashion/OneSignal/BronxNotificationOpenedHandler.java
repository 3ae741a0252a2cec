package com.garbenex.klassy.vemberfashion.OneSignal;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.garbenex.klassy.vemberfashion.Helper.Foreground;
import com.garbenex.klassy.vemberfashion.Helper.KlassyWatchesApplication;
import com.garbenex.klassy.vemberfashion.Promotion.PromotionDetailActivity;
import com.garbenex.klassy.vemberfashion.SplashScreenActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Opens the promotion the notification carries in its additional data (at least its "id").
 * With the app on screen, MainActivity switches to the promotion tab and the detail is fetched and
 * shown on top. Otherwise the app starts from the splash screen, which passes
 * is_notification_click on to MainActivity, and MainActivity opens the detail.
 */
public class BronxNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        if (data == null) return;
        KlassyWatchesApplication app = KlassyWatchesApplication.getInstance();
        PromotionDetailActivity.objPromotion = data;
        Intent intent;
        if (Foreground.get(app).isForeground()) {
            Intent openTab = new Intent("NOTIFICATION_PROMOTION_OPEN_HANDLER");
            openTab.putExtra("is_notification_click", true);
            LocalBroadcastManager.getInstance(app).sendBroadcast(openTab);
            intent = new Intent(app, PromotionDetailActivity.class);
        } else {
            intent = new Intent(app, SplashScreenActivity.class);
        }
        intent.putExtra("is_notification_click", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
