/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here (see
 * com.google.android.gms.ads.AdView): only the members
 * that the app calls.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
