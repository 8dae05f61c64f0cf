// Stand-in for Android-SpinKit's loading view (com.github.ybq:Android-SpinKit, not served by any
// registry): a ProgressBar whose indeterminate drawable is a row of three dots that grow and shrink
// in turn, in the colour given by app:SpinKit_Color (white by default).
package com.github.ybq.android.spinkit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    private int color;
    private final BounceDrawable drawable = new BounceDrawable();

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only SpinKit_Color is read here. The SpinKit_Style attribute, which the library uses to
        // choose among its animations, is ignored, so every view draws the same three bouncing
        // dots.
        TypedArray a = context.obtainStyledAttributes(attrs, com.fennodor.app.R.styleable.SpinKitView, defStyleAttr, 0);
        color = a.getColor(com.fennodor.app.R.styleable.SpinKitView_SpinKit_Color, Color.WHITE);
        a.recycle();
        setIndeterminate(true);
        drawable.setColor(color);
        setIndeterminateDrawable(drawable);
    }

    public void setColor(int color) {
        this.color = color;
        drawable.setColor(color);
    }

    public int getColor() {
        return color;
    }

    /** Three dots scaling up and down one after another; runs while the bar is shown. */
    static final class BounceDrawable extends Drawable implements Animatable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        private float phase;

        BounceDrawable() {
            animator.setDuration(1400);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidateSelf();
            });
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            if (b.isEmpty()) {
                return;
            }
            float cell = b.width() / 3f;
            float maxRadius = Math.min(cell, b.height()) / 2f;
            for (int i = 0; i < 3; i++) {
                // each dot lags the previous by a sixth of the cycle
                float p = (phase + 1f - i / 6f) % 1f;
                float scale = p < 0.5f ? p * 2f : (1f - p) * 2f;
                canvas.drawCircle(b.left + cell * i + cell / 2f, b.exactCenterY(), maxRadius * scale, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void start() {
            if (!animator.isStarted()) {
                animator.start();
            }
        }

        @Override
        public void stop() {
            animator.cancel();
        }

        @Override
        public boolean isRunning() {
            return animator.isRunning();
        }
    }
}
