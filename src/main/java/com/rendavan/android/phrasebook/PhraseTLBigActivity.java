package com.rendavan.android.phrasebook;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendavan.android.phrasebook.ax.bc.R;

/**
 * Full-screen view showing one target-language phrase in large text.
 */
public class PhraseTLBigActivity extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Full screen is set before setContentView so the window takes the flag from the start.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.phrasebig);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        TextView text = (TextView) findViewById(R.id.PhraseBig);
        text.setTextSize(50);
        // The extra "text-targlang" is required; missing extras throw a NullPointerException here.
        text.setText(getIntent().getExtras().getString("text-targlang"));
    }

}
