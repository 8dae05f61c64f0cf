/*
 * Shows a vertical list whose rows depend on a filter the user picks from a popup. The init block
 * keeps the "filters" JSON object from the model's data. initView then reads "filtersList" into
 * filter models, fills the list with the items stored under the first filter's key, and wires the
 * header's filter frame to a ListPopupWindow. Choosing a popup entry looks up that entry's key in
 * the stored filters object through getFilterItems and swaps the adapter's data, so every key in
 * filtersList must name an object inside "filters".
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListPopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.CustomCategoryFilterListAdapter
import com.melsaVik.adapter.VerticalCustomCategoryAdapter
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.CustomCategoryComponentModel
import com.fennodor.helpers.FontHelper
import com.soldaria.R
import org.json.JSONObject

class VerticalCustomCategoryListComponent(context: Context, data: ComponentModel) : ComponentBaseView(context) {
    var data: ComponentModel = data
    private var adapter: VerticalCustomCategoryAdapter? = null
    private val filterData: JSONObject

    /**
     * The position indexes the same filter list the popup adapter was built from, so the tapped
     * row maps to its filter key. The existing list adapter is kept and only its data is replaced
     * before the popup closes.
     */
    private fun onFilterItemClicked(filter: ArrayList<CustomCategoryComponentModel>, lpw: ListPopupWindow, parent: AdapterView<*>,
                                    view: View, position: Int, id: Long) {
        val key = filter[position].key
        adapter!!.setData(getFilterItems(filterData, key!!))
        lpw.dismiss()
    }

    private fun onFilterFrameClicked(filterFrame: RelativeLayout, filterList: ArrayList<CustomCategoryComponentModel>, view: View) {
        showFilterPopup(filterFrame, filterList)
    }

    /**
     * Each tap on the filter frame builds a new modal popup anchored to it. Its width comes from a
     * dimension resource, truncated to whole pixels.
     */
    private fun showFilterPopup(anchor: View, filter: ArrayList<CustomCategoryComponentModel>) {
        val lpw = ListPopupWindow(context)
        val adapter = CustomCategoryFilterListAdapter(context, filter)
        lpw.setAdapter(adapter)
        lpw.setAnchorView(anchor)
        lpw.isModal = true

        lpw.setOnItemClickListener { parent, view, position, id -> onFilterItemClicked(filter, lpw, parent, view, position, id) }


        val width = context.resources.getDimension(R.dimen.widthOfOverFlow).toInt()

        lpw.width = width
        lpw.show()
    }

    override fun initView() {
        setBackgroundResource(0)

        val rv = LayoutInflater.from(context).inflate(R.layout.layout_of_vertical_recycle_view_helper, null) as RecyclerView

        // Views are added in this order: the shared component header, then the inflated title and
        // filter header, then the list.
        val component = HeaderOfComponent(context, data.componentHeader)
        addView(component)


        rv.layoutManager = LinearLayoutManager(context)
        rv.isNestedScrollingEnabled = false

        val headerView = LayoutInflater.from(context).inflate(R.layout.custom_category_component_header, null)
        val title = headerView.findViewById<TextView>(R.id.title)
        val subTitle = headerView.findViewById<TextView>(R.id.subTitle)
        val filterFrame = headerView.findViewById<RelativeLayout>(R.id.filterFrame)

        title.text = data.componentHeader.title
        title.typeface = FontHelper.getMainBoldFont(context)
        subTitle.typeface = FontHelper.getMainBoldFont(context)

        val list = ArrayList<CustomCategoryComponentModel>()

        val filtersList = data.data!!.getJSONArray("filtersList")

        for (i in 0..(filtersList.length() - 1)) {
            val m = CustomCategoryComponentModel(filtersList.getJSONObject(i))
            list.add(m)
        }

        filterFrame.setOnClickListener { v -> onFilterFrameClicked(filterFrame, list, v) }

        // filtersList must hold at least one entry, because the first filter's items are shown
        // before the user makes any selection.
        val key = list[0].key
        val adapterList = getFilterItems(filterData, key!!)

        adapter = VerticalCustomCategoryAdapter(context, adapterList)
        rv.adapter = adapter
        addView(headerView)
        addView(rv)
    }

    init {
        this.data = data
        filterData = data.data!!.getJSONObject("filters")

    }

    /**
     * Reads data[key] as a filter model and wraps each element of its items array in an ItemModel,
     * keeping array order. A key missing from data makes getJSONObject throw a JSONException.
     */
    private fun getFilterItems(data: JSONObject, key: String): ArrayList<CustomCategoryComponentModel.ItemModel> {
        val items = data.getJSONObject(key)
        val model = CustomCategoryComponentModel(items)
        val returnArray = ArrayList<CustomCategoryComponentModel.ItemModel>()

        for (i in 0.until(model.items!!.length())) {
            val item = model.items!!.getJSONObject(i)
            returnArray.add(CustomCategoryComponentModel.ItemModel(item))
        }

        return returnArray
    }
}
