/*
 * Triggers paged loading for a LinearLayout list inside a NestedScrollView. When the user scrolls
 * down near the end of the content, or the content is too short to scroll, it calls the subclass's
 * onLoadMore and appends a loading spinner. The loading flag blocks further requests until
 * setLoaded is called. setLastSegment(true) stops requests altogether until reset.
 */
package com.melsaVik.helper

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.melsaVik.componentFlexViews.componentFlexCore.CircleLoadingComponent
import com.fennodor.helpers.StaticMethods

abstract class ComponentsListEndlessListener(
    private val context: Context,
    private val containerScroller: NestedScrollView,
    private val containerView: LinearLayout
) : NestedScrollView.OnScrollChangeListener {
    /**
     * Set in tryLoadMore and cleared only by setLoaded, so a caller that never calls setLoaded
     * never gets another page.
     */
    private var loading = false
    private var lastSegment = false
    private var viewHitChecker: View? = null
    private val hitRect: Rect = Rect()
    private var loadingView: CircleLoadingComponent = CircleLoadingComponent(context)
    // Distance before the end of the content at which the next page is requested
    private var threshold: Double = 0.toDouble()

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        // The threshold is six inches of display height, in pixels; with a ydpi of 400 it is 2400
        // px.
        threshold = (metrics.ydpi * 6f).toDouble()
    }

    fun addLoadingView(isHeader: Boolean) {
        try {
            containerView.addView(loadingView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun tryLoadMore(isHeader: Boolean) {
        // While a page is pending, nothing happens; after the last segment the spinner is removed
        // instead.
        if (!lastSegment && !loading) {
            // Without a network the loading flag stays false, so the next scroll event tries
            // again.
            if (StaticMethods.isNetworkAvailable(context, false)) {
                loading = true
                onLoadMore()
                addLoadingView(isHeader)
            }
        } else if (lastSegment) {
            removeLoadingView()

        }
    }

    abstract fun onLoadMore()

    internal fun removeLoadingView() {
        try {
            containerView.removeViewInLayout(loadingView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    abstract fun viewHitListener(hit: Boolean)

    private fun checkViewHit(view: View) {
        containerScroller.getHitRect(hitRect)
        // getLocalVisibleRect returns false when no part of the view is on screen, so the listener
        // receives true in that case; it also overwrites hitRect with the view's visible area.
        val partiallyInvisible = view.getLocalVisibleRect(hitRect)
        viewHitListener(!partiallyInvisible)
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        viewHitChecker?.let { checkViewHit(it) }
        // Only the scroller's last child is measured; an empty scroller skips the check but still
        // reports scrollY below.
        if (v!!.getChildAt(v!!.getChildCount() - 1) != null) {
            // Example: a child height of 5000, a scroller height of 1000 and a threshold of 2400
            // trigger a load from scrollY 1600, and only while scrolling downward.
            if (scrollY >= ((v!!.getChildAt(v!!.getChildCount() - 1).measuredHeight - v!!.measuredHeight).toDouble() - threshold) &&
                scrollY > oldScrollY
            ) {
                tryLoadMore(false)
            }
        }

        onChangeYScroll(scrollY)
    }

    abstract fun onChangeYScroll(scrollY: Int)

    /**
     * Clears only the last-segment flag; a pending loading flag is left as it is.
     */
    fun reset() {
        setLastSegment(false)
    }

    fun scrollCheckInit() {
        // True when the content plus vertical padding is taller than the scroller; otherwise the
        // list cannot scroll, no scroll event would ever ask for the next page, so one is
        // requested here.
        var isScrollReachedEnd = containerScroller.height < (containerView.height + containerScroller.paddingTop + containerScroller.paddingBottom)
        containerScroller.getHitRect(hitRect)
        if (!isScrollReachedEnd) {
            tryLoadMore(true)
        }
    }

    fun setLastSegment(isLastSegment: Boolean) {
        lastSegment = isLastSegment
    }

    fun setLoaded() {
        loading = false
        removeLoadingView()
    }

    fun setViewHitChecker(view: View) {
        viewHitChecker = view
    }
}
