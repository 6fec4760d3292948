/* Stand-in for the OneSignal SDK (not served by a registry here): a notification as it arrived. */
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
