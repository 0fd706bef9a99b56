/*
 * Checks that a ForegroundLinearLayout built from attributes places its foreground by gravity
 * inside the padded area when foregroundInsidePadding is false. Also checks that
 * setForegroundGravity adds a default for whichever axis the new gravity leaves out.
 */
package com.google.android.material.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.rendavan.android.phrasebook.ax.bc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForegroundLayoutTest {

    @Test
    public void foregroundIsDrawnWhereGravityPutsItInsideThePadding() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "@android:drawable/star_big_on")
                .addAttribute(android.R.attr.foregroundGravity, "bottom|right")
                .addAttribute(R.attr.foregroundInsidePadding, "false")
                .build();
        ForegroundLinearLayout layout = new ForegroundLinearLayout(RuntimeEnvironment.getApplication(), attrs);
        // A 300x200 layout with padding 10, 20, 30, 40 gives a container of (10,20)-(270,160).
        // Bottom-right gravity puts the intrinsic-size rect in that container's corner, ending at
        // 270,160.
        layout.setPadding(10, 20, 30, 40);
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 200);
        // Foreground bounds are only computed during draw, so draw must run before they are read.
        layout.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));

        Drawable foreground = layout.getForeground();
        int width = foreground.getIntrinsicWidth();
        int height = foreground.getIntrinsicHeight();
        assertEquals(new Rect(270 - width, 160 - height, 270, 160), foreground.getBounds());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, layout.getForegroundGravity());

        // RIGHT has no vertical bits, so TOP is added. BOTTOM has no horizontal bits, so START is
        // added.
        layout.setForegroundGravity(Gravity.RIGHT);
        assertEquals(Gravity.RIGHT | Gravity.TOP, layout.getForegroundGravity());
        layout.setForegroundGravity(Gravity.BOTTOM);
        assertEquals(Gravity.BOTTOM | Gravity.START, layout.getForegroundGravity());
    }
}
