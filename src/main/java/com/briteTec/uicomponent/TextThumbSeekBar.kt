/*
 * Draws a SeekBar with a text label that follows the thumb. setThumbText stores the label, and
 * onDraw paints it after the normal bar, centred, in black and in the iran_yekan_regular font. The
 * label's x position tracks progress across the bar and is pulled inward near both ends.
 */
package com.briteTec.uicomponent

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import com.soldaria.R

class TextThumbSeekBar @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.seekBarStyle)
    : SeekBar(context, attrs, defStyleAttr) {

    // Empty until setThumbText is called; a new text shows on the next redraw.
    private var thumbText:String = ""

    val thumbPadding = resources.getDimensionPixelSize(R.dimen.padding_size30)

    val textPaint = TextPaint()

    init {
        textPaint.color = Color.BLACK
        textPaint.textSize = resources.getDimensionPixelSize(R.dimen.titleText10).toFloat()
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.iran_yekan_regular)
        textPaint.textAlign = Paint.Align.CENTER
    }

    @Synchronized
    override fun onDraw(c: Canvas) {
        super.onDraw(c)

        val text = thumbText

        val bounds = Rect()

        // Progress as a fraction of max, for example 30 of 100 gives 0.3.
        val progress = this.progress.toFloat() / this.max

        // The offset grows linearly with progress: 280 times the fraction, so 84 at 0.3.
        thumbOffset = (280 * progress).toInt()

        textPaint.getTextBounds(text, 0, text.length, bounds)

        val leftNew = paddingLeft - thumbOffset
        val rightNew = paddingRight - thumbOffset

        // leftNew and rightNew both shrink by the offset, so w is the width minus both paddings
        // plus twice the offset.
        val w = width - leftNew - rightNew
        // progressX maps progress onto that span; the shift below then moves it right by half of
        // thumbPadding at progress 0 and left by half at progress 1.
        var progressX = progress * w + leftNew

        // Shift the text so it stays inside the bar near both ends
        progressX += thumbPadding * (0.5f - progress)

        // Adds half the text width; because of CENTER alignment, the middle of the text lands at
        // this point.
        var textX = progressX + (bounds.width() / 2f)
        // Puts the baseline half the text height below the vertical middle, which roughly centres
        // the glyphs.
        val textY = this.height / 2f + bounds.height() / 2f

        val shit = "$right ---$progress --- $progressX"

        c.drawText(text, textX, textY, textPaint)
    }

    fun setThumbText(text: String) {
        thumbText = text
    }
}
