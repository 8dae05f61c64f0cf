/*
 * Shows a header with a title, a subtitle and a button that opens the category tree. Each tap
 * creates a FragmentCentralManger and replaces the current fragment with
 * CategoryTreeParentFragment.newInstance(true). It then sends the add-to-interests view event
 * through the context's analytics service. The layout is inflated in the constructor and added at
 * the end of setupViews.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.melsaVik.interfaces.ComponentOnMoreClickListener
import com.melsaVik.models.ComponentHeaderModel
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.views.MainButton
import com.quarevex.CategoryTreeParentFragment
import com.soldaria.R
import com.dorririx.FragmentCentralManger

@SuppressLint("ViewConstructor")
class HeaderOfComponentWithMenu(context: Context, var header: ComponentHeaderModel) : FrameLayout(context) {
    /**
     * A nullable listener that callers can assign; it starts as null.
     */
    var onMoreClickListener: ComponentOnMoreClickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.component_header_with_menu, this, false)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        val button = view.findViewById<MainButton>(R.id.selectCat)
        val tittle = view.findViewById<TextView>(R.id.title)
        val subTitle = view.findViewById<TextView>(R.id.subtitle)
        tittle.text = header.title
        subTitle.text = header.subTitle
        // The button does not read header.action; every tap goes to the same category tree
        // fragment.
        button.setSafeClickListener {
            val fragmentCentralManger = FragmentCentralManger(context)
            fragmentCentralManger.replaceFragment(CategoryTreeParentFragment.newInstance(true))
            context.getAnalyticService().sendAddToInterestsViewEvent()
        }
        addView(view)
    }
}
