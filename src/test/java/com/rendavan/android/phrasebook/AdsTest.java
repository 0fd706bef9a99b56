/*
 * Robolectric tests of ads and billing, read through the shared state in BaseAdActivity.Companion
 * and the default shared preferences. They cover how the ads flags come from the preference, saved
 * state and purchases, and the consent form that precedes the banner. They also cover interstitial
 * timing, the remove-ads prompt and its price, the purchase flows and the in-app review request.
 * Time is moved forward by idling the main looper.
 */
package com.rendavan.android.phrasebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.rendavan.android.phrasebook.ax.bc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends TestSupport {
    /**
     * This aliases the Kotlin companion object of BaseAdActivity, whose getters and setters the
     * tests read and set directly.
     */
    private static final BaseAdActivity.Companion STATE = BaseAdActivity.Companion;
    /**
     * These are the default preferences, where show_ads_preference_key is kept.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void storeFindsNoPurchaseSoAdsAreOn() {
        startApp();
        assertEquals(Boolean.TRUE, STATE.getBillingAvailable());
        assertEquals(Boolean.FALSE, STATE.getAdsDisabled());
        // The default here is false, so true means the app stored the key as true.
        assertTrue(prefs.getBoolean("show_ads_preference_key", false));
    }

    @Test
    public void storedPreferenceAndSavedStateSetTheFlags() throws Exception {
        // commit writes synchronously, so the value is stored before create reads it.
        prefs.edit().putBoolean("show_ads_preference_key", false).commit();
        ActivityController<PhraseListActivity> first = Robolectric.buildActivity(PhraseListActivity.class).create();
        assertEquals(Boolean.TRUE, STATE.getAdsDisabled());
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);
        // saveInstanceState writes the disabled flag under is_advertising_disabled_tag.
        assertTrue(saved.getBoolean("is_advertising_disabled_tag"));

        // The bundle is changed to the opposite flags. A create from it after freshProcess must
        // yield those flags.
        saved.putBoolean("is_billing_available_tag", true);
        saved.putBoolean("is_advertising_disabled_tag", false);
        freshProcess();
        Robolectric.buildActivity(PhraseListActivity.class).create(saved);
        assertEquals(Boolean.TRUE, STATE.getBillingAvailable());
        assertEquals(Boolean.FALSE, STATE.getAdsDisabled());
    }

    @Test
    public void consentFormFirstThenTheBanner() {
        PhraseListActivity activity = startApp();
        View banner = activity.findViewById(R.id.adView);
        // At first start the consent form is the latest dialog, and the banner stays hidden while
        // it shows.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertEquals(View.GONE, banner.getVisibility());
        ((android.app.AlertDialog) form).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Agreeing does not show the banner at once. It appears after the next pause and resume.
        assertEquals(View.GONE, banner.getVisibility());

        app.pause().resume();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The consent form is not shown again.
        assertSame(form, ShadowDialog.getLatestDialog());
        // Tapping the first phrase of the first group opens the detail screen, which shows its own
        // banner.
        tapPhrase(activity, 0, 0);
        PhraseDetailActivity detail = Robolectric.buildActivity(PhraseDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void interstitialAfterFiveSecondsThenNoneFor15Seconds() {
        startWithAdsOn();
        Dialog consent = ShadowDialog.getLatestDialog();
        app.pause().resume();
        idle();
        assertSame(consent, ShadowDialog.getLatestDialog());
        // A resume right after consent shows no interstitial, so the counter stays 0.
        assertEquals(0, STATE.getCounter());

        // After 5 seconds of looper time, a resume shows an interstitial: the counter becomes 1
        // and the remove-ads prompt appears.
        idleFor(5);
        app.pause().resume();
        idle();
        assertEquals(1, STATE.getCounter());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // No price is known here, so the message uses the text without a price.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.remove_ads_prompt_message_without_price), message(prompt));

        // Resuming 10 seconds later shows nothing. After 5 more seconds, 15 in all since the last
        // interstitial, the counter reaches 2.
        idleFor(10);
        app.pause().resume();
        idle();
        assertEquals(1, STATE.getCounter());
        idleFor(5);
        app.pause().resume();
        idle();
        assertEquals(2, STATE.getCounter());
    }

    @Test
    public void promptOnFirstAndEveryFifthCountAtMostOnceADay() {
        PhraseListActivity activity = startWithAdsOn();
        // Counts 1 and 5 prompt and count 2 does not. The last-shown time is removed before each
        // count, so the daily limit does not interfere.
        int[] counts = {1, 2, 5};
        boolean[] prompted = {true, false, true};
        for (int i = 0; i < counts.length; i++) {
            prefs.edit().remove("upgrade_prompt_last_shown").commit();
            assertEquals("count " + counts[i], prompted[i], interstitialPrompts(activity, counts[i]));
        }
        // A prompt shown 23 hours ago blocks a new one and 25 hours ago allows it. Showing the
        // prompt stores the current time, within a second.
        prefs.edit().putLong("upgrade_prompt_last_shown", System.currentTimeMillis() - Duration.ofHours(23).toMillis()).commit();
        assertFalse(interstitialPrompts(activity, 5));
        prefs.edit().putLong("upgrade_prompt_last_shown", System.currentTimeMillis() - Duration.ofHours(25).toMillis()).commit();
        assertTrue(interstitialPrompts(activity, 5));
        assertTrue(System.currentTimeMillis() - prefs.getLong("upgrade_prompt_last_shown", 0) < 1000);
    }

    @Test
    public void promptNamesThePriceWhenKnown() {
        PhraseListActivity activity = startApp();
        // Once a price is set, the message uses the with-price text filled with that price.
        STATE.setSkuPrice("€1.99");
        activity.showRemoveAdsPrompt();
        assertEquals(activity.getString(R.string.remove_ads_prompt_message_with_price, "€1.99"), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void priceIsAskedOnceAndKept() {
        PhraseListActivity activity = startApp();
        // The first call leaves the price empty. After a price is set, a second call keeps it
        // instead of replacing it.
        activity.loadSkuPriceIfNeeded();
        idle();
        assertEquals("", STATE.getSkuPrice());
        STATE.setSkuPrice("€1.99");
        activity.loadSkuPriceIfNeeded();
        idle();
        assertEquals("€1.99", STATE.getSkuPrice());
    }

    @Test
    public void unpaidPurchaseFromThePromptLeavesAdsOn() {
        PhraseListActivity activity = startApp();
        activity.showRemoveAdsPrompt();
        // The store's answer to the purchase flow writes the preference again.
        prefs.edit().remove("show_ads_preference_key").commit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming the prompt, ads stay on, the preference is written back as true, and no
        // toast appears.
        assertEquals(Boolean.FALSE, STATE.getAdsDisabled());
        assertTrue(prefs.getBoolean("show_ads_preference_key", false));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseFromAboutTurnsAdsOffForGood() {
        PhraseListActivity list = startWithAdsOn();
        shadowOf(list).clickMenuItem(R.id.about);
        Intent aboutIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        idle();
        // This purchase is on record before the remove-ads row is tapped. The flow must
        // acknowledge it, disable ads, store the preference as false and set RESULT_OK.
        Purchase purchase = new Purchase("remove_ads", "token");
        BillingClient.purchases.add(purchase);
        about.findViewById(R.id.remove_ads).performClick();
        idle();
        assertTrue(purchase.isAcknowledged());
        assertEquals(Boolean.TRUE, STATE.getAdsDisabled());
        assertFalse(prefs.getBoolean("show_ads_preference_key", true));
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());

        // The list keeps its banner until it receives the about screen's result, and then hides
        // it.
        assertEquals(View.VISIBLE, list.findViewById(R.id.adView).getVisibility());
        shadowOf(list).receiveResult(aboutIntent, shadowOf(about).getResultCode(), null);
        assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void flowThatCannotStartShowsToast() {
        // The activity is built with create only, unlike startApp. refreshPurchaseState then shows
        // the launch-failed toast.
        PhraseListActivity activity = Robolectric.buildActivity(PhraseListActivity.class).create().get();
        activity.refreshPurchaseState();
        idle();
        assertEquals(activity.getString(R.string.error_billing_flow_launch_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewIsRequestedOnceThresholdsAreMetAndTheAppGoesOn() {
        // The rating library reads the real clock: the app was installed five days ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("androidrate_pref_file", 0).edit()
                .putLong("androidrate_install_date", new Date().getTime() - Duration.ofDays(5).toMillis()).commit();
        // With the install five days old, three launches log no review request yet. The fourth
        // logs requestInAppReview for this package, and the activity keeps running.
        for (int launch = 0; launch < 3; launch++) startApp();
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());
        PhraseListActivity activity = startApp();
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream()
                .anyMatch(log -> log.msg.endsWith("requestInAppReview (" + activity.getPackageName() + ")")));
        assertFalse(activity.isFinishing());
    }

    /**
     * Starts the app, agrees in the consent form and comes back to it, so that ads are on.
     */
    private static PhraseListActivity startWithAdsOn() {
        PhraseListActivity activity = startApp();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pause().resume();
        idle();
        return activity;
    }

    /**
     * Sets the counter, asks for an interstitial, and reports whether a new dialog became the
     * latest one, that is, whether the remove-ads prompt was shown.
     */
    private static boolean interstitialPrompts(PhraseListActivity activity, int count) {
        STATE.setCounter(count);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.showInterstitialAd();
        idle();
        return before != ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the text of the dialog's standard message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Advances the main looper's clock by the given seconds, running any tasks that fall due in
     * that time.
     */
    private static void idleFor(long seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
