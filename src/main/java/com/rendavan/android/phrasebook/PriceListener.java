package com.rendavan.android.phrasebook;

import common.BillingManager;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin function to the billing price callback, passing the price through unchanged.
 */
public final class PriceListener implements BillingManager.PriceCallback {
    final Function1 function;

    PriceListener(Function1 f) {
        function = f;
    }

    @Override
    public void onPriceLoaded(String price) {
        function.invoke(price);
    }
}
