// Stand-in for OneSignal SDK 3.x (com.onesignal.OneSignal): push set-up, player id and subscription, and the hand-off of notifications to the app's handlers.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {

    private static final String PREFS = "OneSignal";
    private static Context appContext;
    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static Builder startInit(Context context) {
        appContext = context.getApplicationContext();
        return new Builder();
    }

    public static class Builder {
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder filterOtherGCMReceivers(boolean set) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public void init() {
            receivedHandler = received;
            openedHandler = opened;
        }
    }

    // This stand-in shows no notifications of its own, so there are none to clear.
    public static void clearOneSignalNotifications() {
    }

    public static void setSubscription(boolean enable) {
        prefs().edit().putBoolean("subscribed", enable).apply();
    }

    // Answers on the main thread with the player id made once per install. There is no push
    // registration here, so registrationId is null.
    public static void idsAvailable(final IdsAvailableHandler handler) {
        SharedPreferences prefs = prefs();
        String playerId = prefs.getString("player_id", null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            prefs.edit().putString("player_id", playerId).apply();
        }
        final String userId = playerId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, null);
            }
        });
    }

    // The push service's part: a notification arrives for this device. An unsubscribed device gets none.
    public static void handleNotificationReceived(OSNotification notification) {
        if (receivedHandler != null && isSubscribed()) receivedHandler.notificationReceived(notification);
    }

    // The push service's part: the user taps a notification shown for this device.
    public static void handleNotificationOpened(OSNotificationOpenResult result) {
        if (openedHandler != null && isSubscribed()) openedHandler.notificationOpened(result);
    }

    private static boolean isSubscribed() {
        return prefs().getBoolean("subscribed", true);
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
