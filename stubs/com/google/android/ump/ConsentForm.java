/*
 * Stand-in for the User Messaging Platform (consent), which cannot be had here (see
 * UserMessagingPlatform): only the members that the app calls.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
