/* Stand-in for the Magnet ad SDK (not served by a registry here): its settings, taken and not used. */
package com.magnetadservices.sdk;

public class MagnetSDK {
    private static final Settings settings = new Settings();

    public static Settings getSettings() {
        return settings;
    }

    public static class Settings {
        public void setTestMode(boolean testMode) {
        }
    }
}
