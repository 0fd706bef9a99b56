/*
 * Stand-in for the open-source licences screen of Play services, which cannot be had here: a plain
 * activity that says what it would list.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public final class OssLicensesMenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Open source licences");
        setContentView(text);
    }
}
