/*
 * Shows the reader's settings as a bottom sheet with two tabbed pages in a ViewPager, opening on
 * the style page. onCreateView inflates the layout and wires the tab listener through initViews.
 * It then builds a SettingPagerAdapter over the child fragment manager, passing the isRTL flag and
 * the Configuration. The pages report their changes through settingInterface, and closing the
 * sheet is forwarded to the same interface.
 */
package com.zalratec.setting

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.reader.R
import com.fennodor.superClasses.SuperBottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout

import net.nightwhistler.pageturner.Configuration

/**
 * Bottom sheet hosting the two setting pages. settingInterface stays public because child pages
 * reach it through parentFragment. A sheet the system recreates has no constructor values: it
 * reads the settings afresh and reaches the reading screen that shows it, its parent.
 */
class SettingPageSheet() : SuperBottomSheetDialogFragment() {
    /**
     * Read from the arguments rather than kept in a field, so the value comes back on recreation;
     * requireArguments throws if no arguments were ever set.
     */
    private val isRTL: Boolean get() = requireArguments().getBoolean("isRTL")
    private lateinit var configuration: Configuration
    private var callback: SettingInterface? = null
    /**
     * Prefers the callback given to the constructor; otherwise it casts the parent fragment, which
     * throws if the parent does not implement SettingInterface.
     */
    val settingInterface: SettingInterface get() = callback ?: parentFragment as SettingInterface

    constructor(isRTL: Boolean, configuration: Configuration, settingInterface: SettingInterface) : this() {
        arguments = Bundle().apply { putBoolean("isRTL", isRTL) }
        this.configuration = configuration
        callback = settingInterface
    }


    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private lateinit var pagerAdapter:SettingPagerAdapter


    private fun initViews(view: View) {
        tabLayout = view.findViewById(R.id.tabView)
        viewPager = view.findViewById(R.id.viewPager)

        // Registered before the pager is attached, so the selection changes made later in
        // onCreateView, such as setting currentItem, also restyle the tabs.
        tabLayout?.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                unselectTabStyle(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                selectTabStyle(tab)
            }

        })
    }


    /**
     * Replaces the tab's custom view with a freshly inflated TextView in the main font at
     * titleText18 size, leaving the text colour from the layout.
     */
    private fun selectTabStyle(tab: TabLayout.Tab?) {
        tab?.customView=null
        val selectedView=LayoutInflater.from(context).inflate(R.layout.layout_of_custom_tab,null) as TextView
        selectedView.typeface = FontHelper.mainFont(context)
        selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.titleText18))

        tab?.customView = selectedView
    }

    /**
     * Same as selectTabStyle, but it also dims the text to the theme's textColorSecondary, which
     * is what marks a tab as unselected.
     */
    private fun unselectTabStyle(tab: TabLayout.Tab?) {
        tab?.customView=null
        val selectedView=LayoutInflater.from(context).inflate(R.layout.layout_of_custom_tab,null) as TextView
        selectedView.typeface = FontHelper.mainFont(context)
        selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.titleText18))
        selectedView.setTextColor(ContextCompat.getColor(requireContext(),AttributeHelper.get(requireActivity(), android.R.attr.textColorSecondary)))
        tab?.customView = selectedView
    }

    override fun sheetClosed() {
        settingInterface.onCloseSheet()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps this instance across configuration changes, so the constructor values survive
        // rotation.
        retainInstance = true
        // The isInitialized check keeps any Configuration already given to the constructor or held
        // by a retained instance.
        if (!::configuration.isInitialized) configuration = Configuration(requireContext())

        val view = inflater.inflate(R.layout.setting_page_layout,container,false)
        initViews(view)
        pagerAdapter = SettingPagerAdapter(requireContext(),childFragmentManager,isRTL,configuration)
        viewPager?.adapter =pagerAdapter
        tabLayout?.setupWithViewPager(viewPager)
        // Position 1 is StyleSettingFragment in SettingPagerAdapter, so the sheet opens on the
        // style page.
        viewPager?.currentItem=1
        return view
    }
}
