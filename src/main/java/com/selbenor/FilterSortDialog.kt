/*
 * Dialog that lets the user pick filters and a sort order and returns both through
 * selectionListener when the apply button is pressed. The init block sets the layout and builds
 * two RecyclerViews: FilterAdapter gets the filters, or an empty list, with a copy of prevFilters,
 * and SortAdapter gets sortOrders with prevSortValue. applySelection reads the adapters' current
 * selections, passes them on and dismisses.
 */
package com.selbenor

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.FilterAdapter
import com.adapter.SortAdapter
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.filtersItem
import com.fennodor.models.orderItem
import com.soldaria.R
import com.dorririx.ConfigClass

/**
 * context must be non-null; the !! throws NullPointerException before the Dialog is built.
 */
class FilterSortDialog(
    context: Context?,
    val showSort : Boolean,
    val filters: List<filtersItem>?,
    val sortOrders: List<orderItem>?,
    val prevFilters: ArrayList<String>,
    val prevSortValue : String,
    val selectionListener : ItemSelectionInterface
) : Dialog(context!!, R.style.DialogTheme) {
    /**
     * Nullable only until setupViews assigns both during init.
     */
    var filterAdapter: FilterAdapter ? = null;
    var sortAdapter : SortAdapter ? = null;
    init {
        this.setTitle("");
        // Must come before setupViews, whose findViewById calls look up views in this layout.
        this.setContentView(R.layout.layout_of_filter_sort_dialog);
        this.setCancelable(true);
        // Back cancels the dialog but taps outside are ignored.
        this.setCanceledOnTouchOutside(false);
        setupViews();
    }

    fun setupViews() {
        findViewById<TextView>(R.id.filterTitle).setTypeface(FontHelper.getMainBoldFont(context))
        findViewById<TextView>(R.id.sortTitle).setTypeface(FontHelper.getMainBoldFont(context))

        val apply = findViewById<Button>(R.id.applyFilter);
        val sortContainer = findViewById<LinearLayout>(R.id.sortContainer);
        apply.setTypeface(FontHelper.getMainBoldFont(context))
        apply.setOnClickListener {
           applySelection();
        }

        val sortRecycler = findViewById<RecyclerView>(R.id.sortList)
        val filterRecycler = findViewById<RecyclerView>(R.id.filterList)
        sortRecycler.isNestedScrollingEnabled = false;
        filterRecycler.isNestedScrollingEnabled = false;
        sortRecycler.layoutManager = LinearLayoutManager(context)
        filterRecycler.layoutManager = LinearLayoutManager(context)
        // prevFilters is copied into a new list, so changes the adapter makes to it do not reach
        // the caller's list.
        filterAdapter = FilterAdapter(context!!, filters ?: ArrayList<filtersItem>(), ArrayList<String?>(prevFilters))
        filterRecycler.adapter =filterAdapter
        // sortOrders must be non-null even when showSort is false, because the sort adapter is
        // always created.
        sortAdapter= SortAdapter(context!!, sortOrders!!, prevSortValue)
        sortRecycler.adapter =sortAdapter
        // Hiding the section leaves the sort adapter in place, so its selected value is still
        // returned on apply.
        if(showSort)
            sortContainer.visibility = View.VISIBLE
        else
            sortContainer.visibility = View.GONE

        //resizing the dialog
        val width = (context!!.resources.displayMetrics.widthPixels * ConfigClass.DIALOG_ACTIVITY_SAME_WIDTH_FACTOR).toInt()
        val height = (context!!.resources.displayMetrics.heightPixels * ConfigClass.DIALOG_ACTIVITY_SAME_HEIGHT_FACTOR).toInt()
        // When isTableSize is true the window gets the screen size scaled by the ConfigClass
        // factors, for example a 1000 px wide screen with a factor of 0.8 gives 800 px; otherwise
        // the dialog fills the screen.
        if (StaticMethods.isTableSize(context!!)){
            window!!.setLayout(width, height)
        } else {
            window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }
    fun showDialog() {
        this.show();
    }

    fun applySelection() {
        // filterNotNullTo drops null entries into a fresh ArrayList; if the adapter or its list is
        // null the result is null, not empty.
        var filtersApplied : ArrayList<String>? = filterAdapter?.selectedList?.filterNotNullTo(ArrayList());
        // The listener runs before dismiss.
        selectionListener.itemsSelected(filtersApplied, sortAdapter?.selected);
        dismiss();
    }

    interface ItemSelectionInterface {
        fun itemsSelected(filterSelected: ArrayList<String>?, sortSelected : String?)
    }
}
