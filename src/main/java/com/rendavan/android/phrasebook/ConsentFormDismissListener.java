/*
 * Provides one shared, stateless listener for the consent form's show call; its dismissal callback
 * ignores any form error and does nothing.
 */
package com.rendavan.android.phrasebook;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public static final ConsentFormDismissListener INSTANCE = new ConsentFormDismissListener();

    private ConsentFormDismissListener() {
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
    }
}
