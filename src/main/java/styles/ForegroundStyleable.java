package styles;

import com.rendavan.android.phrasebook.ax.bc.R;

/**
 * The foreground attributes of the foreground layout, as declared in res/values/attrs.xml.
 */
public final class ForegroundStyleable {
    public static final int[] attrs = R.styleable.ForegroundLinearLayout;
    public static final int foreground = R.styleable.ForegroundLinearLayout_android_foreground;
    public static final int gravity = R.styleable.ForegroundLinearLayout_android_foregroundGravity;
    public static final int fillsPadding = R.styleable.ForegroundLinearLayout_foregroundInsidePadding;

    private ForegroundStyleable() {
    }
}
