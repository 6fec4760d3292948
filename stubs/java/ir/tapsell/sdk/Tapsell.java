package ir.tapsell.sdk;

import android.content.Context;

/** Stand-in for the Tapsell ad SDK (not served by a registry here; ad services are not rebuilt). */
public class Tapsell {
    public static void initialize(Context context, String appKey) {
    }
}
