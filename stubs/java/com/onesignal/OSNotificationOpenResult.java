// Stand-in for OneSignal SDK 3.x (com.onesignal.OSNotificationOpenResult): a notification the user opened.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
