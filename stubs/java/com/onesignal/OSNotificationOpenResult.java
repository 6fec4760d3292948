/* Stand-in for the OneSignal SDK (not served by a registry here): the result of opening a notification. */
package com.onesignal;

public class OSNotificationOpenResult {
}
