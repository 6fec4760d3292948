/*
 * Tests the DialogPush screen by giving it one JSON message per case. Each case checks the intents
 * the screen starts, the views it fills, its toasts and preferences, and whether it closes or ends
 * the app. Every case goes through open, which sets the message, makes AsyncTask work run inline
 * and drains the main looper, so everything the screen loads is done before the assertions.
 */
package my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.rayanteam.hdcamera.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogPushTest {
    /**
     * A local image given as a file URI, so url_ax loads without a network; the dialog test
     * expects its bitmap to be 72 pixels wide.
     */
    private static final String IMAGE = new File("src/main/res/drawable/exit.png").toURI().toString();

    private Activity open(String message) throws Exception {
        // The message is handed over through a static setter, so it must be set before the
        // activity is built.
        DialogPush.setJson(new JSONObject(message));
        // Runs AsyncTask bodies on the calling thread, so image loading finishes inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity screen = Robolectric.buildActivity(DialogPush.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the view and asserts that it ends the app (System.exit). */
    @SuppressWarnings("removal")
    private void assertEndsApp(View view) {
        // With exit trapped, a click that calls System.exit throws SecurityException, and the
        // empty catch takes that as the expected end; the old manager is put back in finally.
        SecurityManager old = Start.trapExit();
        try {
            view.performClick();
            // Reached only when the click returned normally.
            fail("the app did not end");
        } catch (SecurityException ended) {
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void linksOpenTheUrlInTheirAppAndClose() throws Exception {
        // Each case pairs a type with the package the view intent must target: web targets none,
        // the instagram type a fixed package, and set_package the package_name from the message.
        String[][] cases = {{"web", null}, {"instagram", "com.instagram.android"}, {"set_package", "org.example"}};
        for (String[] c : cases) {
            Activity screen = open("{\"type\":\"" + c[0] + "\",\"url\":\"https://example.com/x\",\"package_name\":\"org.example\"}");
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://example.com/x", intent.getDataString());
            assertEquals(c[1], intent.getPackage());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aLinkThatNoAppOpensClosesTheScreen() throws Exception {
        // With activity checks on, starting an intent that no activity resolves throws, as on a
        // device without the matching app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity screen = open("{\"type\":\"telegram\",\"url\":\"tg://resolve?domain=x\"}");
        assertTrue(screen.isFinishing());
        screen = open("{\"type\":\"dialog\",\"ads_btn_title\":\"Get\"}");
        // A dialog button with no url is still expected to end the app.
        assertEndsApp(screen.findViewById(R.id.ads_btn));
    }

    @Test
    public void dialogShowsTheGivenFieldsAndOpensTheLink() throws Exception {
        Activity screen = open("{\"type\":\"dialog\",\"title\":\"New\",\"matn\":\"Body\",\"ads_btn_title\":\"Get\","
                + "\"url\":\"https://example.com/app\",\"url_ax\":\"" + IMAGE + "\"}");
        assertEquals("New", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Body", ((TextView) screen.findViewById(R.id.matn)).getText().toString());
        // Views for fields that are absent from the message are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.matn_bala).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.icon).getVisibility());
        ImageView image = screen.findViewById(R.id.ads_img);
        assertEquals(72, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        Button button = screen.findViewById(R.id.ads_btn);
        assertEquals("Get", button.getText().toString());

        // The button ends the app only after starting the link, which the next line finds among
        // the started intents.
        assertEndsApp(button);
        assertEquals("https://example.com/app", shadowOf(screen).getNextStartedActivity().getDataString());
        assertEndsApp(screen.findViewById(R.id.exit));
    }

    @Test
    public void myAdsOpensTheExitScreenWithoutItsButtons() throws Exception {
        Activity screen = open("{\"type\":\"my_ads\"}");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExitScreen.class.getName(), intent.getComponent().getClassName());
        // This is the same extra ExitScreenTest uses to hide the exit screen's own buttons.
        assertEquals("hide", intent.getStringExtra("my_buttons"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void everyMessageShowsItsToastStoresItsAdNetworkAndMayClose() throws Exception {
        // toast_text, ads_type and finish are read even without a type; ads_type is stored under
        // myads in Prefs, the key the exit screen reads to pick the first ad network.
        Activity screen = open("{\"toast_text\":\"Hello\",\"ads_type\":\"magnet\",\"finish\":\"ok\"}");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals("magnet", screen.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("myads", null));
        assertTrue(screen.isFinishing());
    }
}
