/*
 * Shared zero-argument Kotlin function run when the timer started by pauseInterstitialAds
 * finishes. It clears the static pause flag so that showInterstitialIfReady may show interstitials
 * again.
 */
package com.rendavan.android.phrasebook;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResetInterstitialPauseAction extends Lambda implements Function0 {
    public static final ResetInterstitialPauseAction INSTANCE = new ResetInterstitialPauseAction();

    ResetInterstitialPauseAction() {
        super(0);
    }

    public final void resetInterstitialPause() {
        BaseAdActivity.Companion.setInterstitialPaused(false);
    }

    @Override
    public Object invoke() {
        resetInterstitialPause();
        return Unit.INSTANCE;
    }
}
