/*
 * Requests further pages of content shown inside a NestedScrollView, either as the user scrolls
 * down near the bottom or when the content is too short to scroll at all. Each request bumps a
 * page counter and passes the new number to the callback. The loading flag then blocks further
 * requests until setLoaded is called. setLastPage stops requests until resetStates returns the
 * helper to page 1. A request is also skipped whenever StaticMethods.isNetworkAvailable returns
 * false.
 */
package com.dorririx

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import com.fennodor.helpers.StaticMethods

class SmartNestedScrollEndlessListenerHelper constructor(private val context : Context,private val containerScroller : NestedScrollView,private val containerView : LinearLayout,private val onLoadMoreInterface : OnLoadMoreInterface?): NestedScrollView.OnScrollChangeListener{
    private var loading=false
    private var lastPage=false
    private var currentPage = 1
    private val threshold: Double

    init {
        //calculate threshold
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displaymetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displaymetrics)
        // Threshold is eight inches of vertical pixels, so at 160 ydpi it is 1280 px.
        threshold = displaymetrics.ydpi * 8.0
    }
    /**
     * The page is incremented before the callback, so the first request after a reset asks for
     * page 2.
     */
    private fun loadMore (forceLoading:Boolean) {
        if (!lastPage && !loading && StaticMethods.isNetworkAvailable(context, false)) {
            loading = true
            currentPage++
            onLoadMoreInterface?.onLoadMore(currentPage)
        }
    }
    fun isLoading(): Boolean {
        return loading
    }

    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The last child is taken as the content whose height is measured; without one there is
        // nothing to compare against.
        if(v==null || v.getChildAt(v.childCount -1)==null)
            return
        // Example: content 5000 px, viewport 1000 px, threshold 1280 gives 2720, so a downward
        // scroll reaching scrollY 2720 triggers loading.
        if (scrollY.toDouble() >= v.getChildAt(v.childCount -1).getMeasuredHeight() - v.getMeasuredHeight() - threshold && scrollY > oldScrollY) {
            loadMore(false)
        }
    }

    fun resetStates() {
        lastPage = false
        loading = false
        currentPage = 1
    }

    interface OnLoadMoreInterface {
        fun onLoadMore(page: Int)
    }

    fun setLastPage() {
        lastPage=true
    }

    fun setLoaded() {
        loading=false
    }
    /**
     * Call after layout, because before layout both heights are 0, the content counts as not
     * scrollable and a page is requested.
     */
    fun scrollCheckInit(){
        val scHeight=containerScroller.getHeight()
        val containerHeight=containerView.getHeight()

        // The scroller's own padding is added so content that only overflows because of padding
        // still counts as scrollable.
        val realContainerHeight= containerHeight + containerScroller.getPaddingTop() + containerScroller.getPaddingBottom()
        val isScrollable=scHeight<realContainerHeight

        containerScroller.getHitRect(Rect())

        // content already fills the scroller, so wait for the user to scroll
        if(isScrollable)
            return
        loadMore(true)

    }

}
