// Stand-in for OneSignal SDK 3.x (com.onesignal.OSNotificationPayload): the content of a push notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public JSONObject additionalData;
}
