/*
 * Shows banner and interstitial ads for an activity built on BaseAdActivity, asks the user now and
 * then to remove ads, and acknowledges completed purchases. initializeAdsSdk starts the ads SDK
 * and loads the banner once it is ready, either into a container sized after layout or into a view
 * passed in. refreshAdsState loads one interstitial at a time; closing it bumps the shared
 * Companion counter and loads the next. While an interstitial is on screen, that counter and a
 * saved timestamp decide whether the remove-ads dialog appears. The banner's pause, resume and
 * destroy follow the activity lifecycle.
 */
package com.rendavan.android.phrasebook;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import app.flashcard.BillingHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rendavan.android.phrasebook.ax.bc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public class PhraseAdActivity extends BaseAdActivity {
    /**
     * The one loaded interstitial, or null when none is ready; it is cleared when an ad is closed,
     * fails to show or fails to load, and isInterstitialEnabled reports whether it is set.
     */
    private InterstitialAd interstitialAd;
    /**
     * Either an AdView made here and added to the adaptive container, or the view passed to
     * loadBannerAd; hasBannerAd and the lifecycle methods act on it.
     */
    private AdView bannerAdView;

    /**
     * Set on the first layout pass so the banner is sized and loaded only once per activity
     * instance, because the layout listener is never removed and runs on every pass.
     */
    private boolean layoutReady;

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private AdSize computeBannerAdSize() {
        // Ad width in dp, taken from the root view's width, or the screen width before layout.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // getWidth gives 0 before the root view is laid out, so the screen width is used instead.
        float widthPixels = findViewById(getAdaptiveBannerResourceId()).getRootView().getWidth();
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        // Pixels become dp and are cut down to a whole number, e.g. 1080 px at density 2.75 gives
        // 392.7, stored as 392.
        int adWidth = (int) (widthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void initializeAdsSdk(View view) {
        // The banner is loaded only after initialization completes; a null view skips the banner
        // entirely.
        MobileAds.initialize(this, initializationStatus -> {
            if (view != null) {
                loadBannerAd(view);
            }
        });

        MobileAds.setAppMuted(true);

        // Registers the listed device identifiers as test devices for every later ad request.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(CollectionsKt.listOf("B3EEABB8EE11C2BE770B684D95219ECB",
                        "36FCE5CA8F36029B483B38C9D1607E47",
                        "92C33C590F8B644C231E7639CAB96D61",
                        "C165EC971B7D48A7EEB38EF7B79E34CD",
                        "1DA100BDE8516D42F1855E7C65299F3B",
                        "D654E384DB4EFDE4073633DB09E32B86"))
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    @Override
    public boolean isInterstitialEnabled() {
        return interstitialAd != null;
    }

    @Override
    public boolean hasBannerAd() {
        return bannerAdView != null;
    }

    @Override
    public void onAdsFlowComplete() {
        // The banner is only hidden here, not destroyed; onDestroy still releases it.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadBannerAd(View view) {
        // A nonzero resource id selects the adaptive container path; zero means the passed view is
        // used as the banner.
        final int adaptiveBannerResourceId = getAdaptiveBannerResourceId();
        if (adaptiveBannerResourceId != 0) {
            bannerAdView = new AdView(this);
            // The container must be a FrameLayout, or this cast fails at runtime.
            FrameLayout adContainer = findViewById(adaptiveBannerResourceId);
            adContainer.addView(bannerAdView);

            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // Size and load the banner only once, after the container has been laid out.
                if (!layoutReady) {
                    layoutReady = true;

                    if (bannerAdView != null) {
                        bannerAdView.setAdSize(computeBannerAdSize());
                    }
                    if (bannerAdView != null) {
                        bannerAdView.setAdUnitId(getString(getBannerAdUnitId()));
                    }

                    if (bannerAdView != null) {
                        bannerAdView.loadAd(createAdRequest());
                    }

                    if (bannerAdView != null) {
                        // The banner appears only after it loads, and only while isAdsEnabled is
                        // true.
                        bannerAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (isAdsEnabled()) {
                                    showBannerAd();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // The view must be an AdView; if it is null, bannerAdView stays null and hasBannerAd
            // returns false.
            bannerAdView = (AdView) view;
            if (bannerAdView != null) {
                bannerAdView.loadAd(createAdRequest());
            }
            if (bannerAdView != null) {
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (isAdsEnabled()) {
                            showBannerAd();
                        }
                    }
                });
            }
        }
    }

    public void showBannerAd() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshAdsState() {
        // A new load starts only when no ad is held, so one that is ready is never replaced.
        if (interstitialAd == null) {
            InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Clicking an interstitial pauses interstitials for five minutes
                            // through the base class.
                            pauseInterstitialAds(TimeUnit.MINUTES.toMillis(5));
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            // The counter grows by one for each interstitial that is closed, so
                            // the check in onAdShowedFullScreenContent sees the count from before
                            // the current ad.
                            Companion.setCounter(Companion.getCounter() + 1);
                            Companion.setInterstitialShowing(false);
                            // Loads the next interstitial at once so one is ready for the next
                            // show.
                            refreshAdsState();
                            loadSkuPriceIfNeeded();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Offer ad removal at most once a day, on the first and every fifth count.
                            long lastPromptShown = getPrefs().getLong("upgrade_prompt_last_shown", 0);
                            // A missing key defaults to 0, which makes the elapsed time very
                            // large, so the first prompt is never held back by the time check.
                            long timeSinceLastPrompt = System.currentTimeMillis() - lastPromptShown;

                            boolean shownInLastDay = (timeSinceLastPrompt < TimeUnit.HOURS.toMillis(24));
                            // E.g. counter 5 with the last prompt 30 hours ago shows the dialog;
                            // counter 6 does not; counter 1 with the last prompt 10 hours ago does
                            // not, because it falls inside the 24-hour window.
                            if (!shownInLastDay && (Companion.getCounter() == 1 || Companion.getCounter() % 5 == 0)) {
                                showRemoveAdsPrompt();
                            }
                        }
                    });
                    // Fetches the price after each load so the remove-ads dialog can show it.
                    loadSkuPriceIfNeeded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    interstitialAd = null;
                }
            };
            try {
                // If load throws, no ad is held and the next refreshAdsState call tries again.
                InterstitialAd.load(this,
                        getString(R.string.admob_ad_unit_id_interstitial_ad),
                        createAdRequest(),
                        loadCallback);
            } catch (RuntimeException | OutOfMemoryError e) {
                interstitialAd = null;
            }
        }
    }

    @Override
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    public void showRemoveAdsPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_ads);

        String userMessage;
        // A null or empty price falls back to the message without a price.
        if (Companion.getSkuPrice() != null && Companion.getSkuPrice().length() > 0) {
            userMessage = getString(R.string.remove_ads_prompt_message_with_price, Companion.getSkuPrice());
        } else {
            userMessage = getString(R.string.remove_ads_prompt_message_without_price);
        }

        builder.setMessage(userMessage);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK only calls refreshPurchaseState; Cancel just closes the dialog.
                refreshPurchaseState();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();

        // The time is saved when the dialog is shown, not when the user answers, which starts the
        // 24-hour wait.
        getPrefs().edit().putLong("upgrade_prompt_last_shown", System.currentTimeMillis()).apply();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass teardown.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            // The banner is paused before the superclass onPause and resumed after the superclass
            // onResume.
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onPurchasesUpdated(List<? extends Purchase> purchases) {
        // A null list is ignored.
        if (purchases != null) {
            List<Purchase> purchasesToAcknowledge = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // Only purchases that are complete and not yet acknowledged are collected; pending
                // or already acknowledged ones are skipped.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    purchasesToAcknowledge.add(purchase);
                }
            }

            for (Purchase purchase : purchasesToAcknowledge) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The shared billing client is looked up for each purchase; when it is null, that
                // acknowledgement is skipped.
                BillingHelper client = Companion.getBillingClient();
                if (client != null) {
                    client.acknowledgePurchase(acknowledgePurchaseParams);
                }
            }
        }
    }
}
