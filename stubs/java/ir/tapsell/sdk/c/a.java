/* Stand-in for the Tapsell SDK's error log (not served by a registry here). */
package ir.tapsell.sdk.c;

public class a {
    public static void a(Throwable e) {
        android.util.Log.e("Tapsell", "error", e);
    }
}
