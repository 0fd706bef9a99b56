/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here (see AdView): only the members
 * that the app calls.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
