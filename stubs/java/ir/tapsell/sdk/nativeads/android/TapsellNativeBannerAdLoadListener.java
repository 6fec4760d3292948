/* Stand-in for the Tapsell ad SDK (not served by a registry here): what a native banner load reports. */
package ir.tapsell.sdk.nativeads.android;

import android.view.View;
import android.view.ViewGroup;

public interface TapsellNativeBannerAdLoadListener {
    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String error);

    void onRequestFilled(View nativeBannerAdView, ViewGroup parent);
}
