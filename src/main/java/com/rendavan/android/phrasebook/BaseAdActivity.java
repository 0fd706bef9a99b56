/*
 * Base activity for ad-supported screens. It handles consent, banner and interstitial display, the
 * ads-removal flag, review prompts and a few about-screen actions. Ad state lives in static
 * fields, so all subclass instances and the small singleton actions share one copy that outlives
 * activity recreation; the saved bundle restores a value only when its static is still null.
 * onCreate sets up consent info, preferences and the billing helper, and onResume starts the
 * initial delay, refreshes ad state, may show an interstitial and checks the purchase. Subclasses
 * supply the ad SDK calls through the abstract methods, and consent outcomes lead to showBannerAd
 * and then startShowingAds.
 */
package com.rendavan.android.phrasebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.rendavan.android.phrasebook.ax.bc.R;

import app.flashcard.BillingHelper;

import com.vorlonsoft.android.rate.AppRate;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@SuppressLint("Registered")
public abstract class BaseAdActivity extends FragmentActivity implements BillingHelper.BillingListener {

    /**
     * Ads-removal price from the billing helper, cached for the whole process; while it is null,
     * loadSkuPriceIfNeeded queries again.
     */
    private static String skuPrice;
    private static BillingHelper billingClient;
    private static int counter;
    /**
     * May be null; isAdsEnabled returns true only for an explicit FALSE, so null keeps ads off
     * until something reports that ads are not disabled.
     */
    private static Boolean adsDisabled;
    private static Boolean billingAvailable;
    /**
     * Set to true only by MarkDelayElapsedAction when the 5000 ms timer from onResume ends; until
     * then no interstitial is shown.
     */
    private static boolean initialDelayDone;
    /**
     * Set by pauseInterstitialAds and cleared by ResetInterstitialPauseAction when its timer ends.
     */
    private static boolean interstitialPaused;
    private static boolean interstitialShowing;
    public static final Companion Companion = new Companion();
    protected SharedPreferences mPrefs;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    public abstract void initializeAdsSdk(View adView);
    public abstract void onAdsFlowComplete();
    public abstract boolean hasBannerAd();
    public abstract void loadBannerAd(View adView);
    public abstract boolean isInterstitialEnabled();
    public abstract void showInterstitialAd();
    public abstract void refreshAdsState();
    
    public int getBannerAdUnitId() { return R.string.admob_ad_unit_id_banner_ad; }

    public final ConsentInformation getConsentInformation() {
        return consentInformation;
    }

    /**
     * Zero means there is no such view; showBannerAd checks the adaptive id first and falls back
     * to this one.
     */
    public int getAdViewResourceId() {
        return 0;
    }

    public int getAdaptiveBannerResourceId() {
        return 0;
    }

    public boolean isDebugMode() {
        // the build type is fixed to "release" at compile time
        return false;
    }

    public void openMarketListing(String appPackageName) {
        Intent intent;
        String intentDetails;
        String referrerSuffix;
        String referrerDescription = "about-app-link";
        referrerSuffix = "&referrer=utm_source%3D" + (isDebugMode() ? "debug" : getPackageName()) + "%26utm_medium%3D" + referrerDescription + "%26anid%3Dadmob";
        try {
            intentDetails = "market://details?id=" + appPackageName + referrerSuffix;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentDetails));
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            try {
                intentDetails = "https://play.google.com/store/apps/details?id=" + appPackageName + referrerSuffix;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentDetails));
                startActivity(intent);
            } catch (ActivityNotFoundException activityNotFoundException2) {
                /* no app can open the link, ignore */
            }
        }
    }

    /**
     * Uses the adaptive banner view when its id is non-zero, or else the plain banner view; with
     * both ids zero no ads are started. IllegalStateException or NullPointerException while
     * finding the view or starting ads is swallowed, and the banner stays unshown.
     */
    private void showBannerAd() {
        View adView;
        try {
            final int adaptiveBannerAdViewResourceId = getAdaptiveBannerResourceId();
            final int adViewResourceId = getAdViewResourceId();
            if (adaptiveBannerAdViewResourceId != 0) {
                adView = findViewById(adaptiveBannerAdViewResourceId);
            } else if (adViewResourceId != 0) {
                adView = findViewById(adViewResourceId);
            } else {
                return;
            }
            startShowingAds(adView);
        } catch (IllegalStateException | NullPointerException e) {
            /* don't show banner ad */
        }
    }

    /**
     * Requests the current consent status with the app's AdMob id; nothing happens if consent info
     * was never obtained.
     */
    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setAdMobAppId(getString(R.string.admob_app_id))
            .build();

        if (consentInformation != null) {
            consentInformation.requestConsentInfoUpdate(this, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // When consent is required and a form exists, the form is shown instead of
                        // the banner and the method returns, with a BadTokenException swallowed.
                        // In every other case, including the failure listener below, the banner
                        // path runs.
                        if (consentInformation != null && consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            if (consentInformation.isConsentFormAvailable()) {
                                try {
                                    showConsentForm();
                                } catch (WindowManager.BadTokenException badTokenException) {
                                }
                                return;
                            }
                        }
                        showBannerAd();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        showBannerAd();
                    }
                }
            );
        }
    }

    /**
     * Queries only while no price is cached; SkuPriceStorer writes the answer into skuPrice.
     */
    public final void loadSkuPriceIfNeeded() {
        if (skuPrice == null) {
            queryPrice(getString(R.string.disable_ads_sku_id), SkuPriceStorer.INSTANCE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On a fresh start only the stored preference counts: false disables ads, while true
        // leaves adsDisabled as it was. After recreation, bundle values fill only statics that are
        // still null, so values already held in memory take precedence.
        if (savedInstanceState == null) {
            if (!mPrefs.getBoolean("show_ads_preference_key", true)) {
                adsDisabled = Boolean.TRUE;
            }
        } else {
            if (billingAvailable == null) {
                billingAvailable = savedInstanceState.getBoolean("is_billing_available_tag");
            }
            if (adsDisabled == null) {
                adsDisabled = savedInstanceState.getBoolean("is_advertising_disabled_tag");
            }
        }

        // The helper's returned client is kept in a static shared by all instances, so each
        // onCreate replaces the client from any earlier one.
        billingClient = BillingHelper.INSTANCE.attach(this);

        AppRate reviewRequester = AppRate.with(this);
        // The review flow is requested only after the install-day and launch thresholds that
        // AppRate tracks are met.
        reviewRequester.setInstallDays((byte) 4).setLaunchTimes((byte) 4).setRemindInterval((byte) 9).monitor();
        // The in-app review is launched only if fetching review info succeeds; failures are
        // ignored.
        if (reviewRequester.shouldShowRateDialog()) {
            final ReviewManager reviewManager = ReviewManagerFactory.create(this);
            reviewManager.requestReviewFlow().addOnCompleteListener(reviewInfoTask -> {
                if (reviewInfoTask.isSuccessful()) reviewManager.launchReviewFlow(BaseAdActivity.this, reviewInfoTask.getResult());
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are not written, and on restore a missing key reads as false through
        // getBoolean.
        if (billingAvailable != null) {
            outState.putBoolean("is_billing_available_tag", billingAvailable);
        }
        if (adsDisabled != null) {
            outState.putBoolean("is_advertising_disabled_tag", adsDisabled);
        }
    }

    @Override
    public void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    protected final SharedPreferences getPrefs() {
        return mPrefs;
    }

    public List<String> getAdsRemovalSkus() {
        return Collections.singletonList(getString(R.string.disable_ads_sku_id));
    }

    /**
     * Both null and TRUE count as disabled.
     */
    protected final boolean isAdsEnabled() {
        return Boolean.FALSE.equals(adsDisabled);
    }

    @Override
    public void onAdsPreferenceChanged(boolean adsDisabled) {
        BaseAdActivity.adsDisabled = adsDisabled;
        if (!adsDisabled) requestConsentInfo();

        if (adsDisabled) setResult(Activity.RESULT_OK);
        
        getPrefs().edit().putBoolean("show_ads_preference_key", !adsDisabled).apply();
    }

    public final void queryPrice(String skuId, Function1<? super String, Unit> function) {
        if (billingClient != null) {
            // useCache is passed as its default, true, since Java cannot omit the Kotlin argument.
            billingClient.queryPrice(new PriceListener(function), skuId, true);
        }
    }

    /**
     * The delay is used as both the total time and the tick interval, and ticks are ignored, so
     * only onFinish matters: for 15000 ms the function runs once, about 15 s later.
     */
    protected final void scheduleDelayed(long delay, Function0<Unit> function) {
        new AdDelayTimer(function, delay, delay, delay).start();
    }

    /**
     * Blocks interstitials until a timer clears the flag; overlapping calls each start their own
     * timer, and the first one to finish clears the flag.
     */
    protected final void pauseInterstitialAds(long delay) {
        interstitialPaused = true;
        scheduleDelayed(delay, ResetInterstitialPauseAction.INSTANCE);
    }

    public boolean isInterstitialBlocked() { return false; }

    /**
     * Every condition must hold: not paused, ads enabled, initial delay over, and the subclass
     * enabling interstitials and not blocking them. After a show, interstitials pause for 15000
     * ms, so a resume 10 s later shows nothing, while one 20 s later may show again.
     */
    public final void showInterstitialIfReady() {
        final boolean adsEnabled = isAdsEnabled();
        final boolean adsPresentlyAllowed =
            !interstitialPaused &&
            adsEnabled &&
            initialDelayDone &&
            isInterstitialEnabled() &&
            !isInterstitialBlocked();
        if (adsPresentlyAllowed) {
            showInterstitialAd();
            pauseInterstitialAds(15000L);
        }
    }

    /**
     * Loads a new form on each call and shows it as soon as it loads, keeping it in consentForm;
     * load failures are ignored, and dismissal goes to the shared listener that does nothing.
     */
    public final void showConsentForm() {
        UserMessagingPlatform.loadConsentForm(
            this,
            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                @Override
                public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                    BaseAdActivity.this.consentForm = consentForm;
                    consentForm.show(BaseAdActivity.this, ConsentFormDismissListener.INSTANCE);
                }
            },
            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                @Override
                public void onConsentFormLoadFailure(FormError formError) {
                }
            }
        );
    }

    public final boolean isConsentFormAvailable() {
        return consentInformation != null && consentInformation.isConsentFormAvailable();
    }

    /**
     * Starts the ads-removal purchase; the View parameter matches the android:onClick handler
     * signature.
     */
    public final Unit removeAds(View view) {
        return refreshPurchaseState();
    }

    public final void showAdSettings(View view) {
        showConsentForm();
    }

    public final void showPrivacyPolicy(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
        startActivity(intent);
    }

    public final void showLicenses(View view) {
        Intent i = new Intent(this, OssLicensesMenuActivity.class);
        startActivity(i);
    }

    public final void linkToMarket(View view) {
        openMarketListing(getPackageName());
    }

    /**
     * Shares the web listing URL as plain text through a chooser, and ignores the failure when no
     * app can receive it.
     */
    public final void shareApp(View view) {
        String playStoreShareUrl =
                "https://play.google.com/store/apps/details?id=" +
                getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, playStoreShareUrl);
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.title_share_app)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * With ads off, the flow is reported complete at once; otherwise the subclass either loads its
     * banner into adView or initialises the SDK with it.
     */
    public void startShowingAds(View adView) {
        if (!isAdsEnabled()) {
            onAdsFlowComplete();
            return;
        }
        if (hasBannerAd()) {
            loadBannerAd(adView);
        } else {
            initializeAdsSdk(adView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 89 and RESULT_OK also completes the ads flow.
        if (requestCode == 89 && resultCode == Activity.RESULT_OK) {
            onAdsFlowComplete();
        }
    }

    @Override
    public void onPurchasesUpdated(List<? extends Purchase> list) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing below runs while ads are off, including the purchase check.
        if (!isAdsEnabled()) return;

        // Each resume before the flag is set starts another 5000 ms timer, and every one of them
        // only sets the same flag.
        if (!initialDelayDone) {
            scheduleDelayed(5000L, MarkDelayElapsedAction.INSTANCE);
        }
        refreshAdsState();

        showInterstitialIfReady();

        if (billingClient != null) billingClient.checkAdsPurchased(this);
    }
    
    /**
     * Returns Unit after starting the purchase flow, or null when there is no billing client.
     */
    public final Unit refreshPurchaseState() {
        if (billingClient != null) {
            billingClient.purchaseAdsRemoval(this);
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Exposes the shared static ad state; the timer and price actions write to it through these
     * setters.
     */
    public static final class Companion {
        private Companion() {}
        public final String getSkuPrice() { return skuPrice; }
        public final BillingHelper getBillingClient() { return billingClient; }
        public final int getCounter() { return counter; }
        public final Boolean getAdsDisabled() { return adsDisabled; }
        public final Boolean getBillingAvailable() { return billingAvailable; }
        public final void setSkuPrice(String price) { skuPrice = price; }
        public final void setCounter(int value) { counter = value; }
        public final void setInitialDelayDone(boolean done) { initialDelayDone = done; }
        public final void setInterstitialPaused(boolean paused) { interstitialPaused = paused; }
        public final void setInterstitialShowing(boolean showing) { interstitialShowing = showing; }
    }
}
