/*
 * Runs in OneSignal's notification service: a payload with additional data is copied into
 * DialogPush, and that activity is started. Payloads without it go through untouched, and opened
 * notifications are ignored.
 */
package my;

import android.content.Intent;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

public class OneSignalListener extends NotificationExtenderService implements OneSignal.NotificationOpenedHandler {


    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        // returning true hides the default notification unless show_noti is "true"
        if (notification.payload.additionalData != null) {
            DialogPush.setJson(notification.payload.additionalData);
            Intent intent = new Intent(this, DialogPush.class);
            // Needed because the start comes from a service, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (!DialogPush.show_noti.equals("true"))
                return true;
            return false;
        }
        return false;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
    }
}
