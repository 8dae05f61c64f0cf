/*
 * Shows a bottom sheet in which the user searches a list of countries and picks one for the picker
 * passed in. onCreateView inflates the layout, bindViews caches the views and sets their fonts,
 * and loadCountries fills the list, then wires up search. Each edit of the search text goes to the
 * adapter's filter. The adapter reports the visible row count back, which shows or hides the
 * no-result text. A chosen row is handed to the picker, the keyboard is hidden and the sheet is
 * dismissed.
 */
package com.valleVik

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.FontHelper
import com.fennodor.superClasses.SuperBottomSheetDialogFragment
import com.fennodor.views.SimpleDividerItemDecoration
import com.soldaria.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class CountryCodeDialog(val countryCodePicker: CountryCodePicker? = null) :
    SuperBottomSheetDialogFragment() {

    /** A dialog the system recreates has lost its caller's picker, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (countryCodePicker == null) dismissAllowingStateLoss()
    }

    var dialogLayout: RelativeLayout? = null
    var titleText: TextView? = null
    var searchEditText: EditText? = null
    var noResultText: TextView? = null
    var recyclerView: RecyclerView? = null
    var countries: ArrayList<Country>? = null

    var inputMethodManager: InputMethodManager? = null

    var adapter: CountryCodeArrayAdapter? = null

    /**
     * Only gaining focus acts: the sheet is set to fully expanded. If the dialog is not a
     * BottomSheetDialog, the safe cast gives null and nothing changes.
     */
    private fun expandSheetOnFocus(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            val dialog = dialog as? BottomSheetDialog
            val sheetBehavior = dialog?.behavior
            sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Does nothing while the manager or the search field is still null.
     */
    fun hideKeyboard() {
        inputMethodManager?.hideSoftInputFromWindow(searchEditText?.windowToken, 0)
    }

    /**
     * Expects inputMethodManager to be set already, as loadCountries does, or the forced keyboard
     * below is skipped.
     */
    fun setupSearch() {
        searchEditText?.let { searchEt ->
            searchEt.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Runs on every edit, including clearing the field, so an empty query
                    // refilters the list too.
                    adapter?.filter?.filter(s)
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
            // The comparison with true is false when there is no picker, so the keyboard then
            // stays closed.
            if (countryCodePicker?.shouldShowKeyboard() == true) {
                inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            }

            searchEditText?.setOnFocusChangeListener { view, hasFocus ->
                expandSheetOnFocus(view, hasFocus)
            }
        }
    }

    fun loadCountries() {

        // The cast requires the returned list to be an ArrayList.
        countries = CountryUtils.getCountries(requireContext()) as ArrayList<Country>

        // Must run after countries is assigned, because setupRecyclerView dereferences it with !!.
        setupRecyclerView()

        inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        setupSearch()
    }

    fun setupRecyclerView() {
        val context = requireContext()
        // Throws if countries has not been loaded first.
        adapter = CountryCodeArrayAdapter(context, countries!!)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.addItemDecoration(
            SimpleDividerItemDecoration(
                context
            )
        )
        recyclerView?.adapter = adapter

        // The adapter calls back here on a row tap and whenever its visible item count changes.
        adapter?.dataListInterface = (object : CountryCodeArrayAdapter.DataListInterface {
            override fun onItemSelected(country: Country) {
                this@CountryCodeDialog.countryCodePicker?.setSelectedCountry(country)
                // The keyboard is hidden before dismiss, while the search field still has its
                // window token.
                this@CountryCodeDialog.hideKeyboard()
                this@CountryCodeDialog.dismiss()
            }

            override fun onChangeItems(adapterItemCount: Int) {
                // For example, a query that matches no country gives 0 and shows the no-result
                // text; any positive count removes it from layout.
                if (adapterItemCount == 0)
                    this@CountryCodeDialog.noResultText?.visibility = View.VISIBLE
                else
                    this@CountryCodeDialog.noResultText?.visibility = View.GONE
            }
        })

    }

    fun bindViews(view: View) {
        dialogLayout = view.findViewById(R.id.dialog_rly)

        recyclerView = view.findViewById(R.id.recycleList)
        titleText = view.findViewById(R.id.title_tv)
        searchEditText = view.findViewById(R.id.search_edt)
        noResultText = view.findViewById(R.id.no_result_tv)

        titleText?.typeface = FontHelper.getMainBoldFont(context)
        searchEditText?.typeface = FontHelper.mainFont(context)
        noResultText?.typeface = FontHelper.mainFont(context)

        // Uses the whole display's height from system resources, so a 2400 px tall screen gives a
        // minimum of 800 px.
        dialogLayout?.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 3
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.country_code_picker_layout_picker_dialog, container, false)
        // Views must be bound before loadCountries, which uses recyclerView and searchEditText.
        bindViews(view)
        loadCountries()
        return view
    }


    override fun sheetClosed() {
        // Also hides the keyboard when the sheet closes without a selection.
        hideKeyboard()
    }
}
