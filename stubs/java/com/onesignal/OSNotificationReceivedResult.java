package com.onesignal;

/** Stand-in for the OneSignal SDK (not served by a registry here): a notification as it arrived. */
public class OSNotificationReceivedResult {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
