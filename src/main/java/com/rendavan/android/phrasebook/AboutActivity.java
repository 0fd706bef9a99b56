package com.rendavan.android.phrasebook;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendavan.android.phrasebook.ax.bc.R;

import kotlin.jvm.internal.Intrinsics;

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
        TextView appNameTextView = (TextView) findCachedViewById(R.id.appNameTextView);
        Intrinsics.checkNotNullExpressionValue(appNameTextView, "appNameTextView");
        // Example: an app name "Thai" is shown as "Thai Phrases".
        appNameTextView.setText(getString(R.string.app_name) + " Phrases");
        TextView versionTextView = (TextView) findCachedViewById(R.id.versionTextView);
        Intrinsics.checkNotNullExpressionValue(versionTextView, "versionTextView");
        versionTextView.setText("1.16.0");

    }

    @Override
    public void onResume() {
        super.onResume();

        BaseAdActivity.Companion companion = BaseAdActivity.Companion;
        // Both flags must match exactly; an unknown (null) value for either keeps the remove-ads
        // row hidden.
        if (Intrinsics.areEqual(companion.getAdsDisabled(), Boolean.FALSE) && Intrinsics.areEqual(companion.getBillingAvailable(), Boolean.TRUE)) {
            LinearLayout remove = (LinearLayout) findCachedViewById(R.id.remove_ads);
            Intrinsics.checkNotNullExpressionValue(remove, "remove_ads");
            remove.setVisibility(View.VISIBLE);
            // The ad settings row is only offered inside the remove-ads case and only when a
            // consent form exists.
            if (isConsentFormAvailable()) {
                LinearLayout adSettingsView = (LinearLayout) findCachedViewById(R.id.adSettingsView);
                Intrinsics.checkNotNullExpressionValue(adSettingsView, "adSettingsView");
                adSettingsView.setVisibility(View.VISIBLE);
            }
        }

    }
}
