/*
 * Adapts a Kotlin one-argument function to the billing helper's price callback, passing each
 * reported price string straight to it.
 */
package com.rendavan.android.phrasebook;

import app.flashcard.BillingHelper;

import kotlin.jvm.functions.Function1;

public final class PriceListener implements BillingHelper.PriceListener {
    final Function1 function;

    PriceListener(Function1 f) {
        function = f;
    }

    @Override
    public void onPrice(String price) {
        function.invoke(price);
    }
}
