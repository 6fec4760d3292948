/*
 * Stand-in for the Magnet ad SDK (not served by a registry here): the ids of the native ad's views.
 * The stand-in serves no ad content, so it keeps none of them.
 */
package com.magnetadservices.sdk;

public class MagnetNativeViewBinder {
    public static class Builder {
        public Builder iconImageId(int id) {
            return this;
        }

        public Builder adIndicativeId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder descriptionId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder imageId(int id) {
            return this;
        }

        public MagnetNativeViewBinder build() {
            return new MagnetNativeViewBinder();
        }
    }
}
