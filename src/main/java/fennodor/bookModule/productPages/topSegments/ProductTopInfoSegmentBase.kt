/*
 * Shared base for product header segments. It holds four lateinit text views that a subclass's
 * initView must assign, applies the app fonts to them and carries an optional click listener for
 * the two subtitle rows.
 */
package fennodor.bookModule.productPages.topSegments

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.fennodor.helpers.FontHelper
import fennodor.bookModule.model.HoldBook

abstract class ProductTopInfoSegmentBase : LinearLayout {

    lateinit var productTitle: TextView
    lateinit var productSubtitle: TextView
    lateinit var productSecondSubtitle: TextView
    lateinit var subtitle: TextView

    interface OnClickSubtitle{
        fun onClickSubtitle()

        fun onClickSecondSubtitle()
    }

    /**
     * Read only when a subtitle is clicked, so it may be set after initView; while it is null,
     * clicks do nothing.
     */
    var onClickSubtitle: OnClickSubtitle? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Must run after all four views are bound, because reading an unassigned lateinit field
     * throws.
     */
    fun setTypeFace(){
        productTitle.typeface = FontHelper.getMainBoldFont(context)
        productSubtitle.typeface = FontHelper.mainFont(context)
        subtitle.typeface = FontHelper.mainFont(context)
        productSecondSubtitle.typeface = FontHelper.mainFont(context)
    }

    abstract fun initView(product: HoldBook)
}
