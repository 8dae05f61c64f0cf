/*
 * Dims its area like CircleOverlayView but cuts a rectangle instead of a circle; setx, sety and
 * seth each store a value and redraw.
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

/** A dimmed help overlay with a clear full-width band (top at y, height h) over the part being explained. */
public class RectangleOverlayView extends LinearLayout {
    private int x;
    private int y;
    private float h;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectangleOverlayView(Context context) {
        this(context, null);
    }

    public RectangleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The software layer lets the CLEAR paint erase this view's own pixels, leaving the
        // cut-out transparent.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setx(int x) { this.x = x; invalidate(); }
    public void sety(int y) { this.y = y; invalidate(); }
    public void seth(float h) { this.h = h; invalidate(); }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(190, 0, 0, 0));
        // The right edge is getWidth() − x, so x insets both sides equally: width 1080, x 40, y
        // 300 and h 120 clear 40–1040 across and 300–420 down. h 0 draws no cut-out.
        if (h > 0) canvas.drawRect(x, y, getWidth() - x, y + h, clear);
        super.dispatchDraw(canvas);
    }
}
