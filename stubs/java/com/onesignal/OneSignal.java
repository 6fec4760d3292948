/* Stand-in for the OneSignal SDK (not served by a registry here): only the handler type the app implements. */
package com.onesignal;

public class OneSignal {
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }
}
