/*
 * Adds card spacing to a RecyclerView: each constructor reads a cardMargin pixel size from the
 * view's XML attributes and installs one SpacesItemDecoration with it.
 */
package com.torveNex

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.superClasses.SpacesItemDecoration

class MyHRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addSpacingDecoration(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addSpacingDecoration(context, attrs)
    }

    /**
     * Each call adds another decoration, so calling it again after construction stacks spacing.
     */
    fun addSpacingDecoration(context: Context, attrs: AttributeSet?) {
        this.addItemDecoration(
            SpacesItemDecoration(
                getCardMargin(
                    context,
                    attrs
                )
            )
        )
    }

    fun getCardMargin(context: Context, attrs: AttributeSet?): Int {
        val typedArrayAttr = context.obtainStyledAttributes(attrs, R.styleable.MyHRecyclerView)
        // If the layout sets no cardMargin, the componentSidePadding dimension is used instead.
        val margin = typedArrayAttr.getDimensionPixelSize(
            R.styleable.MyHRecyclerView_cardMargin,
            resources.getDimensionPixelSize(R.dimen.componentSidePadding)
        )
        // The TypedArray is recycled only after the value is read, because it cannot be used once
        // recycled.
        typedArrayAttr.recycle()
        return margin
    }
}
