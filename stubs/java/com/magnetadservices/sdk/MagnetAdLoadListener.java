/* Stand-in for the Magnet ad SDK (not served by a registry here): what an ad load reports. */
package com.magnetadservices.sdk;

public interface MagnetAdLoadListener {
    void onPreload(int i, String s);

    void onReceive();

    void onClose();

    void onFail(int i, String s);
}
