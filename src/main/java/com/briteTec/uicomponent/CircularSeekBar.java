/*
 * A read-only ring indicator with no touch handling. setProgress and setMax keep progress within
 * 0..max and trigger a redraw. onDraw recomputes the oval from the current size and padding on
 * every frame, then draws the faint full ring and the progress arc over it with the same stroke
 * width.
 */
package com.briteTec.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring (0..max, default 100) used to show a track's download progress: a faint
 * full circle with the done part drawn as an arc from the top, clockwise.
 */
public class CircularSeekBar extends View {

    private int progress = 0;
    private int max = 100;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 3 dp converted to pixels and shared by both paints, so the two rings line
        // up.
        float stroke = 3f * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33888888"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF1E88E5"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // With a max of 100, an input of 150 becomes 100 and −5 becomes 0; the view redraws only
        // when the value actually changes.
        int p = Math.max(0, Math.min(max, progress));
        if (p != this.progress) {
            this.progress = p;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // max never drops below 1, so the division in onDraw cannot be by zero. A progress above
        // the new max is lowered to it.
        this.max = max > 0 ? max : 1;
        if (progress > this.max) progress = this.max;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the stroke stays inside the padded bounds instead
        // of being clipped at the edges.
        float half = progressPaint.getStrokeWidth() / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0f, 360f, false, trackPaint);
        // −90° is 12 o'clock. A progress of 25 out of 100 sweeps 90°, a quarter ring, clockwise;
        // the product is computed as a float.
        canvas.drawArc(oval, -90f, 360f * progress / max, false, progressPaint);
    }
}
