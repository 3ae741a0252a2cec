// Stand-in for OneSignal SDK 3.x (com.onesignal.OSNotification): a received push notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
