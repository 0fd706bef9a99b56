/*
 * Shared zero-argument Kotlin function that a delay timer runs when it finishes. It sets
 * BaseAdActivity's static initial-delay flag, which showInterstitialIfReady requires before
 * showing any interstitial.
 */
package com.rendavan.android.phrasebook;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MarkDelayElapsedAction extends Lambda implements Function0 {
    public static final MarkDelayElapsedAction INSTANCE = new MarkDelayElapsedAction();

    MarkDelayElapsedAction() {
        super(0);
    }

    public final void markDelayElapsed() {
        BaseAdActivity.Companion.setInitialDelayDone(true);
    }

    @Override
    public Object invoke() {
        markDelayElapsed();
        return Unit.INSTANCE;
    }
}
