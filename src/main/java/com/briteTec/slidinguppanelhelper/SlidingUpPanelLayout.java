/*
 * A two-child layout whose second child moves vertically between a collapsed top (the bottom edge
 * minus panelHeight) and an expanded top (the top padding). slideOffset is the single source of
 * the panel's position: onLayout and setPanelState place the panel through
 * computeTop(slideOffset), and the ViewDragHelper callback writes the offset back from the panel's
 * top during drags and settles. setStateAndNotify is the only place that fires the listener's
 * state callbacks, and it fires only on a real change. Touch goes to the drag helper only while
 * touch is enabled and the panel is not hidden, and computeScroll drives the settle animation.
 */
package com.briteTec.slidinguppanelhelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A layout with two children: the main content (first child) and a panel (second child) that
 * slides up from the bottom. Collapsed, only the panel's top {@code panelHeight} pixels show
 * (the mini player); expanded, the panel covers the layout; hidden, it is out of sight. The panel
 * can be dragged when touch is enabled; state changes are reported to a PanelSlideListener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * This is the collapsed height in dp, used unless the XML gives android:minHeight.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private int panelHeight;
    private PanelState slideState = PanelState.COLLAPSED;
    private boolean touchEnabled = true;
    private PanelSlideListener panelSlideListener;
    /** 0 = collapsed, 1 = expanded, below 0 = hiding. */
    private float slideOffset = 0f;
    private final ViewDragHelper dragHelper;
    private boolean firstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest pixel; at density 1.5 this gives 68 × 1.5
        // + 0.5 = 102.5, which is 102 px.
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
        if (attrs != null) {
            // Index 0 of this TypedArray is android:minHeight, the only attribute requested; when
            // it is absent, the dp default stays.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.minHeight});
            try {
                panelHeight = a.getDimensionPixelSize(0, panelHeight);
            } finally {
                a.recycle();
            }
        }
        // A sensitivity of 0.5 doubles the helper's touch slop, so a finger must move further
        // before the panel is captured.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
    }

    // ---- public API ----

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        // Skips the relayout when the height is unchanged.
        if (height == panelHeight) return;
        panelHeight = height;
        requestLayout();
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public PanelState getPanelState() {
        return slideState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING only comes from the drag callback, so requests for it, and for null, are
        // ignored.
        if (state == null || state == PanelState.DRAGGING) return;
        // A running settle would keep moving the panel and overwrite slideOffset through
        // onViewPositionChanged, so it is stopped first.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) dragHelper.abort();
        switch (state) {
            case EXPANDED:
            // ANCHORED has no position of its own; it is placed exactly like EXPANDED.
            case ANCHORED:
                slideOffset = 1f;
                break;
            case COLLAPSED:
                slideOffset = 0f;
                break;
            case HIDDEN:
                // Any negative offset makes computeTop put the panel at the bottom edge; with a
                // zero panel height, the collapsed position is already that edge.
                slideOffset = panelHeight > 0 ? -1f : 0f;
                break;
            default:
                break;
        }
        View panel = getPanel();
        if (panel != null) {
            // INVISIBLE, unlike GONE, keeps the panel in onMeasure and onLayout, so its position
            // stays tracked while hidden.
            panel.setVisibility(state == PanelState.HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
        // Before the first layout the measured height is unknown, so only slideOffset is stored
        // and onLayout places the panel from it.
        if (!firstLayout && panel != null) {
            int top = computeTop(slideOffset);
            // Moves the panel now rather than waiting for layout. requestLayout then remeasures
            // the content, whose height depends on whether the state is HIDDEN; slideState is set
            // below, before that layout runs.
            panel.offsetTopAndBottom(top - panel.getTop());
            requestLayout();
        }
        setStateAndNotify(state);
    }

    // ---- internals ----

    private View getPanel() {
        // Returns null when there is no second child, and every caller skips panel work then.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int collapsedTop() {
        // With a height of 1000, no bottom padding and a panelHeight of 187, this is 813.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight;
    }

    private int expandedTop() {
        return getPaddingTop();
    }

    private int computeTop(float offset) {
        // A negative offset means hidden: the panel's top sits at the inner bottom edge, so the
        // panel is out of sight.
        if (offset < 0) return getMeasuredHeight() - getPaddingBottom();
        int range = collapsedTop() - expandedTop();
        // With collapsedTop 813, expandedTop 0 and an offset of 0.5, the result is 813 − 406.5 =
        // 406.5, which truncates to 406.
        return (int) (collapsedTop() - offset * range);
    }

    private float offsetForTop(int top) {
        int range = collapsedTop() - expandedTop();
        // A zero or negative range, when the panel is as tall as the space, reports collapsed and
        // avoids dividing by zero.
        if (range <= 0) return 0f;
        // This is the inverse of computeTop: a top of 406 with a range of 813 gives 407 / 813 ≈
        // 0.5006.
        return (float) (collapsedTop() - top) / range;
    }

    private void setStateAndNotify(PanelState state) {
        PanelState old = slideState;
        slideState = state;
        // The state is recorded even without a listener. Callbacks fire only on a change, so
        // repeating setPanelState does not notify again, and DRAGGING has no callback.
        if (old == state || panelSlideListener == null) return;
        View panel = getPanel();
        switch (state) {
            case EXPANDED:
                panelSlideListener.onPanelExpanded(panel);
                break;
            case COLLAPSED:
                panelSlideListener.onPanelCollapsed(panel);
                break;
            case ANCHORED:
                panelSlideListener.onPanelAnchored(panel);
                break;
            case HIDDEN:
                panelSlideListener.onPanelHidden(panel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms firstLayout so that a setPanelState before the next layout only stores the
        // offset instead of moving the panel.
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the spec sizes whatever their mode, so the parent must give a bounded size.
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int h = innerHeight;
            // The content, child 0, is shortened by panelHeight so it ends where the collapsed
            // panel starts; when hidden it fills the space. The panel always gets the full inner
            // height.
            if (i == 0 && slideState != PanelState.HIDDEN) h = innerHeight - panelHeight;
            // Math.max keeps padding or a panelHeight larger than the view from producing a
            // negative size.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(innerWidth, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Placing child 1 from slideOffset means a relayout keeps the panel where the last
            // drag or setPanelState left it; other children sit at the top padding.
            int top = i == 1 ? computeTop(slideOffset) : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // From here on, setPanelState moves the panel directly.
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // cancel drops any half-tracked gesture, so re-enabling touch does not resume it.
        if (!touchEnabled || slideState == PanelState.HIDDEN) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || slideState == PanelState.HIDDEN) return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        // Consuming every event keeps the drag helper fed the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle by one frame, and frames keep being requested until the
        // helper reports that it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be captured; the content never moves.
            return child == getPanel();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Drags are clamped between expanded and collapsed, so touch can never hide the panel;
            // only setPanelState can.
            return Math.max(expandedTop(), Math.min(collapsedTop(), top));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets the helper treat the panel as vertically draggable.
            return collapsedTop() - expandedTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeping slideOffset in step means a relayout during the drag does not snap the panel
            // back.
            slideOffset = offsetForTop(top);
            if (panelSlideListener != null) panelSlideListener.onPanelSlide(changedView, slideOffset);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // DRAGGING is set directly, without a listener callback.
                slideState = PanelState.DRAGGING;
            } else if (state == ViewDragHelper.STATE_IDLE) {
                View panel = getPanel();
                if (panel == null) return;
                slideOffset = offsetForTop(panel.getTop());
                // Forcing the old state to DRAGGING guarantees that setStateAndNotify sees a
                // change and notifies, even when the panel settles back where it started.
                slideState = PanelState.DRAGGING;
                // Touch only ever ends in EXPANDED or COLLAPSED. The offset reaches 1 only when
                // the panel's top is exactly at expandedTop.
                setStateAndNotify(slideOffset >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float offset = offsetForTop(releasedChild.getTop());
            // An upward fling (negative y velocity) expands and a downward fling collapses. With
            // no velocity the panel goes to the nearer end: an offset of 0.6 expands, and 0.5
            // collapses.
            boolean expand = yvel < 0 || (yvel == 0 && offset > 0.5f);
            int target = expand ? expandedTop() : collapsedTop();
            // The settle is animated through computeScroll; invalidate starts the frames.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
            invalidate();
        }
    }
}
