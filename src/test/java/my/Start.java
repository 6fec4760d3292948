/*
 * Drives the app screen by screen from system properties and prints each screen as text. After
 * setting up the network, app availability, inline AsyncTask and the exit trap, run delivers the
 * push through a listener service. It then follows started intents that target the app's own
 * activities: each one is built, printed by show, and its next own intent taken from intents,
 * which reads the activity field. A requested tap is tried when a screen leads nowhere, and the
 * loop ends when no own activity follows or when System.exit raises the trapped SecurityException.
 */
package my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Android's part to start the app (see README): delivers -Dpush through a listener
 * (-Dvia=onesignal for OneSignal), or starts the exit screen, then prints what the user sees;
 * -Doffline=true takes the network away, -DnoApps=true every other app, -Dtap=... taps a view.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen being shown now; show and intents read it.
     */
    private Activity activity;

    /** Turns System.exit into a SecurityException, so that the app's end can be seen; returns the manager before. */
    @SuppressWarnings("removal")
    static SecurityManager trapExit() {
        // Only checkExit throws; the empty checkPermission allows every other check, including
        // setting the manager again later.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        return old;
    }

    @Test
    @SuppressWarnings("removal")
    public void run() throws Exception {
        // push is the message JSON, and tap names either a view id or a dialog button's text.
        String push = System.getProperty("push"), tap = System.getProperty("tap");
        boolean oneSignal = "onesignal".equals(System.getProperty("via"));
        // Boolean.getBoolean is true only when the system property equals true, ignoring case.
        if (Boolean.getBoolean("offline")) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // With noApps, starting an intent that no activity resolves throws, as if no other app
        // were installed.
        shadowOf(app).checkActivities(Boolean.getBoolean("noApps"));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The previous manager is not kept; the finally block below clears the manager instead.
        trapExit();
        // Without a push, the run starts at the exit screen.
        Intent next = new Intent(app, ExitScreen.class);
        if (oneSignal) {
            System.out.println("OneSignal notification: " + push);
            // With via=onesignal the notification is sent even when push is unset; a null data
            // extra means no additional data.
            Robolectric.buildService(OneSignalListener.class, new Intent().putExtra("data", push)
                    .putExtra("title", System.getProperty("title", "HD Camera"))
                    .putExtra("message", System.getProperty("message", ""))).create().startCommand(0, 1);
        } else if (push != null) {
            System.out.println("Pushe message: " + push);
            Robolectric.buildService(PusheListener.class, new Intent().putExtra("content", push)).create().startCommand(0, 1);
        }
        if (oneSignal || push != null) {
            // Only an intent for the app's own activity is followed; a link, or no started
            // activity, leaves next null, and no screen is built.
            next = started(shadowOf(app).getNextStartedActivity());
            for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                System.out.println("notification: " + n.extras.get("android.title") + " / " + n.extras.get("android.text"));
            }
        }
        try {
            while (next != null) {
                System.out.println("== " + next.getComponent().getShortClassName());
                // The class is loaded from the intent's component, and the intent is passed in so
                // the screen sees its extras.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                next = show();
                // A tap is tried only when the screen started none of the app's activities.
                if (next == null && tap != null) {
                    // getIdentifier returns 0 for an unknown name, and then only dialog buttons
                    // are tried.
                    int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    View view = id == 0 ? null : activity.findViewById(id);
                    // Dialog buttons are indexed -3, -2 and -1 (neutral, negative, positive); the
                    // first button whose text equals tap is taken, and only when no view has that
                    // id.
                    for (int b = -3; view == null && dialog != null && b < 0; b++) {
                        Button button = dialog.getButton(b);
                        view = button != null && tap.contentEquals(button.getText()) ? button : null;
                    }
                    System.out.println(view == null ? "nothing to tap: " + tap : "tap " + tap);
                    if (view != null) {
                        view.performClick();
                        // The tap's result may lead to another screen, which the loop then builds;
                        // otherwise the loop ends.
                        next = show();
                    }
                }
            }
        } catch (SecurityException exit) {
            // The exit can come from a click after the app has started intents, so those are
            // printed first.
            intents();
            System.out.println("the app ended");
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Prints the intent; returns it when it starts one of the app's own activities. */
    private Intent started(Intent intent) {
        if (intent == null) {
            return null;
        }
        System.out.println("intent started: " + intent.getAction() + " " + intent.getDataString() + " package="
                + intent.getPackage() + " component=" + intent.getComponent() + " extras=" + intent.getExtras());
        // Implicit intents, such as web or store links, have no component and are not followed.
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())
                ? intent : null;
    }

    /** Runs what was posted and prints the screen; returns the app's next activity, if any. */
    private Intent show() {
        // Five seconds of looper time covers delayed work such as the half-second ad results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        print(activity.findViewById(android.R.id.content), "");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so the same toast is not printed again for the next screen.
            ShadowToast.reset();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            for (int b = -3; b < 0; b++) {
                System.out.println("  button: " + dialog.getButton(b).getText());
            }
        }
        Intent next = intents();
        System.out.println(activity.isFinishing() ? "the screen closed" : "the screen stays open");
        return next;
    }

    /** Prints the intents that the activity started; returns the first one of the app's own. */
    private Intent intents() {
        Intent next = null;
        // Drains the activity's started intents, and the first own intent is kept as next.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            next = next == null ? started(i) : next;
        }
        return next;
    }

    private void print(View view, String indent) {
        // Views that are not visible are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // App resource ids have 0x7f in their top byte; for example, 0x7f0a0012 >>> 24 is 0x7f.
        // Framework ids such as android.R.id.content have 0x01 and get no name, and views without
        // an id (-1) fail the first test.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            line += " " + app.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            // getIntrinsicWidth is -1 for drawables without a size of their own, such as a plain
            // colour, so these print as no image.
            line += image.getDrawable() == null || image.getDrawable().getIntrinsicWidth() < 0 ? " (no image)"
                    : " image " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
