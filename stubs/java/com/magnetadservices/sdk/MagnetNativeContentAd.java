/*
 * Stand-in for the Magnet ad SDK's native ad (the SDK is not served by a registry here; ad services
 * are not rebuilt). With an active network connection, load puts the view given to buildNativeAdView
 * into the container and reports onReceive; with none it reports onFail. Results arrive half a second
 * later on the main thread, as a network's would.
 */
package com.magnetadservices.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MagnetNativeContentAd {
    private final Context context;
    private View adView;
    private MagnetAdLoadListener listener;

    private MagnetNativeContentAd(Context context) {
        this.context = context;
    }

    public static MagnetNativeContentAd create(Context context) {
        return new MagnetNativeContentAd(context);
    }

    public void buildNativeAdView(View adView, MagnetNativeViewBinder binder) {
        this.adView = adView;
    }

    public void setAdLoadListener(MagnetAdLoadListener listener) {
        this.listener = listener;
    }

    public void load(String adUnitId, final ViewGroup container) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        final boolean connected = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    container.addView(adView);
                    listener.onReceive();
                } else {
                    listener.onFail(-1, "No network");
                }
            }
        }, 500);
    }
}
