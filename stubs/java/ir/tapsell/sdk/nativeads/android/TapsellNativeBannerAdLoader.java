/*
 * Stand-in for the Tapsell ad SDK's native banner loader (the SDK is not served by a registry here;
 * ad services are not rebuilt). With an active network connection, loadAd inflates the content
 * template and hands it to onRequestFilled; with none it reports onNoNetwork. Results arrive half
 * a second later on the main thread, as a network's would.
 */
package ir.tapsell.sdk.nativeads.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class TapsellNativeBannerAdLoader {
    public static class Builder {
        private int contentTemplate;

        public Builder setContentViewTemplate(int layout) {
            contentTemplate = layout;
            return this;
        }

        public Builder setAppInstallationViewTemplate(int layout) {
            return this;
        }

        public void loadAd(final Context context, String zoneId, final ViewGroup parent,
                           final TapsellNativeBannerAdLoadListener listener) {
            NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            final boolean connected = network != null && network.isConnected();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        listener.onRequestFilled(LayoutInflater.from(context).inflate(contentTemplate, parent, false), parent);
                    } else {
                        listener.onNoNetwork();
                    }
                }
            }, 500);
        }
    }
}
