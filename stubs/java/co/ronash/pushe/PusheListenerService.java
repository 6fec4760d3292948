/*
 * Stand-in for the Pushe SDK's listener service (the SDK is not served by a registry here).
 * A push arrives in the start intent: extra "content" holds the message's JSON and the optional
 * extra "notification" the notification's JSON; both are handed to onMessageReceived.
 */
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PusheListenerService extends Service {
    public abstract void onMessageReceived(JSONObject content, JSONObject notificationData);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String notification = intent.getStringExtra("notification");
            onMessageReceived(new JSONObject(intent.getStringExtra("content")),
                    notification == null ? null : new JSONObject(notification));
        } catch (JSONException e) {
            android.util.Log.e("Pushe", "bad message", e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
