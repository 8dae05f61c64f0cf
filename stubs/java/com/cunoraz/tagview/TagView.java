// Stand-in for the TagView library's view (com.github.cunoraz:tagview, not served by any registry):
// holds a list of tags and shows each as a rounded label, wrapping onto new rows (right to left
// when the layout direction is RTL). A tap on a label reports the tag and its position.
package com.cunoraz.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    private final List<Tag> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private int lineMargin;
    private int tagMargin;
    private int textPaddingH;
    private int textPaddingV;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineMargin = dp(5);
        tagMargin = dp(5);
        textPaddingH = dp(10);
        textPaddingV = dp(4);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        rebuild();
    }

    public void addTags(List<Tag> list) {
        if (list == null) {
            return;
        }
        tags.addAll(list);
        rebuild();
    }

    public void addTags(String[] texts) {
        if (texts == null) {
            return;
        }
        for (String t : texts) {
            tags.add(new Tag(t));
        }
        rebuild();
    }

    public void remove(int position) {
        if (position >= 0 && position < tags.size()) {
            tags.remove(position);
            rebuild();
        }
    }

    public void removeAll() {
        tags.clear();
        rebuild();
    }

    public List<Tag> getTags() {
        return Collections.unmodifiableList(tags);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setLineMargin(float dpValue) {
        lineMargin = dp(dpValue);
        requestLayout();
    }

    public void setTagMargin(float dpValue) {
        tagMargin = dp(dpValue);
        requestLayout();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(createTagView(tags.get(i), i));
        }
        requestLayout();
        invalidate();
    }

    /**
     * tag.isDeletable and tag.id are ignored here: no delete mark is drawn, unlike the library,
     * which adds one to deletable tags.
     */
    private View createTagView(final Tag tag, final int position) {
        TextView label = new TextView(getContext());
        label.setText(tag.text);
        label.setTextColor(tag.tagTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(tag, tag.layoutColorPress));
        background.addState(new int[]{}, shape(tag, tag.layoutColor));
        label.setBackground(background);
        label.setOnClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick(tag, position);
            }
        });
        return label;
    }

    private GradientDrawable shape(Tag tag, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(tag.radius);
        if (tag.layoutBorderSize > 0) {
            d.setStroke(dp(tag.layoutBorderSize), tag.layoutBorderColor);
        }
        return d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), maxWidth == Integer.MAX_VALUE
                            ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + tagMargin + w > maxWidth) {
                totalHeight += lineHeight + lineMargin;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? tagMargin : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + tagMargin + w > innerWidth) {
                y += lineHeight + lineMargin;
                x = 0;
                lineHeight = 0;
            }
            int start = x + (x > 0 ? tagMargin : 0);
            int left = rtl ? getPaddingLeft() + innerWidth - start - w : getPaddingLeft() + start;
            child.layout(left, y, left + w, y + h);
            x = start + w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
