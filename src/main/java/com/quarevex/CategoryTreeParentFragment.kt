/*
 * Hosts a drill-down category tree in which each level is a CategoryTreeChildFragment stacked in
 * one frame on the child back stack. The first level comes from the smart tree in CoreConfig.
 * Tapping a category goes through getCategoryData: if it has an input type, the tree is requested
 * from the view model, otherwise its children are found in lastCategoryList. A back stack listener
 * uses the number of child fragments to switch the toolbars, the submit bar and the header label.
 * In selectable mode, submit reads the checked item from the top level and sends it through the
 * view model, and a successful add ends the selection page.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.welnonex.MainActivity
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.CoreConfig
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.CategoryModel
import com.fennodor.views.MainButton
import com.soldaria.R
import com.melleRio.CategoryTreeViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CategoryTreeParentFragment : Hilt_CategoryTreeParentFragment() {
    /**
     * Read from the arguments on every access, and false when the fragment has no arguments, for
     * example when it was built without newInstance.
     */
    val selectableMode: Boolean get() = arguments?.getBoolean("selectableMode") ?: false
    private var viewModel: CategoryTreeViewModel? = null
    lateinit var submitLayout: ConstraintLayout
    lateinit var submitButton: MainButton
    var selectedCategory: CategoryModel? = null

    @Inject
    lateinit var analyticService: AnalyticService

    companion object {
        fun newInstance(selectableMode: Boolean): CategoryTreeParentFragment {
            val fragment = CategoryTreeParentFragment()
            // Keeping the flag in the arguments Bundle lets it survive when the fragment is
            // recreated.
            fragment.arguments = Bundle().apply { putBoolean("selectableMode", selectableMode) }
            return fragment
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.category_tree_fragment_layout
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        initViews(view)
        loadSmartTree()
        registerBackStackListener()
    }


    override fun configViewModel() {
        // The view model is scoped to this fragment, while the observers follow
        // viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel = ViewModelProvider(this).get(CategoryTreeViewModel::class.java)
        viewModel?.categoryListObserver?.observe(
            viewLifecycleOwner
        ) { resource ->
            if (resource.status == VMStatus.SUCCESS) {
                // Kept before showing so that findChildList searches the newly loaded tree on the
                // next tap.
                lastCategoryList = resource.data
                showCategoryList(resource.data)
            } else
                showFailToast(R.string.generalFailMessage)
        }
        viewModel?.categoryAddObserver?.observe(
            viewLifecycleOwner
        ) { resource ->
            if (resource.status == VMStatus.SUCCESS && resource.data == true) {
                finishSelection()
            } else
                showFailToast(resource.message ?: "")
        }
    }

    private fun initViews(view: View) {
        val categoryTreeFrame: FrameLayout =
            view.findViewById(R.id.categoryTreeParentFrame)

        submitLayout = view.findViewById(R.id.submitLayout)
        submitButton = view.findViewById<MainButton>(R.id.submit).apply {
            setSafeClickListener {
                onSubmitClicked()
            }

        }


        // In selectable mode the bar starts visible, and the back stack listener then hides it on
        // the first level.
        if (!selectableMode)
            submitLayout.visibility = View.GONE
    }

    fun changeToolbarVisibility(visibility: Boolean) {
        getChildTreeFragment().changeToolbarVisibility(visibility)
        // The child's toolbar and the parent's toolbar are always set to opposite states.
        changeParentToolbarVisibility(!visibility)
    }

    fun changeParentToolbarVisibility(visibility: Boolean) {
        // Requires this fragment to sit inside a SearchPageParentFragment; otherwise the cast
        // throws.
        val pFrag = parentFragment as SearchPageParentFragment
        pFrag.changeToolbarVisibility(visibility)
    }

    fun onCategorySelected(selectedCategory: CategoryModel?) {
        if (selectedCategory != null)
            viewModel?.sendSelectedCat(selectedCategory)
        else {
            showWarningToast(R.string.pleaseSelectOne)
        }
    }

    private fun loadSmartTree() {
        val smartTree = CoreConfig.getMainConfigModel(requireContext()).smartTree
        val pageTitle = getString(R.string.catTreePageTitle)
        lastCategoryList = smartTree
        openChildFragment(pageTitle, smartTree)
    }

    private fun onSubmitClicked() {
        // Reads the checked item from the fragment currently shown in the frame, which is the top
        // level.
        val selectedModel = getChildTreeFragment().listAdapter?.getItemChecked()
        onCategorySelected(selectedModel)
    }

    fun catBackHandle() {
        childFragmentManager.popBackStack()
    }

    fun categoryHasChild(): Boolean {
        // More than one child fragment means the user is below the first level.
        return childFragmentManager.fragments.size > 1
    }

    fun getCategoryData(category: CategoryModel) {
        selectedCategory = category
        val inputType = category.inputType
        // a non-empty input type is loaded through the view model
        if (inputType != null && inputType.isNotEmpty()) {
            viewModel?.getTree(inputType)
        }
        // otherwise the children come from the last loaded list
        else {
            // Throws if the category id is null.
            val nextList = findChildList(category.id!!)
            showCategoryList(nextList)
        }
    }

    fun showCategoryList(secondLayerList: ArrayList<CategoryModel>?) {
        if (secondLayerList != null) {
            // The title comes from the last category passed to getCategoryData, so a list that
            // arrives later is labelled with that category.
            openChildFragment(selectedCategory?.title ?: "", secondLayerList)
        }
    }

    fun openChildFragment(title: String?, categories: ArrayList<CategoryModel>?) {
        if (context == null)
            return
        val childFragment = CategoryTreeChildFragment.newInstance(
            title ?: "",
            categories,
            selectableMode
        )
        val transaction = childFragmentManager.beginTransaction()
        // Levels are added rather than replaced, so earlier levels stay beneath, and
        // catBackHandle's popBackStack goes back exactly one level.
        transaction.add(R.id.categoryTreeParentFrame, childFragment)
        transaction.addToBackStack(childFragment.tag)
        // Lets the commit happen even after state has been saved, but the transaction may then be
        // lost on restore.
        transaction.commitAllowingStateLoss()
    }

    private fun getChildTreeFragment(): CategoryTreeChildFragment {
        return childFragmentManager.findFragmentById(R.id.categoryTreeParentFrame) as CategoryTreeChildFragment
    }

    // Set from the smart tree, then from each category list result before showCategoryList is called
    var lastCategoryList: ArrayList<CategoryModel>? = null
    /**
     * Searches only two levels. With a list [A{B{C}}], "A" gives [B] and "B" gives [C], but "C"
     * gives null, and showCategoryList then opens nothing.
     */
    fun findChildList(topCatId: String): ArrayList<CategoryModel>? {
        for (model in lastCategoryList ?: arrayListOf()) {
            // match among the top-level categories
            if (model.id == topCatId) {
                return model.childList
            }
            // match among their direct children
            else {
                for (secondLayerModel in model.childList ?: arrayListOf()) {
                    if (secondLayerModel.id == topCatId)
                        return secondLayerModel.childList
                }
            }
        }
        return null
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun getScreenNameForAnalytics(): String {
        // Outside selectable mode the screen reports an empty name.
        return if (selectableMode) AnalyticEventName.ChooseCategory.name
        else ""


    }

    fun changeSubmitState(state: Boolean) {
        submitButton.isEnabled = state
    }

    fun finishSelection() {
        (activity as MainActivity).finishCatSelectPage()
    }

    private fun registerBackStackListener() {
        val childFragmentManager = childFragmentManager
        childFragmentManager.addOnBackStackChangedListener {
            // The first level alone gives a count of 1, and each drill-down adds one.
            val childCount = childFragmentManager.fragments.size
            if (!selectableMode) {
                if (childCount > 1)
                    changeToolbarVisibility(true)
                else
                    changeToolbarVisibility(false)
            } else if (selectableMode) {
                // In selectable mode, submit is offered only below the first level.
                if (childCount == 1)
                    submitLayout.visibility = View.GONE
                else
                    submitLayout.visibility = View.VISIBLE
            }
            // The header label is shown only on the first level.
            headerLabelVisibility(childCount == 1)
        }
    }

    fun headerLabelVisibility(visibility: Boolean) {
        getChildTreeFragment().headerLabelVisibility(visibility)
    }
}
