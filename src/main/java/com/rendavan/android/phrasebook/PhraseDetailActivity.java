package com.rendavan.android.phrasebook;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.rendavan.android.phrasebook.ax.bc.R;

/**
 * An activity representing a single phrase detail screen. This
 * activity is only used on narrow width devices. On tablet-size devices,
 * item details are presented side-by-side with a list of items
 * in a {@link PhraseListActivity}.
 */
public class PhraseDetailActivity extends PhraseAdActivity  {
    /**
     * Detail screen used when the list activity is in single-pane mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_phrase_detail);

        // Volume keys adjust media volume so phrase audio can be turned up or down here.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Only add the fragment on first creation; after recreation it is restored.
        if (savedInstanceState == null) {
            // Create the details fragment and add it to the activity
            // Using a fragment transaction.
            Bundle arguments = new Bundle();
            // All four phrase values are copied from the intent extras into fragment arguments
            // under the same keys; a missing extra becomes a null argument.
            PhraseDetailFragment.Companion companion = PhraseDetailFragment.Companion;
            arguments.putString(companion.getArgEnglishKey(),
                    getIntent().getStringExtra(companion.getArgEnglishKey()));
            arguments.putString(companion.getArgTranslitKey(),
                    getIntent().getStringExtra(companion.getArgTranslitKey()));
            arguments.putString(companion.getArgTargetLanguageKey(),
                    getIntent().getStringExtra(companion.getArgTargetLanguageKey()));
            arguments.putString(companion.getArgAudioKey(),
                    getIntent().getStringExtra(companion.getArgAudioKey()));

            Fragment fragment = new PhraseDetailFragment();
            fragment.setArguments(arguments);
            // The fragment goes into the detail container; on recreation the fragment manager
            // restores it instead.
            getSupportFragmentManager().beginTransaction().add(R.id.phrase_detail_container, fragment)
                    .commit();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button behaves like the Back button here.
                onBackPressed();
                // Returning true consumes the Up press so the superclass does not handle it too.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
