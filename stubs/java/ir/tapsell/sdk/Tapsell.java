/* Stand-in for the Tapsell ad SDK (not served by a registry here; ad services are not rebuilt). */
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {
    public static void initialize(Context context, String appKey) {
    }
}
