/*
 * Stand-in for the User Messaging Platform (consent), which cannot be had here (see
 * UserMessagingPlatform): only the members that the app calls.
 */
package com.google.android.ump;

public final class ConsentRequestParameters {
    public static final class Builder {
        public Builder setAdMobAppId(String appId) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
