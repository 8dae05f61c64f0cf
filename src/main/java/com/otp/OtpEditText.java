/*
 * Works as a numeric EditText whose onDraw never calls super, so the text shows only as digits
 * drawn inside boxes. The constructor fixes the code length once, and that length drives the input
 * filters, the completion check and the box count.
 */
package com.otp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * One-time-code input: takes digits only, up to a fixed length (android:maxLength, 5 when not
 * given), draws one box per digit with the typed digit in it, and tells the OnCompleteListener
 * with the whole code once the last digit is in (typed, pasted or set by code, e.g. from an SMS).
 */
public class OtpEditText extends AppCompatEditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_LENGTH = 5;

    private int length = DEFAULT_LENGTH;
    private OnCompleteListener onCompleteListener;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public OtpEditText(Context context) {
        this(context, null);
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OtpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Reads android:maxLength from the XML attributes directly, clamped to at least 1 so
            // the box maths in onDraw never divides by zero.
            length = Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_LENGTH));
        }
        // Replaces any filter installed from android:maxLength. The digit filter runs first, so
        // LengthFilter counts the converted digits.
        setFilters(new InputFilter[]{digitsOnly(), new InputFilter.LengthFilter(length)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setGravity(Gravity.CENTER);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(dp(1.5f));
        digitPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change that ends at exactly length characters fires, whether the code was
                // typed, pasted or set by code. Deleting the last digit and retyping it fires
                // again.
                if (s.length() == length && onCompleteListener != null) {
                    onCompleteListener.onComplete(s.toString());
                }
            }
        });
    }

    /** Keeps ASCII and Persian/Arabic digits, as ASCII. */
    private static InputFilter digitsOnly() {
        // Returning null keeps the inserted text as is; returning a string replaces it.
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder out = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Character.digit accepts any Unicode decimal digit, so Persian and Arabic-Indic
                // digits give their values 0–9; other characters give −1.
                int d = Character.digit(c, 10);
                if (d >= 0) {
                    out.append((char) ('0' + d));
                    // Set when the appended ASCII digit differs from the input character, e.g. an
                    // Arabic-Indic five that becomes '5'.
                    changed |= c != out.charAt(out.length() - 1);
                } else {
                    // Any non-digit is dropped, so pasting "12-34" yields "1234".
                    changed = true;
                }
            }
            return changed ? out.toString() : null;
        };
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /** The number of digits a full code has. */
    public int getCodeLength() {
        return length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float gap = dp(8);
        // Boxes are square, sized by the tighter limit. Example: inner width 400 px, height 80,
        // length 5 and a gap of 16 px (8 dp at density 2) give (400 − 64) / 5 = 67.2, which is
        // below 80.
        float size = Math.min(h, (w - gap * (length - 1)) / length);
        // Centres the row. The example fills the width exactly, but with height 40 the boxes are
        // 40 px, the row is 264 px wide, and it starts 68 px in.
        float startX = getPaddingLeft() + (w - (size * length + gap * (length - 1))) / 2f;
        float top = getPaddingTop() + (h - size) / 2f;
        CharSequence text = getText() == null ? "" : getText();
        // The digits reuse the view's text colour, size and typeface, so the usual text attributes
        // style them.
        digitPaint.setColor(getCurrentTextColor());
        digitPaint.setTextSize(getTextSize());
        digitPaint.setTypeface(getTypeface());
        for (int i = 0; i < length; i++) {
            float left = startX + i * (size + gap);
            box.set(left, top, left + size, top + size);
            // the next box to fill is drawn in the accent (highlight) colour
            boxPaint.setColor(i == text.length() && isFocused() ? getHighlightColor() : getCurrentHintTextColor());
            canvas.drawRoundRect(box, dp(4), dp(4), boxPaint);
            if (i < text.length()) {
                // Ascent is negative and descent positive, so this puts the glyphs' middle on the
                // box centre: ascent −30 and descent 8 give a baseline 11 px below centerY.
                float baseline = box.centerY() - (digitPaint.descent() + digitPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), baseline, digitPaint);
            }
        }
    }
}
