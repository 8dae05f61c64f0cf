/*
 * Scrollable section showing a titled vertical list of search suggestions. viewInit, run from
 * init, inflates the section layout into a vertical LinearLayout child, wires the RecyclerView to
 * a fresh adapter and styles the title. setSectionData later fills in the title and hands the
 * items to that adapter.
 */
package com.dorririx

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.AdapterRecycleTypeForSearchSuggestion
import com.fennodor.helpers.FontHelper
import com.soldaria.R
import com.model.SearchSuggest
import fennodor.bookModule.model.HoldBook

class SearchTrendSection(internal var context: Context) : ScrollView(context) {

    internal var adapterRecycleTypeForSearchSuggestion: AdapterRecycleTypeForSearchSuggestion? = null
    internal var list = ArrayList<HoldBook>()
    internal var lblShelf: TextView? = null

    init {
        viewInit()
    }

    fun setSectionData(suggest: SearchSuggest) {
        lblShelf?.text = suggest.title
        // A SearchSuggest whose items are null throws NullPointerException here.
        adapterRecycleTypeForSearchSuggestion?.setData(suggest.items!!)
    }

    fun viewInit() {
        val mainLayout =
            LayoutInflater.from(context).inflate(R.layout.layout_of_search_suggestion_section, null)

        val parent = LinearLayout(context)
        parent.orientation = LinearLayout.VERTICAL
        parent.layoutParams = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // A ScrollView accepts only one direct child, so all content goes inside parent.
        addView(parent)

        val hList = mainLayout.findViewById(R.id.hList) as RecyclerView
        adapterRecycleTypeForSearchSuggestion = AdapterRecycleTypeForSearchSuggestion(context)
        hList.adapter = adapterRecycleTypeForSearchSuggestion

        val hListLayout = LinearLayoutManager(context)
        hList.layoutManager = hListLayout
        // Nested scrolling is off, so the inner list does not compete with this ScrollView for
        // vertical drags and the outer view does all the scrolling.
        hList.isNestedScrollingEnabled = false

        lblShelf = mainLayout.findViewById(R.id.lbl_shelf) as TextView

        lblShelf?.typeface = FontHelper.getMainBoldFont(context)

        // The inflated section is attached only after its views are wired, and the title stays
        // empty until setSectionData runs.
        parent.addView(mainLayout)
    }
}
