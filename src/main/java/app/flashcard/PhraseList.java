package app.flashcard;

import android.content.Context;
import android.content.res.Resources;

import com.rendavan.android.phrasebook.ax.bc.R;

/**
 * The phrases' categories, as the resources give them.
 */
public final class PhraseList {
    private PhraseList() {
    }

    /**
     * The name of the category that the phrase at this index belongs to.
     */
    public static String getCategoryName(Context context, int phrase) {
        Resources resources = context.getResources();
        return resources.getStringArray(R.array.categories)[resources.getIntArray(R.array.phrase_categories)[phrase]];
    }
}
