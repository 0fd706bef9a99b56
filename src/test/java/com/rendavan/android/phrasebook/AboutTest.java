/*
 * Robolectric tests for the about screen, built on the TestSupport helpers startApp, idle and
 * freshProcess. They cover opening the screen from the list menu and hiding the ad rows once a
 * remove_ads purchase is on record. They also check the intent each row starts. Rows are tapped by
 * their visible text, and started intents are read back through the shadow activity.
 */
package com.rendavan.android.phrasebook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.rendavan.android.phrasebook.ax.bc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends TestSupport {

    @Test
    public void aboutFromMenuShowsNameAndVersion() {
        PhraseListActivity list = startApp();
        shadowOf(list).clickMenuItem(R.id.about);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list starts the about screen for a result, with request code 89.
        assertEquals(89, started.requestCode);
        // The about screen is built from the intent the list actually started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started.intent).setup().get();
        assertEquals("Thai Language Phrases", ((TextView) about.findViewById(R.id.appNameTextView)).getText().toString());
        assertEquals("1.16.0", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
    }

    @Test
    public void adRowsShowOnlyWhileAdsAreOnAndBillingIsAvailable() throws Exception {
        startApp();
        AboutActivity about = openAbout();
        assertEquals(View.VISIBLE, about.findViewById(R.id.remove_ads).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.adSettingsView).getVisibility());

        // This second start runs after freshProcess with a remove_ads purchase in
        // BillingClient.purchases, and it must hide both ad rows.
        freshProcess();
        BillingClient.purchases.add(new Purchase("remove_ads", "token"));
        startApp();
        about = openAbout();
        assertEquals(View.GONE, about.findViewById(R.id.remove_ads).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.adSettingsView).getVisibility());
    }

    @Test
    public void rowsOpenPolicyLicencesStoreAndShare() {
        startApp();
        AboutActivity about = openAbout();
        tapRow(about, R.string.privacy_policy);
        assertEquals(about.getString(R.string.privacy_policy_url), shadowOf(about).getNextStartedActivity().getDataString());
        tapRow(about, R.string.licenses);
        assertEquals(OssLicensesMenuActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // Both store links end with the same referrer query. It is URL-encoded: %3D is '=' and %26
        // is '&'.
        String referrer = "&referrer=utm_source%3D" + about.getPackageName() + "%26utm_medium%3Dabout-app-link%26anid%3Dadmob";
        tapRow(about, R.string.rate_app);
        assertEquals("market://details?id=" + about.getPackageName() + referrer,
                shadowOf(about).getNextStartedActivity().getDataString());

        // With no store app, the web listing opens in a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, only intents some activity resolves can start. This
        // registered browser handles https view intents only, so the rate row falls back to the
        // web listing.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(browser, web);
        tapRow(about, R.string.rate_app);
        assertEquals("https://play.google.com/store/apps/details?id=" + about.getPackageName() + referrer,
                shadowOf(about).getNextStartedActivity().getDataString());

        // Checking is turned off again so the share chooser can start without a matching activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tapRow(about, R.string.share_app);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(about.getString(R.string.title_share_app), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store listing path for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + about.getPackageName()));
    }

    /**
     * Builds the about screen directly and idles the main looper, so posted work has run before
     * callers check its rows.
     */
    static AboutActivity openAbout() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idle();
        return about;
    }

    /**
     * Clicks the first view in the window whose text equals the given string. If no view matches,
     * get(0) throws.
     */
    private static void tapRow(AboutActivity about, int text) {
        ArrayList<View> rows = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(rows, about.getString(text), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
    }
}
