/*
 * Runs a countdown that ignores its ticks and, on finishing, invokes the stored Kotlin function
 * once; BaseAdActivity uses it to change shared flags after a delay.
 */
package com.rendavan.android.phrasebook;

import android.os.CountDownTimer;

import kotlin.jvm.functions.Function0;

public final class AdDelayTimer extends CountDownTimer {
    final Function0 function;

    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        function.invoke();
    }

    AdDelayTimer(Function0 f, long delay, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        function = f;
    }
}
