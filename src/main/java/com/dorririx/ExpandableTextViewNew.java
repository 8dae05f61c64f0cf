/*
 * Keeps the caller's full text and shows either it or a shortened copy. Every change of text, trim
 * length or expand setting ends in render(), which builds the shown text from originalText and the
 * trim flag. A tap flips that flag, and new text always starts trimmed again.
 */
package com.dorririx;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows only the first {@link #getTrimLength()} characters of a long text,
 * followed by an ellipsis. A tap shows the whole text and another tap trims it again, unless
 * expanding is switched off ({@link #setAllowExpend(boolean)}) or the caller sets its own click
 * listener.
 */
public class ExpandableTextViewNew extends AppCompatTextView {

    private static final String ELLIPSIS = " …";
    private static final int DEFAULT_TRIM_LENGTH = 300;

    /**
     * Has no initializer, so the text stored while the superclass constructor runs survives into
     * the constructor body and is trimmed by its final render().
     */
    private CharSequence originalText;
    private BufferType bufferType = BufferType.NORMAL;
    private boolean trim = true;
    private boolean allowExpend = true;
    private int trimLength;
    private boolean ready;

    public ExpandableTextViewNew(Context context) {
        this(context, null);
    }

    public ExpandableTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        trimLength = DEFAULT_TRIM_LENGTH;
        ready = true;
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowExpend) return;
                trim = !trim;
                render();
            }
        });
        render();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The TextView constructor calls this before our fields are set up.
        originalText = text;
        bufferType = type;
        if (!ready) {
            super.setText(text, type);
            return;
        }
        trim = true;
        render();
    }

    private void render() {
        // Goes through super.setText so the override above does not reset trim to true or loop
        // back into render().
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        if (originalText == null) return null;
        // Example: with the default 300 and a 450-character text, the result is the first 300
        // characters plus the two-character ellipsis; a trim length of zero or less shows the
        // whole text.
        if (trim && trimLength > 0 && originalText.length() > trimLength) {
            return new SpannableStringBuilder(originalText, 0, trimLength).append(ELLIPSIS);
        }
        return originalText;
    }

    /** The text as given, not trimmed. */
    public CharSequence getOriginalText() {
        return originalText;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        render();
    }

    public int getTrimLength() {
        return trimLength;
    }

    public void setAllowExpend(boolean allowExpend) {
        this.allowExpend = allowExpend;
        if (!allowExpend && !trim) {
            trim = true;
            render();
        }
    }

    public boolean isAllowExpend() {
        return allowExpend;
    }

    /** True while the text is shown trimmed. */
    public boolean isTrimmed() {
        // Repeats the condition in getDisplayableText, so the two must change together.
        return trim && originalText != null && trimLength > 0 && originalText.length() > trimLength;
    }
}
