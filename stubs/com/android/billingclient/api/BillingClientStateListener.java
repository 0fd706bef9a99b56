/*
 * Stand-in for the Play billing library, which only talks to a Play Store that is not here (see
 * BillingClient): only the members that the app calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
