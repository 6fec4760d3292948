/*
 * Tests which ad the exit screen shows and what it offers when none loads. Network state comes
 * from the shadow ConnectivityManager, which the Magnet native ad reads when load is called, and a
 * stored preference picks the network tried first. The helper later runs the delayed ad results
 * before any assertion. When both networks fail, the dialog's negative button leads to a store
 * rating intent, unless the screen was opened with my_buttons set to hide.
 */
package my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ir.rayanteam.hdcamera.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * The application context shares its preferences and connectivity service with the activities
     * built in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private ExitScreen start(Intent intent) {
        ExitScreen screen = Robolectric.buildActivity(ExitScreen.class, intent).setup().get();
        later();
        return screen;
    }

    /** Runs what the ad networks answer, half a second after they are asked. */
    private void later() {
        // Five seconds of looper time runs every delayed callback due by then, including those
        // posted by earlier callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private void noNetwork() {
        // With no active network, a Magnet load reports onFail.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void showsTheTapsellAdByDefault() {
        ExitScreen screen = start(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exit_layout).getVisibility());
        // The Tapsell ad view is expected as adParent's first child with its description selected,
        // while Magnet's container frNative stays empty.
        assertTrue(((ViewGroup) screen.findViewById(R.id.adParent)).getChildAt(0)
                .findViewById(R.id.tapsell_nativead_description).isSelected());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.frNative)).getChildCount());
    }

    @Test
    public void triesTheStoredNetworkFirstThenTheOther() {
        // The stored magnet choice makes the screen try Magnet first.
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString("myads", "magnet").apply();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is removed only while the screen is set up. Magnet's load samples
        // connectivity when it is called, so it fails. The network is back before the delayed
        // results run, and the fallback's ad lands in adParent.
        noNetwork();
        ExitScreen screen = Robolectric.buildActivity(ExitScreen.class).setup().get();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        later();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.frNative)).getChildCount());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.adParent)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exit_layout).getVisibility());
    }

    @Test
    public void thanksTheUserWhenBothNetworksFail() {
        noNetwork();
        ExitScreen screen = start(null);
        assertEquals(View.GONE, screen.findViewById(R.id.exit_layout).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button is expected to open the app's Bazaar page with ACTION_EDIT for
        // rating and to close the screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=ir.rayanteam.hdcamera", rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closesInsteadOfThankingWhenAPushOpenedIt() {
        noNetwork();
        // DialogPush sends my_buttons=hide for my_ads; the screen then hides its own buttons and
        // closes instead of showing the dialog.
        ExitScreen screen = start(new Intent(context, ExitScreen.class).putExtra("my_buttons", "hide"));
        assertEquals(View.GONE, screen.findViewById(R.id.my_buttons).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherAppsOpensTheDevelopersPageInBazaar() {
        Activity screen = start(null);
        screen.findViewById(R.id.otherAppImg).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The developer id comes from Settings, so the expected link follows its value.
        assertEquals("bazaar://collection?slug=by_author&aid=" + Settings.DEVELOPER_ID, intent.getDataString());
        assertEquals("com.farsitel.bazaar", intent.getPackage());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutBazaarItsLinksDoNothing() {
        // With activity checks on and no Bazaar app, both links fail to start; the screen is
        // expected to stay open and the clicks not to throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity screen = start(null);
        screen.findViewById(R.id.otherAppImg).performClick();
        screen.findViewById(R.id.voteAppImg).performClick();
        assertFalse(screen.isFinishing());
    }
}
