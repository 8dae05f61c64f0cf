/*
 * ViewPager that turns off touch paging by returning false from both touch hooks. Page changes
 * made in code still work.
 */
package com.torveNex

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The main screen's page holder: pages change only through the bottom navigation
 * (setCurrentItem), never by swiping, so the pages' own horizontal lists keep their gestures.
 */
class NSVPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Never intercepts, so child views receive every gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Returning false also turns down any event that reaches the pager itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
