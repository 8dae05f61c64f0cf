/*
 * Shows a horizontal row of tappable color swatches, one ImageView per HighlightColorModel. Every
 * constructor sets the orientation and builds the row from the repository's default list.
 * setupPalette swaps in another list and rebuilds the views. Tapping a swatch reports its key to
 * the callback, then marks that swatch selected and all the others unselected. Selection exists
 * only as the drawable each view shows.
 */
package com.telleTor

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.fennodor.reader.R

class HighlightColorsPalette : LinearLayout {
    var callback: Callback? = null

    /**
     * Property initializers run before the secondary constructor bodies, so the list is ready when
     * populateColors is called.
     */
    private var colors: ArrayList<HighlightColorModel> = HighlightColorRepository.getColorsList()

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        populateColors()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        populateColors()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        orientation = HORIZONTAL
        populateColors()
    }

    private fun addColorItem(model: HighlightColorModel) {
        val view = ImageView(context)

        val params = LinearLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.colorPaletteItemSize),
            context.resources.getDimensionPixelSize(R.dimen.colorPaletteItemSize)
        )

        // These margins are raw pixels, unlike the item size, which comes from a dimension
        // resource.
        params.setMargins(16, 16, 16, 16)

        view.layoutParams = params
        view.setOnClickListener {
            // The callback runs before the visual update; with no callback set, the selection
            // still changes.
            callback?.onColorSelected(model.id)
            deactiveAllChild()
            setItemSelected(view, true)
        }
        setItemSelected(view, false)
        // The tint gives the shared bullet or cross drawable the swatch's own color.
        view.setColorFilter(ContextCompat.getColor(context, model.color))
        addView(view)
    }

    private fun setItemSelected(view: ImageView, selected: Boolean) {
        if (selected)
            view.setImageResource(R.drawable.ic_cross_circle)
        else
            view.setImageResource(R.drawable.black_bullet)
    }

    fun deactiveAllChild() {
        // Every child is cast to ImageView, so adding any other kind of view would throw
        // ClassCastException.
        children.forEach { view -> setItemSelected(view as ImageView, false) }
    }

    private fun populateColors() {
        colors.forEach {
            addColorItem(it)
        }
    }

    fun setupPalette(colorList: ArrayList<HighlightColorModel>) {
        colors = colorList
        removeAllViews()
        populateColors()
    }

    public interface Callback {
        fun onColorSelected(id: HighlightColorKey)

    }
}
