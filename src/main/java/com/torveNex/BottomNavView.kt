/*
 * A five-slot bottom navigation bar. Each constructor inflates the bar layout, binds its icons and
 * labels, and adds the layout as this view's single child. Taps on a slot container go through
 * notifyItemClicked to the registered OnItemClickListener, together with a flag saying whether
 * that key is the current selection. The host records the selection with setItemClicked, which
 * stores selectedKey and, for the five handled keys, recolors every icon and label so that one
 * slot shows the theme's active color. Both colors are resolved again from the host Activity's
 * theme on every read.
 */
package com.torveNex

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.enums.MainBottomNavKey
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.soldaria.R

class BottomNavView : LinearLayout {

    constructor(context: Context?) : super(context) {
        // attachToRoot is false, so inflate returns the layout's own root, which is then added
        // explicitly. bindViews runs first so every lateinit view is set before any public method
        // can reach it.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_bottom_bar, this, false)
        bindViews(view)
        this.addView(view)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_bottom_bar, this, false)
        bindViews(view)
        this.addView(view)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_bottom_bar, this, false)
        bindViews(view)
        this.addView(view)
    }

    /**
     * Looks up every icon and label by id inside the inflated layout, so it must run before any
     * color or visibility method touches the lateinit fields. It also applies the main font to all
     * five labels and wires each slot container to a MainBottomNavKey.
     */
    private fun bindViews(view: View) {
        myFennodorNavBtn = view.findViewById(R.id.myFennodorNavBtn)
        vitrinNavBtn = view.findViewById(R.id.vitrinNavBtn)
        videoHomeNavBtn = view.findViewById(R.id.videoNavBtn)
        audioHomeNavBtn = view.findViewById(R.id.audioNavBtn)
        homeNavBtn = view.findViewById(R.id.homeNavBtn)
        notifyRedPoint = view.findViewById(R.id.notifyRedPoint)
        myFennodorNavText = view.findViewById(R.id.myFennodorNavText)
        vitrinNavText = view.findViewById(R.id.vitrinNavText)
        audioNavText = view.findViewById(R.id.audioNavText)
        videoNavText = view.findViewById(R.id.videoNavText)
        homeNavText = view.findViewById(R.id.homeNavText)

        myFennodorNavText.typeface = FontHelper.mainFont(context)
        vitrinNavText.typeface = FontHelper.mainFont(context)
        audioNavText.typeface = FontHelper.mainFont(context)
        videoNavText.typeface = FontHelper.mainFont(context)
        homeNavText.typeface = FontHelper.mainFont(context)

        // Link listener
        var textContainer = view.findViewById<LinearLayout>(R.id.homeContainer)
        textContainer.setOnClickListener { notifyItemClicked(MainBottomNavKey.Home) }
        setRipple(textContainer)

        // The same local variable is reused for each slot. The listener and the ripple touch
        // different properties, so the order of the two calls per container does not matter.
        textContainer = view.findViewById(R.id.videoContainer)
        textContainer.setOnClickListener { notifyItemClicked(MainBottomNavKey.None) }
        setRipple(textContainer)

        textContainer = view.findViewById(R.id.audioContainer)
        setRipple(textContainer)
        textContainer.setOnClickListener { notifyItemClicked(MainBottomNavKey.Special) }

        textContainer = view.findViewById(R.id.vitrinContainer)
        textContainer.setOnClickListener { notifyItemClicked(MainBottomNavKey.Search) }
        setRipple(textContainer)

        textContainer = view.findViewById(R.id.myFennodorContainer)
        textContainer.setOnClickListener { notifyItemClicked(MainBottomNavKey.Library) }
        setRipple(textContainer)

    }

    /**
     * Exposes the icon bound from myFennodorNavBtn so callers can anchor a tooltip to it. It is
     * always initialised, because bindViews runs in every constructor.
     */
    val viewForTooltip: ImageView
        get() = myFennodorNavBtn
    /**
     * Computed on every read by resolving the attribute against getBase(context). The cast throws
     * ClassCastException unless that returns an Activity, so the bar must sit in an
     * Activity-backed context.
     */
    private val activeColor: Int
        get() = ContextCompat.getColor(
            context, AttributeHelper.get(
                getBase(context) as Activity, R.attr.iconsActiveColor
            )
        )
    private val deActiveColor: Int
        get() = ContextCompat.getColor(
            context, AttributeHelper.get(
                getBase(context) as Activity, R.attr.iconsDeActiveColor
            )
        )

    /**
     * Resolved by the first setRipple call and reused for every later container.
     */
    private var rippleTypedValue: TypedValue? = null
    private lateinit var myFennodorNavBtn: ImageView
    private lateinit var vitrinNavBtn: ImageView
    private lateinit var videoHomeNavBtn: ImageView
    private lateinit var audioHomeNavBtn: ImageView
    private lateinit var homeNavBtn: ImageView
    private lateinit var notifyRedPoint: ImageView
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Starts at None and changes only through setItemClicked. Tapping a slot does not update it,
     * so the listener must call setItemClicked for later taps on the same slot to be reported as
     * reselections.
     */
    private var selectedKey: MainBottomNavKey = MainBottomNavKey.None
    private lateinit var myFennodorNavText: TextView
    private lateinit var vitrinNavText: TextView
    private lateinit var audioNavText: TextView
    private lateinit var videoNavText: TextView
    private lateinit var homeNavText: TextView

    /**
     * The reselected argument is true when the tapped key equals the last key passed to
     * setItemClicked.
     */
    interface OnItemClickListener {
        fun itemBottomNavClicked(mode: MainBottomNavKey, reselected: Boolean)
    }

    /**
     * Gives a container the theme's borderless selectable background on API 21 and up. On older
     * versions the container keeps whatever background it already has.
     */
    private fun setRipple(textContainer: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (rippleTypedValue == null) {
                rippleTypedValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackgroundBorderless,
                    rippleTypedValue!!,
                    true
                )
            }
            rippleTypedValue?.resourceId?.let { textContainer.setBackgroundResource(it) }
        }
    }

    /**
     * Example: after setItemClicked(Home), a tap on the home container sends (Home, true) and a
     * tap on the library container sends (Library, false). With no listener set, the tap is
     * dropped.
     */
    fun notifyItemClicked(key: MainBottomNavKey) {
        onItemClickListener?.itemBottomNavClicked(key, key == selectedKey)
    }

    /**
     * Each updateColors method sets all five icons and all five labels, so one call fully replaces
     * the previous coloring. This one makes only the vitrin icon and label active.
     */
    fun updateColorsNone() {
        vitrinNavBtn.setColorFilter(activeColor)
        myFennodorNavBtn.setColorFilter(deActiveColor)
        homeNavBtn.setColorFilter(deActiveColor)
        audioHomeNavBtn.setColorFilter(deActiveColor)
        videoHomeNavBtn.setColorFilter(deActiveColor)
        myFennodorNavText.setTextColor(deActiveColor)
        vitrinNavText.setTextColor(activeColor)
        videoNavText.setTextColor(deActiveColor)
        homeNavText.setTextColor(deActiveColor)
        audioNavText.setTextColor(deActiveColor)
    }

    /**
     * Makes only the video icon and label active.
     */
    fun updateColorsSearch() {
        vitrinNavBtn.setColorFilter(deActiveColor)
        myFennodorNavBtn.setColorFilter(deActiveColor)
        homeNavBtn.setColorFilter(deActiveColor)
        audioHomeNavBtn.setColorFilter(deActiveColor)
        videoHomeNavBtn.setColorFilter(activeColor)
        myFennodorNavText.setTextColor(deActiveColor)
        vitrinNavText.setTextColor(deActiveColor)
        videoNavText.setTextColor(activeColor)
        homeNavText.setTextColor(deActiveColor)
        audioNavText.setTextColor(deActiveColor)
    }

    /**
     * Makes only the myFennodor icon and label active.
     */
    fun updateColorsLibrary() {
        vitrinNavBtn.setColorFilter(deActiveColor)
        myFennodorNavBtn.setColorFilter(activeColor)
        homeNavBtn.setColorFilter(deActiveColor)
        audioHomeNavBtn.setColorFilter(deActiveColor)
        videoHomeNavBtn.setColorFilter(deActiveColor)
        myFennodorNavText.setTextColor(activeColor)
        vitrinNavText.setTextColor(deActiveColor)
        videoNavText.setTextColor(deActiveColor)
        homeNavText.setTextColor(deActiveColor)
        audioNavText.setTextColor(deActiveColor)
    }

    /**
     * Makes only the home icon and label active.
     */
    fun updateColorsHome() {
        vitrinNavBtn.setColorFilter(deActiveColor)
        myFennodorNavBtn.setColorFilter(deActiveColor)
        homeNavBtn.setColorFilter(activeColor)
        videoHomeNavBtn.setColorFilter(deActiveColor)
        audioHomeNavBtn.setColorFilter(deActiveColor)
        myFennodorNavText.setTextColor(deActiveColor)
        vitrinNavText.setTextColor(deActiveColor)
        videoNavText.setTextColor(deActiveColor)
        homeNavText.setTextColor(activeColor)
        audioNavText.setTextColor(deActiveColor)
    }

    /**
     * Makes only the audio icon and label active.
     */
    fun updateColorsSpecial() {
        vitrinNavBtn.setColorFilter(deActiveColor)
        audioHomeNavBtn.setColorFilter(activeColor)
        homeNavBtn.setColorFilter(deActiveColor)
        videoHomeNavBtn.setColorFilter(deActiveColor)
        myFennodorNavBtn.setColorFilter(deActiveColor)
        myFennodorNavText.setTextColor(deActiveColor)
        vitrinNavText.setTextColor(deActiveColor)
        videoNavText.setTextColor(deActiveColor)
        homeNavText.setTextColor(deActiveColor)
        audioNavText.setTextColor(activeColor)
    }

    fun getOnItemClickListener(): OnItemClickListener? {
        return onItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * selectedKey is stored before recoloring, even for keys the when does not list. Those keys
     * leave the colors unchanged but still affect the reselected flag of later taps.
     */
    fun setItemClicked(pageMode: MainBottomNavKey) {
        selectedKey = pageMode
        when (pageMode) {
            MainBottomNavKey.None -> updateColorsNone()
            MainBottomNavKey.Home -> updateColorsHome()
            MainBottomNavKey.Library -> updateColorsLibrary()
            MainBottomNavKey.Special -> updateColorsSpecial()
            MainBottomNavKey.Search -> updateColorsSearch()
            else -> {
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space in the layout, so hiding it does not shift
     * the views around it.
     */
    fun setVisibilityNotifyRedPoint(isVisible: Boolean) {
        if (isVisible) {
            notifyRedPoint!!.visibility = VISIBLE
        } else {
            notifyRedPoint!!.visibility = INVISIBLE
        }
    }
}
