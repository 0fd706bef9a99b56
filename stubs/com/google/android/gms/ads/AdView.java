/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad is fetched. A banner is a
 * plain placeholder showing the word "Ad", whose loadAd reports a loaded ad on the main thread, as
 * the SDK does; MobileAds reports its initialization done, and an interstitial loads at once and,
 * once shown, reports itself shown and then dismissed. Only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 214, 102));
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
