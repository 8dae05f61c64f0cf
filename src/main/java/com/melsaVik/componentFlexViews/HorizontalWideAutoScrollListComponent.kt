/*
 * Builds a feed component with a header above a horizontal list that advances by one item every
 * three seconds while the list is attached to a window. initView inflates the RecyclerView,
 * connects the adapter and a reversed horizontal layout manager, then calls startAutoScroll before
 * adding the list. At that point the list is not yet attached, so the attach listener, not the
 * direct post, starts the loop. The loop runs on the main looper, stops on detach and restarts on
 * each later attach.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.AdapterForHorizontalBookWideList
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.soldaria.R

@SuppressLint("ViewConstructor")
class HorizontalWideAutoScrollListComponent(context: Context, var data: ComponentModel) :
    ComponentBaseView(context) {

    fun startAutoScroll(view: RecyclerView, list: AdapterForHorizontalBookWideList) {
        val slideInterval: Long = 3000
        val handler = Handler(Looper.getMainLooper())
        // Moves to the next item on every interval and starts over after the last one
        val runnable = object : Runnable {
            // Index of the item last scrolled to; it is kept across detach and reattach, so
            // scrolling resumes where it left off.
            private var position = 0

            override fun run() {
                if (list.itemCount > 0) {
                    // Wraps around at the end: with 5 items, position 4 becomes (4 + 1) % 5 = 0,
                    // and the first move from the start goes to 1.
                    position = (position + 1) % list.itemCount
                    view.smoothScrollToPosition(position)
                }
                // Reposts even when the adapter is empty, so the loop keeps checking until the
                // view detaches.
                handler.postDelayed(this, slideInterval)
            }
        }
        if (view.isAttachedToWindow) handler.postDelayed(runnable, slideInterval)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Clears any pending post first so that repeated attaches never run two loops on
                // the same handler.
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, slideInterval)
            }

            override fun onViewDetachedFromWindow(v: View) {
                handler.removeCallbacks(runnable)
            }
        })
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_of_h_recycle_view, null) as RecyclerView
        val componentHeader = data.componentHeader
        addView(HeaderOfComponent(context, componentHeader))
        val list = AdapterForHorizontalBookWideList(context, data)
        rootView.adapter = list
        rootView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        startAutoScroll(rootView, list)
                addView(rootView)
    }
}
