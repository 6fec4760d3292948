/*
 * Stand-in for the OneSignal SDK's NotificationExtenderService (the SDK is not served by a registry here).
 * A notification arrives in the start intent: extras "title", "message" and, optionally, "data" (the
 * additional data as JSON). When onNotificationProcessing returns false, a plain default notification
 * with the title and message is posted.
 */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload.title = intent.getStringExtra("title");
        result.payload.body = intent.getStringExtra("message");
        try {
            String data = intent.getStringExtra("data");
            result.payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            android.util.Log.e("OneSignal", "bad additional data", e);
        }
        if (!onNotificationProcessing(result)) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("onesignal", "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(startId, new Notification.Builder(this, "onesignal")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(result.payload.title)
                    .setContentText(result.payload.body)
                    .build());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
