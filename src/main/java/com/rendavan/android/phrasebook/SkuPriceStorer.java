/*
 * Shared one-argument Kotlin function that loadSkuPriceIfNeeded passes to queryPrice. It casts the
 * received value to a String and stores it as the static price; once that price is non-null,
 * further lookups stop.
 */
package com.rendavan.android.phrasebook;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SkuPriceStorer extends Lambda implements Function1 {
    public static final SkuPriceStorer INSTANCE = new SkuPriceStorer();

    @Override
    public Object invoke(Object obj) {
        storePrice((String) obj);
        return Unit.INSTANCE;
    }

    SkuPriceStorer() {
        super(1);
    }

    public final void storePrice(String price) {
        BaseAdActivity.Companion.setSkuPrice(price);
    }
}
