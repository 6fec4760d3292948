/*
 * Tests the two push listeners. Each push is delivered by creating the listener service with the
 * push in its start intent and calling onStartCommand, whose base class parses the extras. The
 * checks cover the DialogPush start, the static fields DialogPush keeps from the message, and how
 * many system notifications were posted.
 */
package my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(Class<? extends Service> listener, Intent push) {
        // startId 1 is also the id under which the OneSignal base class posts its default
        // notification.
        Robolectric.buildService(listener, push).create().startCommand(0, 1);
    }

    private void assertDialogPushStarted() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogPush.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, so only that bit is
        // compared and other flags are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private int notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void pusheMessageStartsDialogPush() {
        deliver(PusheListener.class, new Intent().putExtra("content", "{\"type\":\"dialog\",\"title\":\"Hi\"}"));
        assertDialogPushStarted();
        assertEquals("dialog", DialogPush.type);
        assertEquals("Hi", DialogPush.title);
    }

    @Test
    public void oneSignalHidesTheDefaultNotificationUnlessShowNotiIsTrue() {
        deliver(OneSignalListener.class, new Intent().putExtra("title", "T").putExtra("message", "M")
                .putExtra("data", "{\"type\":\"web\",\"url\":\"https://example.com\"}"));
        assertDialogPushStarted();
        assertEquals("https://example.com", DialogPush.url);
        // The listener returned true, so the base class posted no default notification.
        assertEquals(0, notifications());

        deliver(OneSignalListener.class, new Intent().putExtra("title", "T").putExtra("message", "M")
                .putExtra("data", "{\"type\":\"web\",\"show_noti\":\"true\"}"));
        assertDialogPushStarted();
        assertEquals(1, notifications());
    }

    @Test
    public void oneSignalWithoutDataShowsOnlyTheDefaultNotification() {
        deliver(OneSignalListener.class, new Intent().putExtra("title", "Sale").putExtra("message", "Now"));
        // Without additional data no screen starts, and the default notification carries the push
        // title under android.title.
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals("Sale", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
    }
}
