/*
 * Scroll listener that asks for the next page when a user drag nears the end of the list.
 * onScrollStateChanged records whether the user is touch-scrolling, and onScrolled compares the
 * item counts against the first visible position. The loading flag blocks repeat requests until
 * the owner calls setLoaded after the page arrives.
 */
package com.dorririx

import android.content.Context
import android.widget.AbsListView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.helpers.StaticMethods

class RecyclerEndlessListenerHelper(
    private val context: Context,
    private val mLayoutManager: RecyclerView.LayoutManager,
    private val onLoadMoreListener: OnLoadMoreInterface?
) : RecyclerView.OnScrollListener() {

    private var visibleItemCount: Int = 0
    private var totalItemCount = 0
    private var firstVisibleItemPosition = 0

    private var loading: Boolean = false
    private var userScrolling: Boolean = false
    /**
     * Number of items from the end at which the next page is requested.
     */
    private val visibleThreshold = 4

    /**
     * Returns the largest entry, or 0 for an empty array; for example, [7, 12, 9] gives 12.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }

    fun isLoading(): Boolean {
        return loading
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            // These AbsListView constants share their values with RecyclerView's DRAGGING (1) and
            // IDLE (0), so the settling state (2) leaves the flag unchanged.
            AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> userScrolling = true
            AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> userScrolling = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        visibleItemCount = recyclerView.childCount
        totalItemCount = mLayoutManager.itemCount

        // Managers of other types leave firstVisibleItemPosition at its last value, which starts
        // at 0.
        if (mLayoutManager is LinearLayoutManager) {
            var lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
            firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
        } else if (mLayoutManager is GridLayoutManager) {

            val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
            firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
        }
        // With 50 items and 8 on screen, the test 42 <= first + 4 passes once the first visible
        // position reaches 38. No request is made while offline, and the check repeats on later
        // scrolls.
        if (!loading && userScrolling &&
            totalItemCount - visibleItemCount <= firstVisibleItemPosition + visibleThreshold &&
            StaticMethods.isNetworkAvailable(context, false)
        ) {
            // Clearing userScrolling means a new drag is needed before another request, even after
            // setLoaded.
            userScrolling = false
            loading = true
            onLoadMoreListener?.onLoadMore()
        }
    }

    fun setLoaded() {
        loading = false
    }

    interface OnLoadMoreInterface {
        fun onLoadMore()
    }
}
