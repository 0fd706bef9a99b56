/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here (see
 * com.google.android.gms.ads.AdView): only the members
 * that the app calls.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
