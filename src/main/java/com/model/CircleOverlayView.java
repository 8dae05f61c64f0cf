/*
 * Covers its area with translucent black and cuts a transparent circular hole in it. Each setter
 * stores one value and calls invalidate, so the hole moves on the next frame.
 */
package com.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A dimmed help overlay with a clear circle (centre x, y and radius) over the part being explained. */
public class CircleOverlayView extends LinearLayout {
    private float x;
    private float y;
    private float radius;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleOverlayView(Context context) {
        this(context, null);
    }

    public CircleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Draws into this view's own offscreen layer, so the CLEAR paint erases only that layer
        // and leaves a see-through circle.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setx(float x) { this.x = x; invalidate(); }
    public void sety(float y) { this.y = y; invalidate(); }
    public void set_Radius(float r) { this.radius = r; invalidate(); }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(190, 0, 0, 0));
        // At radius 0, the default, the whole area stays dimmed; children are drawn afterwards, on
        // top of the dim.
        if (radius > 0) canvas.drawCircle(x, y, radius, clear);
        super.dispatchDraw(canvas);
    }
}
