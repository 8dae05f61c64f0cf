/*
 * Draws its own text selection on a TextView. A SelectionInfo holds the highlighted range, and a
 * SelectionController places two CursorHandle popup windows at the ends of that range. While a
 * handle is dragged, getHysteresisOffset turns the finger position back into a text offset.
 * Positions are converted between window, view and layout space, and the scroll of a ScrollView
 * parent is added where there is one. The controller reports where selection controls should
 * appear through OnSelectionChanged, and mTempCoords is a scratch buffer that several methods and
 * CursorHandle.show() overwrite.
 */
package com.quavifen.mobile.example;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennodor.reader.R;

public class SelectableTextView extends TextView {

    /**
     * Scratch buffer for getLocationInWindow results and handle coordinates. It is overwritten by
     * many calls, so any value that must survive has to be copied out first.
     */
    public final int[] mTempCoords = new int[2];

    /**
     * Callback for the host: selectChanged gets a suggested position for selection controls, and
     * closePopup is called on every handle move event.
     */
    public interface OnSelectionChanged {
        void selectChanged(int x, int y);

        void closePopup();
    }

    public OnSelectionChanged onSelectionChanged;

    public SelectionInfo selectionInfo;
    public int defaultSelectionColor;
    public SelectionController selectionController;
    /**
     * Set from the handle drawable's intrinsic height by each CursorHandle constructor. Both
     * handles load the same resource, and initialize() creates them during construction, so this
     * is set before any positioning code runs.
     */
    public int cursorHeight = 0;


    public SelectableTextView(Context context) {
        super(context);
        initialize();
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SelectableTextView(Context context, AttributeSet attributeSet, int attrs) {
        super(context, attributeSet, attrs);
        initialize();
    }

    /**
     * Horizontal scroll of this view plus that of a ScrollView parent, if there is one.
     */
    private int getScrollXInternal() {
        int offsetX = getScrollX();

        if (getParent() instanceof ScrollView) {
            offsetX += ((ScrollView) getParent()).getScrollX();
        }

        return offsetX;
    }

    /**
     * Turns a window y into a layout y. It adds this view's scroll and the parent's scroll, then
     * subtracts the parent's top in the window. Example: own scroll 0, parent scroll 300, parent
     * top at window y 100 gives 200.
     */
    private int getScrollYInternal() {
        int offsetY = getScrollY();

        if (getParent() instanceof ScrollView) {
            offsetY += ((ScrollView) getParent()).getScrollY();
            ((ScrollView) getParent()).getLocationInWindow(mTempCoords);
            offsetY -= mTempCoords[1];
        }

        return offsetY;
    }

    public void clearSelection() {
        selectionInfo.clear();
    }

    /**
     * True when offset is the first character of a line that follows the line holding offset-1,
     * meaning the text wraps or breaks just before it. Offset 0 always yields false, and so does
     * an offset on the same line as its predecessor.
     */
    public final boolean isLineStart(int offset) {
        return offset > 0 && getLayout().getLineForOffset(offset)
                == getLayout().getLineForOffset(offset - 1) + 1;
    }

    /**
     * Maps a handle position (window x and y) to a text offset, with stickiness so that the handle
     * does not flicker between lines. It returns -1 when there is no layout yet. It keeps the
     * current line when the finger is within half a line of it, and near a line break it chooses
     * between the end of one line and the start of the next by which half of the remaining space
     * the finger is in.
     */
    public int getHysteresisOffset(int x, int y, int currOffset) {
        final Layout layout = getLayout();
        if (layout == null) {
            return -1;
        }

        int newOffset = currOffset;

        // Converts the window y into layout space, clamping touches above the top padding to the
        // first row.
        y = Math.max(0, y - getTotalPaddingTop()) + getScrollYInternal();

        int currLine = getLayout().getLineForVertical(y);

        // The current offset sits at the beginning of a wrapped line
        if (isLineStart(newOffset)) {
            // These three values are pixel x positions, not offsets: the character just before the
            // wrap, the right edge of the line under the finger, and half the gap between them.
            final int currLineStartOffset = (int) layout.getPrimaryHorizontal(newOffset - 1);
            final int currLineEndOffset = (int) layout.getLineRight(currLine);
            final int middleOffset = (currLineEndOffset - currLineStartOffset) / 2;

            // Example: the character before the wrap is at x 400 and the line's right edge is at
            // 600, so the gap is 200, middleOffset is 100 and the threshold is 500. A finger at x
            // 550 steps back to the end of the previous line.
            if (x > (currLineEndOffset - middleOffset)) {
                // Jump the hysteresis. Go to the end of line n.
                newOffset--;
            }
        }

        final int lineNum = layout.getLineForOffset(newOffset);
        int lineHeight = layout.getLineTop(lineNum);
        int lineHeightBelow = layout.getLineBottom(lineNum);
        // Half the height of the current line. Example: the line spans y 100 to 140, so the slop
        // is 20. A finger at y 155 on the next line is 15 below, which is under 20, so the handle
        // stays on the current line.
        final int touchSlop = (lineHeightBelow - lineHeight) / 2;
        // A finger less than half a line above or below the current line stays on that line.
        if (
            // Below the current selection
                (currLine == lineNum + 1) && ((y - lineHeightBelow) < touchSlop)
                        ||
                        // Above the current selection
                        (currLine == lineNum - 1) && ((lineHeight - y) < touchSlop)
                ) {
            // Snaps back to the handle's own line, which damps small vertical jitter.
            currLine = lineNum;
        }

        // Offset under x on the chosen line
        newOffset = getOffsetForX(currLine, x);

        // The offset sits just before a line wrap and the finger is in the right half of the
        // remaining line, so go to the next line.
        if (newOffset < (getText().length() - 1) && isLineStart(newOffset + 1)) {
            final int currLineStartOffset = (int) layout.getPrimaryHorizontal(newOffset);
            final int currLineEndOffset = (int) layout.getLineRight(currLine);
            final int middleOffset = (currLineEndOffset - currLineStartOffset) / 2;

            if (x > (currLineEndOffset - middleOffset)) {
                // Jump the hysteresis. Go to the beginning of line n+1
                return ++newOffset;
            }
        }

        return newOffset;
    }

    @Override
    public int getLineHeight() {
        // Measures the ink bounds of the whole text as one run, so the result depends on which
        // glyphs the text contains, not on the layout's line spacing. positionControls uses this
        // value as its unit of height.
        Rect bounds = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bounds);
        return bounds.height();
    }

    /**
     * Expects x and y already in layout space, with no padding or scroll applied.
     */
    public int getOffset(int actualX, int actualY) {
        final Layout layout = getLayout();
        if (layout != null) {
            final int line = layout.getLineForVertical(actualY);
            final int offset = layout.getOffsetForHorizontal(line, actualX);
            return offset;
        } else {
            return -1;
        }
    }

    /**
     * Converts a window-relative point to an offset by the same route as getScrollYInternal. The x
     * is left for getOffsetForX to clamp and scroll.
     */
    public int getOffsetFromRaw(int x, int y) {
        final Layout layout = getLayout();
        if (layout == null) {
            return -1;
        }

        int actualX = x;
        int actualY = Math.max(0, y - getTotalPaddingTop());
        // Clamping happens before scroll is added, so a touch below the view maps to the last
        // visible row rather than past it.
        actualY = Math.min(getHeight() - getTotalPaddingBottom() - 1, actualY);
        actualY += getScrollY();

        if (getParent() instanceof ScrollView) {
            actualY += ((ScrollView) getParent()).getScrollY();
            ((ScrollView) getParent()).getLocationInWindow(mTempCoords);
            actualY -= mTempCoords[1];
        }

        return getOffsetForX(getLayout().getLineForVertical(actualY), actualX);
    }


    /**
     * If the nearest character boundary lies right of x, the result moves one step left, so the
     * returned boundary is at or left of x. Without a layout it falls through to getOffset, which
     * returns -1.
     */
    public int getPreciseOffset(int x, int y) {
        final Layout layout = getLayout();
        if (layout != null) {
            final int line = layout.getLineForVertical(y);
            final int offset = layout.getOffsetForHorizontal(line, x);

            int offsetX = (int) layout.getPrimaryHorizontal(offset);
            if (offsetX > x) {
                return layout.getOffsetToLeftOf(offset);
            }
        }
        return getOffset(x, y);
    }

    /**
     * When start is the last position before a wrap and sits at the line's right edge, the start
     * handle is moved to the beginning of the next line instead of hanging at the end of the
     * previous one.
     */
    public final void getStartCoordinates(int start, int scrollY, int[] topLeft) {
        int offset = start;

        if (offset < getText().length()) {
            final Layout layout = getLayout();
            if (layout != null) {
                if (isLineStart(offset + 1) &&
                        layout.getPrimaryHorizontal(offset) == layout.getLineRight(layout.getLineForOffset(offset))) {
                    offset++;
                }
            }
        }

        fillCoordinates(offset, scrollY, topLeft);
    }

    /**
     * When end begins a line, the handle is anchored at the right edge of the previous line. The
     * selection visually ends there, and placing it at the start of the next line would show an
     * extra row.
     */
    public final void getEndCoordinates(int end, int scrollY, int[] bottomLeft) {
        int offset = end;

        if (offset > 0) {
            final Layout layout = getLayout();
            if (layout != null) {
                if (isLineStart(offset)) {
                    offset--;

                    int line = layout.getLineForOffset(offset);
                    // Adds the same 70-pixel shift as fillCoordinates, so both paths produce
                    // comparable x values.
                    bottomLeft[0] = (int) layout.getLineRight(line) + 70;
                    bottomLeft[1] = layout.getLineBottom(line) - scrollY;
                    return;
                }
            }
        }

        fillCoordinates(offset, scrollY, bottomLeft);
    }

    /**
     * Writes x (the character's horizontal position plus 70) and y (the line bottom minus
     * scrollY). It writes -1 and -1 when there is no layout, and callers pass these on without
     * checking.
     */
    public final void fillCoordinates(int offset, int scrollY, int[] bottomLeft) {
        bottomLeft[0] = -1;
        bottomLeft[1] = -1;

        final Layout layout = getLayout();
        if (layout != null) {
            int line = layout.getLineForOffset(offset);
            bottomLeft[0] = (int) layout.getPrimaryHorizontal(offset) + 70;
            bottomLeft[1] = layout.getLineBottom(line) - scrollY;
        }
    }

    public SelectionInfo getSelection() {
        return selectionInfo;
    }

    /**
     * Overrides TextView so that callers see the custom SelectionInfo range rather than the
     * platform selection.
     */
    @Override
    public int getSelectionEnd() {
        return selectionInfo.getEnd();
    }

    @Override
    public int getSelectionStart() {
        return selectionInfo.getStart();
    }

    public void hideCursor() {
        selectionController.dismissSelection();
    }

    /**
     * Runs from every constructor. The controller is created here, and its handles set
     * cursorHeight. It is registered for touch-mode changes so that leaving touch mode dismisses
     * the selection.
     */
    public final void initialize() {
        selectionInfo = new SelectionInfo();
        selectionController = new SelectionController();

        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.addOnTouchModeChangeListener(selectionController);
        }
    }

    public boolean isSelectionVisible() {
        return selectionController.isSelectionActive();
    }

    // Offset of the character at horizontal position x on the given line
    public final int getOffsetForX(int startOffset, int x) {
        // Clamps x into the content area before adding scroll. Example: with left and right
        // padding of 16 and a width of 300, x 5 becomes 0 and x 400 becomes min(283, 384), which
        // is 283.
        x = Math.max(0, x - getTotalPaddingLeft());

        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);

        x += getScrollX();
        if (getParent() instanceof ScrollView) {
            x += ((ScrollView) getParent()).getScrollX();
        }

        return getLayout().getOffsetForHorizontal(startOffset, x);
    }

    public final void notifySelectionChanged(int baseX, int baseY) {
        if (onSelectionChanged != null) {
            onSelectionChanged.selectChanged(baseX, baseY);
        }
    }

    public void removeSelection() {
        selectionInfo.remove();
    }

    public void setDefaultSelectionColor(int color) {
        this.defaultSelectionColor = color;
    }

    /**
     * A timeout of -1 means the highlight is never removed automatically.
     */
    public void setSelection(int start, int length) {
        setSelection(start, length, -1);
    }

    public void setSelection(int start, int length, int timeout) {
        setSelection(this.defaultSelectionColor, start, length, timeout);
    }


    public void setSelection(int color, int start, int length, int timeout) {
        // end is capped at the text length. Example: with length 10, start 5 and length 5, end
        // becomes 10, so the last character is included.
        int end = start + length;
        if (end >= getText().length()) {
            end = getText().length();
        }

        // A range that runs past the text is rejected outright, and the existing selection stays
        // as it was.
        if (start + length > getText().length()) {
            return;
        }

        // A zero or negative length does nothing.
        if (end > start) {
            selectionInfo = new SelectionInfo(getText(), new BackgroundColorSpan(color), start, end);
            selectionInfo.select();
            // Schedules removal of the new selection only if timeout is zero or more.
            removeSelection(timeout);
        }
    }

    public void showSelectionControls(int start, int end) {
        selectionController.showSelectionHandles(start, end);
    }

    public void showSelectionControlsWord(int start, int end) {
        selectionController.showSelectionWord(start, end);
    }

    public void removeSelection(final int timeout) {
        removeSelection(selectionInfo, timeout);
    }

    /**
     * The runnable captures this particular info object, so a pending removal clears that
     * selection even if a newer one has replaced it.
     */
    public void removeSelection(final SelectionInfo info, final int timeout) {
        if (timeout >= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    info.remove();
                }
            }, timeout);
        }
    }


    /**
     * Handle view drawn inside its own PopupWindow, sized to the drawable's intrinsic width and
     * height. Its touch events drive the controller's drag logic.
     */
    public class CursorHandle extends View {

        public final PopupWindow popupWindow;
        public Drawable handleDrawable;
        public SelectionController controller;
        public int halfWidth;
        public int verticalOffset;

        public int touchOffsetX;
        public int touchOffsetY;
        public int lastRawX;
        public int lastRawY;
        public int width = 0;

        public CursorHandle(SelectionController selectionController) {
            super(SelectableTextView.this.getContext());
            controller = selectionController;
            handleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_highlight_cursor);

            popupWindow = new PopupWindow(this);
            // With clipping disabled, the popup window may extend past the screen edges near a
            // border.
            popupWindow.setClippingEnabled(false);

            cursorHeight = handleDrawable.getIntrinsicHeight();

            width = handleDrawable.getIntrinsicWidth();

            popupWindow.setWidth(width);
            popupWindow.setHeight(cursorHeight);

            halfWidth = width / 2;
            verticalOffset = 0;
            invalidate();
        }

        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        public boolean isShowing() {
            return popupWindow.isShowing();
        }

        public final void updatePosition(int baseX, int baseY) {
            if (isShowing()) {
                // Moves the popup only while it is shown. A width and height of -1 keep its
                // current size.
                popupWindow.update(baseX - halfWidth, baseY - verticalOffset, -1, -1);
            }
        }

        public void show(int baseX, int baseY) {
            try {
                // Turns view-relative coordinates into window coordinates inside the shared
                // buffer, which overwrites whatever the caller left in mTempCoords.
                SelectableTextView.this.getLocationInWindow(mTempCoords);
                mTempCoords[0] += baseX + 70 - halfWidth;
                mTempCoords[1] += baseY - verticalOffset;

                // Any exception while showing is printed and ignored, and the handle stays hidden.
                popupWindow.showAtLocation(SelectableTextView.this, 0, mTempCoords[0], mTempCoords[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDraw(Canvas c) {
            handleDrawable.setBounds(0, 0, width, cursorHeight);
            handleDrawable.draw(c);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(width, cursorHeight);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int rawX = (int) event.getRawX();
            final int rawY = (int) event.getRawY();
            // Always returns true, so the handle consumes every event in the gesture and keeps
            // receiving moves.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final int left = halfWidth;
                    final int top = verticalOffset;
                    // Records where the finger sits relative to the handle's anchor. Example: with
                    // halfWidth 20 and a touch at x 5 inside the handle, the offset is 15, so raw
                    // x 315 maps to anchor 330.
                    touchOffsetX = left - (int) event.getX();
                    touchOffsetY = top - (int) event.getY();
                    lastRawX = rawX + touchOffsetX;
                    lastRawY = rawY + touchOffsetY;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release, the handles are snapped back to the exact coordinates of the
                    // selection range.
                    controller.updateHandles();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The 70 subtracted here balances the 70 that fillCoordinates adds, keeping
                    // the drag in the same space as character positions.
                    final int newRawX = rawX + touchOffsetX - 70;
                    final int newRawY = rawY + touchOffsetY;

                    if (onSelectionChanged != null)
                        onSelectionChanged.closePopup();

                    controller.dragHandle(this, newRawX, newRawY, lastRawX, lastRawY);

                    lastRawX = newRawX;
                    lastRawY = newRawY;
                    break;
            }
            return true;
        }


    }


    /**
     * Owns the two handles and the active flag. Every show, update and drag goes through it.
     */
    public class SelectionController implements ViewTreeObserver.OnTouchModeChangeListener {
        public CursorHandle startHandle;
        public CursorHandle endHandle;
        /**
         * Set by the show methods and cleared by dismissSelection. While it is false,
         * updateHandles and dragHandle do nothing.
         */
        public boolean selectionActive;

        public SelectionController() {
            startHandle = new CursorHandle(this);
            endHandle = new CursorHandle(this);
        }

        /**
         * Does nothing when no selection is active, so calling it more than once is harmless.
         */
        public void dismissSelection() {
            if (selectionActive) {
                removeSelection();
                startHandle.dismiss();
                endHandle.dismiss();
                selectionActive = false;
            }
        }

        public boolean isSelectionActive() {
            return selectionActive;
        }

        /**
         * Orders the two ends and selects with no timeout. Example: (8, 3) becomes setSelection(3,
         * 5).
         */
        public final void selectRange(int start, int end) {
            int selStart = Math.min(start, end);
            int length = Math.abs(end - start);
            setSelection(selStart, length);
        }

        public void showSelectionHandles(int start, int end) {
            try {
                int selStart = Math.min(start, end);
                int selEnd = Math.max(start, end);

                // The shared buffer also receives the window positions written by show()
                int[] tmp = mTempCoords;
                int[] startXY = new int[2];
                int[] endXY;


                // Uses only this view's own scroll, while updateHandles uses getScrollYInternal.
                int scrollY = getScrollY();

                getStartCoordinates(selStart, scrollY, tmp);

                // fillCoordinates added 70, 140 is taken off here and show() adds 70 back. Net:
                // the handle's left edge is the character's x minus halfWidth, offset by the
                // view's window position.
                startHandle.show(tmp[0] - 140, tmp[1]);
                // Copied after show() has run, so startXY holds the buffer as show() left it in
                // window space, not the layout position.
                startXY[0] = tmp[0];
                startXY[1] = tmp[1];

                getEndCoordinates(selEnd, scrollY, tmp);
                endHandle.show(tmp[0] - 140, tmp[1]);
                endXY = tmp;
                selectionActive = true;

                // The range is selected only after both handles are shown.
                selectRange(selStart, selEnd);
                positionControls(startXY, endXY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * If enough room lies above the start handle (more than three line heights plus 70), it
         * reports a point three line heights above the start. Otherwise it reports a point below
         * the end handle. Example: with a line height of 30 the threshold is 160, so a topY of 200
         * chooses above.
         */
        public final void positionControls(int[] startXY, int[] endXY) {
            int topY = startXY[1] - cursorHeight;
            int bottomY = endXY[1] + getCursorHeight(SelectableTextView.this);

            if (topY > getLineHeight() * 3 + 70) {
                notifySelectionChanged(startXY[0], startXY[1] - getCursorHeight(SelectableTextView.this) / 2 - getLineHeight() * 3);
            } else {
                notifySelectionChanged(endXY[0], bottomY);
            }
        }

        /**
         * Same as showSelectionHandles except that selectRange is not called, so the highlighted
         * range is left as it is.
         */
        public void showSelectionWord(int start, int end) {
            try {
                int selStart = Math.min(start, end);
                int selEnd = Math.max(start, end);

                // The shared buffer also receives the window positions written by show()
                int[] tmp = mTempCoords;
                int[] startXY = new int[2];
                int[] endXY;


                int scrollY = getScrollY();

                getStartCoordinates(selStart, scrollY, tmp);

                startHandle.show(tmp[0] - 140, tmp[1]);
                startXY[0] = tmp[0];
                startXY[1] = tmp[1];

                getEndCoordinates(selEnd, scrollY, tmp);
                endHandle.show(tmp[0] - 140, tmp[1]);
                endXY = tmp;


                selectionActive = true;
                positionControls(startXY, endXY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public void updateHandles() {
            if (selectionActive) {
                int startOff = SelectableTextView.this.getSelection().getStart();
                int endOff = SelectableTextView.this.getSelection().getEnd();
                int start = Math.min(startOff, endOff);
                int end = Math.max(startOff, endOff);
                // The selection may be stored reversed. Whichever handle owns the lower offset is
                // moved to the start coordinates, so the handles stay attached to their own ends.
                CursorHandle startHand = start == startOff ? startHandle : endHandle;
                CursorHandle endHand = end == endOff ? endHandle : startHandle;


                // A fresh buffer is safe here because updatePosition, unlike show(), writes no
                // coordinates back.
                int[] tmp = new int[2];
                int[] startXY = new int[2];
                int[] endXY;
                int scrollY = getScrollYInternal();

                getStartCoordinates(start, scrollY, tmp);
                startHand.updatePosition(tmp[0], tmp[1]);
                startXY[0] = tmp[0];
                startXY[1] = tmp[1];

                getEndCoordinates(end, scrollY, tmp);
                endHand.updatePosition(tmp[0], tmp[1]);
                endXY = tmp;

                positionControls(startXY, endXY);
            }
        }

        public void dragHandle(CursorHandle handle, int x, int y, int rawX, int rawY) {
            if (!selectionActive) {
                return;
            }

            try {
                // Keep start before end, swapping the handles along with the offsets
                if (getSelection().getStart() > getSelection().getEnd()) {
                    int tmpStart = getSelection().getStart();
                    getSelection().setStart(getSelection().getEnd());
                    getSelection().setEnd(tmpStart);

                    CursorHandle tmpHandle = startHandle;
                    startHandle = endHandle;
                    endHandle = tmpHandle;
                }

                // The handle that sits at the start edits the start offset, and the other handle
                // edits the end offset.
                int curOffset = handle == startHandle ? getSelection().getStart() : getSelection().getEnd();
                int offset = getHysteresisOffset(x, y, curOffset);
                // The highlight is redrawn only when the offset actually changes, which avoids
                // rework on moves within one character.
                if (offset != curOffset) {
                    if (handle == startHandle) {
                        getSelection().setStart(offset);
                    } else {
                        getSelection().setEnd(offset);
                    }
                    getSelection().select();
                }

                // The handle follows the finger on every move, even when the offset is unchanged.
                handle.updatePosition(x + getCursorHeight(SelectableTextView.this) / 2, y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTouchModeChanged(boolean isInTouchMode) {
            // Leaving touch mode, for example on key or trackpad input, tears down the selection
            // and both handles.
            if (!isInTouchMode) {
                dismissSelection();
            }
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers on each attach. Whenever the ObservableScrollView parent calls back, both
        // handles are repositioned from the current selection.
        if (getParent() instanceof ObservableScrollView) {
            ((ObservableScrollView) getParent()).addOnScrollChangedListener(new OnScrollChangedListener() {
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                    getSelectionController(SelectableTextView.this).updateHandles();
                }
            });
        }
    }

    public static SelectionController getSelectionController(SelectableTextView textView) {
        return textView.selectionController;
    }

    /**
     * Static accessors give other classes access to instance state and private helpers, such as
     * getScrollYInternal.
     */
    public static int getScrollYOf(SelectableTextView textView) {
        return textView.getScrollYInternal();
    }

    public static void fillStartCoordinates(SelectableTextView selectableTextView, int selStart, int scrollY, int[] tmp) {
        selectableTextView.getStartCoordinates(selStart, scrollY, tmp);
    }

    public static void fillEndCoordinates(SelectableTextView selectableTextView, int selEnd, int scrollY, int[] tmp) {
        selectableTextView.getEndCoordinates(selEnd, scrollY, tmp);
    }

    public static int getCursorHeight(SelectableTextView selectableTextView) {
        return selectableTextView.cursorHeight;
    }

    /**
     * Returns the value it assigned.
     */
    public static int setCursorHeight(SelectableTextView selectableTextView, int selEnd) {
        return selectableTextView.cursorHeight = selEnd;
    }

    public static void notifySelectionChangedOf(SelectableTextView selectableTextView, int lastX, int lastY) {
        selectableTextView.notifySelectionChanged(lastX, lastY);
    }
}
