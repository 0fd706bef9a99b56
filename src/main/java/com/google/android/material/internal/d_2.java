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

import styles.ForegroundStyleable;

/**
 * Frame-style view that draws an optional foreground drawable over its children, placed by gravity
 * inside either the full bounds or the padded area.
 */
public class d_2 extends LinearLayoutCompat {
    // Foreground drawable drawn over the content.
    private Drawable t_3;
    // Set when the foreground bounds have to be recomputed on the next draw.
    boolean y = false;
    // Gravity of the foreground drawable.
    private int w = 119;
    // Whether the foreground also covers the padding area.
    protected boolean x = true;
    /**
     * Scratch rects reused on every bounds recompute so draw() does not allocate; u is the
     * container area and v is the gravity-placed result.
     */
    private final Rect u = new Rect();
    private final Rect v = new Rect();

    public d_2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public d_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads gravity, drawable and fill-padding flag; the defaults stay in effect when an
        // attribute is absent.
        TypedArray attributes = i_2.h(context, attrs, ForegroundStyleable.attrs, defStyle, 0);
        this.w = attributes.getInt(ForegroundStyleable.gravity, this.w);
        Drawable drawable = attributes.getDrawable(ForegroundStyleable.foreground);
        if (drawable != null) {
            // Goes through setForeground so the callback, state and will-not-draw flag are set up
            // the same way as for a runtime call.
            setForeground(drawable);
        }
        this.x = attributes.getBoolean(ForegroundStyleable.fillsPadding, true);
        // The TypedArray must be recycled once all values are read; no reads may follow this line.
        attributes.recycle();
    }

    /**
     * Children are drawn first so the foreground ends up on top of them.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Drawable drawable = this.t_3;
        if (drawable != null) {
            // Bounds are only recomputed after a size change, a layout change or a new gravity
            // request; otherwise the last bounds are reused.
            if (this.y) {
                this.y = false;
                Rect selfBounds = this.u;
                Rect overlayBounds = this.v;
                // Width and height are taken from the view's own edges, so the rect is in local
                // coordinates starting at 0,0.
                int width = getRight() - getLeft();
                int height = getBottom() - getTop();
                if (this.x) {
                    selfBounds.set(0, 0, width, height);
                } else {
                    // Example: a 100x80 view with 10px padding on each side gives a container of
                    // (10,10)-(90,70).
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
                }
                // Places a rect of the drawable's intrinsic size in the container by gravity; with
                // fill gravity (119) it takes the whole container.
                Gravity.apply(this.w, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), selfBounds, overlayBounds);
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
        Drawable drawable = this.t_3;
        if (drawable != null) {
            drawable.setHotspot(hotspotX, hotspotY);
        }
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = this.t_3;
        if (drawable != null && drawable.isStateful()) {
            // Keeps the foreground's pressed/focused look in sync with the view's state.
            this.t_3.setState(getDrawableState());
        }
    }

    public Drawable getForeground() {
        return this.t_3;
    }

    public int getForegroundGravity() {
        return this.w;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.t_3;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR keeps a pending recompute request set; an unchanged layout never clears it.
        this.y = changed | this.y;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change always makes the cached foreground bounds stale.
        this.y = true;
    }

    public void setForeground(Drawable drawable) {
        Drawable previous = this.t_3;
        // Setting the same drawable again is a no-op, so it is not re-registered or re-laid out.
        if (previous != drawable) {
            if (previous != null) {
                // The old drawable is detached before replacement so it can no longer invalidate
                // or schedule on this view.
                previous.setCallback(null);
                unscheduleDrawable(this.t_3);
            }
            this.t_3 = drawable;
            if (drawable != null) {
                // The view must draw for the foreground to appear; with no foreground, drawing is
                // skipped again.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (this.w == 119) {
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
        if (this.w != foregroundGravity) {
            // With no horizontal bits (mask 8388615), start gravity is added; with no vertical
            // bits (mask 112), top gravity is added.
            if ((8388615 & foregroundGravity) == 0) {
                foregroundGravity |= 8388611;
            }
            if ((foregroundGravity & 112) == 0) {
                foregroundGravity |= 48;
            }
            this.w = foregroundGravity;
            if (foregroundGravity == 119 && this.t_3 != null) {
                Rect padding = new Rect();
                this.t_3.getPadding(padding);
            }
            // The bounds are marked stale so the next draw places the foreground by the new
            // gravity, even when the layout that follows leaves the size unchanged.
            this.y = true;
            requestLayout();
        }
    }

    protected boolean verifyDrawable(Drawable who) {
        // Lets the foreground animate and invalidate through this view in addition to the
        // drawables the parent accepts.
        return super.verifyDrawable(who) || who == this.t_3;
    }
}
