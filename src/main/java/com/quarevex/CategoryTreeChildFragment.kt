/*
 * Shows one level of a category tree as a RecyclerView list inside a CategoryTreeParentFragment.
 * The list, a page title and a selectable flag travel as fragment arguments, and the list is
 * stored as Gson JSON. The adapter reports clicks back through ItemClickedInterface. A leaf either
 * runs its action or is checked, depending on selectable mode. Any other category is handed to the
 * parent fragment to load, and check changes toggle the parent's submit state.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welnonex.MainActivity
import com.adapter.AdapterForCategoryList
import com.fennodor.models.CategoryModel
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R
import com.model.CallToActionHandler

class CategoryTreeChildFragment : BaseFragment(), AdapterForCategoryList.ItemClickedInterface {
    companion object {
        fun newInstance(
            titlePage: String,
            categoryList: ArrayList<CategoryModel>?,
            selectableMode: Boolean
        ) = CategoryTreeChildFragment().apply {
            arguments = Bundle().apply {
                putBoolean("selectableMode", selectableMode)
                // A null list is written as the JSON "null" and decodes back to null.
                putString("categoryList", Gson().toJson(categoryList))
                putString("titlePage", titlePage)
            }
        }
    }

    private lateinit var toolbar: Toolbar
    private lateinit var titleOfFragment: TextView
    private lateinit var categoryListHeader: TextView
    /**
     * The TypeToken keeps CategoryModel as the element type, so Gson builds CategoryModel objects
     * rather than generic maps.
     */
    private val categoryList: ArrayList<CategoryModel>? by lazy {
        Gson().fromJson<ArrayList<CategoryModel>>(arguments?.getString("categoryList"), object : TypeToken<ArrayList<CategoryModel>>() {}.type)
    }
    /**
     * Stays null until bindViews creates the adapter. Other classes can read it but not replace
     * it.
     */
    var listAdapter: AdapterForCategoryList? = null
        private set
    /**
     * Both values are read from the arguments on every access, falling back to false and "" when
     * there are no arguments.
     */
    private val selectableMode: Boolean get() = arguments?.getBoolean("selectableMode") ?: false
    private val titlePage: String get() = arguments?.getString("titlePage") ?: ""

    override fun configViewModel() {

    }

    override fun getScreenNameForAnalytics(): String {
        return ""
    }

    override fun getFragmentLayout(): Int {
        return R.layout.category_tree_child_fragment_layout
    }

    private fun bindViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        titleOfFragment = view.findViewById(R.id.titleOfFragment)
        val frame: LinearLayout = view.findViewById(R.id.frame)
        categoryListHeader = view.findViewById(R.id.categoryListHeader)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        listAdapter = AdapterForCategoryList(requireContext(), categoryList, selectableMode)
        recyclerView.adapter = listAdapter
        // From here on, item clicks and check changes arrive in onItemClicked and onItemChecked.
        listAdapter?.itemClickedInterface = this
        val backIcon: View = view.findViewById(R.id.backToolbar)
        backIcon.setOnClickListener { view -> onBackClicked(view) }
        // The toolbar is kept only in selectable mode.
        if (!selectableMode) toolbar.visibility = View.GONE
        titleOfFragment.text = titlePage
    }

    private fun onBackClicked(view: View) {
        (activity as MainActivity).onBackPressed()
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Throws ClassCastException unless the parent fragment is a CategoryTreeParentFragment.
     */
    fun changeSubmitState(isChecked: Boolean) {
        (parentFragment as CategoryTreeParentFragment).changeSubmitState(isChecked)
    }

    /**
     * toolbar is lateinit, so this must be called only after bindViews has run.
     */
    fun changeToolbarVisibility(visible: Boolean) {
        if (visible) toolbar.visibility = View.VISIBLE else toolbar.visibility = View.GONE
    }

    fun headerLabelVisibility(visible: Boolean) {
        if (visible) categoryListHeader.visibility = View.VISIBLE
        else categoryListHeader.visibility = View.GONE
    }

    override fun onItemChecked(category: CategoryModel, isChecked: Boolean, position: Int) {
        // Submit is enabled whenever the adapter reports a checked item, i.e. getItemChecked() is
        // non-null.
        changeSubmitState(listAdapter?.getItemChecked() != null)
    }

    override fun onItemClicked(category: CategoryModel, position: Int) {
        // A category counts as a leaf only when getParent() is false and childList is non-null and
        // empty. A null childList falls through to openCategory, and a null getParent() throws.
        if (!category.getParent()!! &&
            category.childList != null && category.childList!!.isEmpty()
        ) {
            //leaf category: run its action, or select it in selectable mode
            if (!selectableMode) {
                val actionRun = CallToActionHandler(category.getAction())
                actionRun.doClick(requireContext())
            } else {
                listAdapter?.setItemChecked(position)
            }
            return
        }
        //open category
        openCategory(category)
    }

    private fun openCategory(categoryModel: CategoryModel) {
        (parentFragment as CategoryTreeParentFragment).getCategoryData(categoryModel)
    }
}
