/*
 * Requests further pages for a RecyclerView while the user scrolls. On each scroll callback it
 * reads the child count, total item count and first visible position. It asks for the next page
 * once the items left beyond the first visible one are within four. Drag state comes from
 * onScrollStateChanged, so scrolling that never passes through a drag leaves dragging false and
 * triggers nothing. The loading, lastPage and page counter rules work as in the nested-scroll
 * helper: setLoaded re-arms loading, setLastPage stops it, and resetStates returns to page 1.
 */
package com.dorririx

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.StaticMethods

class SmartRecyclerEndlessListenerHelper(private val context : Context, private val mLayoutManager: RecyclerView.LayoutManager,private val onLoadMoreInterface : OnLoadMoreInterface?) : RecyclerView.OnScrollListener() {
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var firstVisibleItem: Int = 0

    private var lastPage = false
    private var loading = false
    private var currentPage = 1
    private val visibleThreshold = 4

    private var dragging = false

    /**
     * Returns the largest position in the array, as reported per span by staggered layouts; an
     * empty array gives 0.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            }
            else if (lastVisibleItemPositions[i] > maxSize) {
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
        when(newState){
            // A fling started by a drag keeps dragging true through the settling state, until the
            // list goes idle.
            RecyclerView.SCROLL_STATE_DRAGGING -> dragging = true
            RecyclerView.SCROLL_STATE_IDLE -> dragging = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // The number of views currently attached serves as the visible item count.
        visibleItemCount = recyclerView.childCount
        totalItemCount = mLayoutManager.itemCount

        // GridLayoutManager extends LinearLayoutManager, so grids match the first branch. Any
        // other manager leaves firstVisibleItem at its previous value, which starts at 0.
        when (mLayoutManager) {
            is LinearLayoutManager -> {
                mLayoutManager.findLastVisibleItemPosition()
                firstVisibleItem = mLayoutManager
                    .findFirstVisibleItemPosition()
            }
            is GridLayoutManager -> {
                mLayoutManager.findLastVisibleItemPosition()
                firstVisibleItem = mLayoutManager
                    .findFirstVisibleItemPosition()
            }
        }

        if (!loading) {
            // Example: 40 items, 10 attached views, first visible 27: 30 is at most 31, so the
            // next page is requested.
            if (dragging && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold) && StaticMethods.isNetworkAvailable(
                    context,
                    false
                ) && !lastPage
            ) {

                // Clearing dragging means another request also needs a new drag, not just further
                // scroll events.
                dragging=false
                loading = true
                currentPage++
                onLoadMoreInterface?.onLoadMore(currentPage)
            }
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
        lastPage = true
    }

    fun setLoaded() {
        loading=false
    }

}
