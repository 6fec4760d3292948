/* Stand-in for the OneSignal SDK (not served by a registry here): what a notification carries. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;
}
