package com.rendavan.android.phrasebook;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flashcard.AboutViewIds;

import com.rendavan.android.phrasebook.ax.bc.R;

import util.Checks;

import java.util.HashMap;

/**
 * About screen showing the app name and version, plus ad-related options when they apply.
 */
public final class AboutActivity extends PhraseAdActivity {

    /**
     * Lazily created; maps view ids to views already looked up, including null results.
     */
    private HashMap viewCache;

    public View findCachedViewById(int i) {
        if (viewCache == null) viewCache = new HashMap();

        View view = (View) viewCache.get(i);

        // A stored null is looked up again, so a missing view is retried on each call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        TextView appNameTextView = (TextView) findCachedViewById(AboutViewIds.appNameTextView);
        Checks.checkNotNullValue(appNameTextView, "appNameTextView");
        // Example: an app name "Thai" is shown as "Thai Phrases".
        appNameTextView.setText(getString(R.string.app_name) + " Phrases");
        TextView versionTextView = (TextView) findCachedViewById(AboutViewIds.versionTextView);
        Checks.checkNotNullValue(versionTextView, "versionTextView");
        versionTextView.setText("1.16.0");

    }

    @Override
    public void onResume() {
        super.onResume();

        BaseAdActivity.Companion companion = BaseAdActivity.Companion;
        // Both flags must match exactly; an unknown (null) value for either keeps the remove-ads
        // row hidden.
        if (Checks.areEqual(companion.getAdsDisabled(), Boolean.FALSE) && Checks.areEqual(companion.getBillingAvailable(), Boolean.TRUE)) {
            LinearLayout remove = (LinearLayout) findCachedViewById(AboutViewIds.remove_ads);
            Checks.checkNotNullValue(remove, "remove_ads");
            remove.setVisibility(View.VISIBLE);
            // The ad settings row is only offered inside the remove-ads case and only when a
            // consent form exists.
            if (isConsentFormAvailable()) {
                LinearLayout adSettingsView = (LinearLayout) findCachedViewById(AboutViewIds.adSettingsView);
                Checks.checkNotNullValue(adSettingsView, "adSettingsView");
                adSettingsView.setVisibility(View.VISIBLE);
            }
        }

    }
}
