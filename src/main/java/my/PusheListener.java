/*
 * Hands each Pushe message's content to DialogPush.setJson, then starts DialogPush in a new task;
 * notificationData goes unused.
 */
package my;

import android.content.Intent;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONObject;

public class PusheListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject content, JSONObject notificationData) {


        DialogPush.setJson(content);
        Intent intent = new Intent(this,DialogPush.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }


}
