package app.flashcard;

import com.rendavan.android.phrasebook.ax.bc.R;

/**
 * Ids of the views that the about screen and the phrase detail look up.
 */
public final class AboutViewIds {
    public static final int appNameTextView = R.id.appNameTextView;
    public static final int versionTextView = R.id.versionTextView;
    public static final int remove_ads = R.id.remove_ads;
    public static final int adSettingsView = R.id.adSettingsView;
    public static final int adView = R.id.adView;

    private AboutViewIds() {
    }
}
