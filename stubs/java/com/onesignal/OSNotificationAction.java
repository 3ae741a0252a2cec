// Stand-in for OneSignal SDK 3.x (com.onesignal.OSNotificationAction): how the user opened a notification.
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        Opened, ActionTaken
    }
}
