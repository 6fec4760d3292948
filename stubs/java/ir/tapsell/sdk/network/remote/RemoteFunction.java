/* Stand-in for the Tapsell ad server's sign-in (not served by a registry here; ad services are not rebuilt). */
package ir.tapsell.sdk.network.remote;

import android.content.Context;

public class RemoteFunction {
    private static final RemoteFunction instance = new RemoteFunction();

    public static RemoteFunction b() {
        return instance;
    }

    public void b(Context context) {
        android.util.Log.i("Tapsell", "sign in again");
    }
}
