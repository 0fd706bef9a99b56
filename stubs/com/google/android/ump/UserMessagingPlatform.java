/*
 * Stand-in for the User Messaging Platform (consent), which cannot be had here. Its consent update
 * always succeeds; the status is REQUIRED until the consent form has been shown and dismissed once,
 * and OBTAINED after (kept in the app's preferences); a form is always available, and it is a plain
 * dialog. Results arrive on the main thread. Only the members that the app calls.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final String PREFS = "ump_stand_in";
    private static final String OBTAINED = "consent_obtained";

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        SharedPreferences prefs = prefs(context);
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener success,
                                                 OnConsentInfoUpdateFailureListener failure) {
                new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
            }

            @Override
            public int getConsentStatus() {
                return prefs.getBoolean(OBTAINED, false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            }

            @Override
            public boolean isConsentFormAvailable() {
                return true;
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        ConsentForm form = (activity, dismissedListener) -> new AlertDialog.Builder(activity)
                .setTitle("Ads and your data")
                .setMessage("This app shows ads. Do you agree to the use of your data for them?")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    prefs(activity).edit().putBoolean(OBTAINED, true).apply();
                    dismissedListener.onConsentFormDismissed(null);
                })
                .show();
        new Handler(Looper.getMainLooper()).post(() -> success.onConsentFormLoadSuccess(form));
    }
}
