package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.rendavan.android.phrasebook.ax.bc.R;

/**
 * Frame-style view that draws an optional foreground drawable over its children, placed by gravity
 * inside either the full bounds or the padded area.
 */
public class ForegroundLinearLayout extends LinearLayoutCompat {
    // Foreground drawable drawn over the content.
    private Drawable foreground;
    // Set when the foreground bounds have to be recomputed on the next draw.
    boolean foregroundBoundsChanged = false;
    // Gravity of the foreground drawable.
    private int foregroundGravity = Gravity.FILL;
    // Whether the foreground also covers the padding area.
    protected boolean foregroundInsidePadding = true;
    /**
     * Scratch rects reused on every bounds recompute so draw() does not allocate; selfBounds is
     * the container area and overlayBounds is the gravity-placed result.
     */
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();

    public ForegroundLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads gravity, drawable and fill-padding flag; the defaults stay in effect when an
        // attribute is absent.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);
        this.foregroundGravity = attributes.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.foregroundGravity);
        Drawable drawable = attributes.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (drawable != null) {
            // Goes through setForeground so the callback, state and will-not-draw flag are set up
            // the same way as for a runtime call.
            setForeground(drawable);
        }
        this.foregroundInsidePadding = attributes.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        // The TypedArray must be recycled once all values are read; no reads may follow this line.
        attributes.recycle();
    }

    /**
     * Children are drawn first so the foreground ends up on top of them.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Drawable drawable = this.foreground;
        if (drawable != null) {
            // Bounds are only recomputed after a size change, a layout change or a new gravity
            // request; otherwise the last bounds are reused.
            if (this.foregroundBoundsChanged) {
                this.foregroundBoundsChanged = false;
                // Width and height are taken from the view's own edges, so the rect is in local
                // coordinates starting at 0,0.
                int width = getRight() - getLeft();
                int height = getBottom() - getTop();
                if (this.foregroundInsidePadding) {
                    selfBounds.set(0, 0, width, height);
                } else {
                    // Example: a 100x80 view with 10px padding on each side gives a container of
                    // (10,10)-(90,70).
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
                }
                // Places a rect of the drawable's intrinsic size in the container by gravity; with
                // fill gravity it takes the whole container.
                Gravity.apply(this.foregroundGravity, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), selfBounds, overlayBounds);
                drawable.setBounds(overlayBounds);
            }
            drawable.draw(canvas);
        }
    }

    /**
     * Hotspots only exist from API 21, so this is only reached on those versions.
     */
    @TargetApi(21)
    public void drawableHotspotChanged(float hotspotX, float hotspotY) {
        super.drawableHotspotChanged(hotspotX, hotspotY);
        Drawable drawable = this.foreground;
        if (drawable != null) {
            drawable.setHotspot(hotspotX, hotspotY);
        }
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = this.foreground;
        if (drawable != null && drawable.isStateful()) {
            // Keeps the foreground's pressed/focused look in sync with the view's state.
            this.foreground.setState(getDrawableState());
        }
    }

    public Drawable getForeground() {
        return this.foreground;
    }

    public int getForegroundGravity() {
        return this.foregroundGravity;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.foreground;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR keeps a pending recompute request set; an unchanged layout never clears it.
        this.foregroundBoundsChanged = changed | this.foregroundBoundsChanged;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change always makes the cached foreground bounds stale.
        this.foregroundBoundsChanged = true;
    }

    public void setForeground(Drawable drawable) {
        Drawable previous = this.foreground;
        // Setting the same drawable again is a no-op, so it is not re-registered or re-laid out.
        if (previous != drawable) {
            if (previous != null) {
                // The old drawable is detached before replacement so it can no longer invalidate
                // or schedule on this view.
                previous.setCallback(null);
                unscheduleDrawable(this.foreground);
            }
            this.foreground = drawable;
            if (drawable != null) {
                // The view must draw for the foreground to appear; with no foreground, drawing is
                // skipped again.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (this.foregroundGravity == Gravity.FILL) {
                    drawable.getPadding(new Rect());
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    public void setForegroundGravity(int foregroundGravity) {
        if (this.foregroundGravity != foregroundGravity) {
            // With no horizontal bits, start gravity is added; with no vertical
            // bits, top gravity is added.
            if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & foregroundGravity) == 0) {
                foregroundGravity |= Gravity.START;
            }
            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }
            this.foregroundGravity = foregroundGravity;
            if (foregroundGravity == Gravity.FILL && this.foreground != null) {
                Rect padding = new Rect();
                this.foreground.getPadding(padding);
            }
            // The bounds are marked stale so the next draw places the foreground by the new
            // gravity, even when the layout that follows leaves the size unchanged.
            this.foregroundBoundsChanged = true;
            requestLayout();
        }
    }

    protected boolean verifyDrawable(Drawable who) {
        // Lets the foreground animate and invalidate through this view in addition to the
        // drawables the parent accepts.
        return super.verifyDrawable(who) || who == this.foreground;
    }
}
