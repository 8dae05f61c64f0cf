/*
 * Hosts a flex component wrapper view and feeds it a page template key plus an optional action.
 * newInstance stores the action, toolbar flag and key in fields before the fragment is shown.
 * onCreateViewBase then binds the views and calls loadComponent, which hands those values to
 * dataSetup. The wrapper's parentIsActive flag follows resume and pause. A swipe refresh resets
 * the wrapper and loads it again with the stored action.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.melsaVik.componentFlexViews.componentFlexCore.FlexWrapperViewInterface
import com.enums.FlexLoadingMode
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout

class FlexBlankFragment : BaseFragment(), FlexWrapperViewInterface {

    /**
     * Defaults to null, and the key defaults to empty, when the argument-less newInstance overload
     * is used.
     */
    private var actionModel: ActionHandleModel? = null
    private var toolbarVisible = false
    private var componentWrapper: FlexComponentWrapperView? = null
    private var pageTemplateKey = ""

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_blank
    }

    /**
     * Assigned only in bindViews, so setPageTitle before view creation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleView : TextView

    private fun bindViews(view: View) {
        componentWrapper = view.findViewById(R.id.flexWrapperView)
        // Registers this fragment so the wrapper can call back into the FlexWrapperViewInterface
        // overrides below.
        componentWrapper?.viewInterface = this
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBar)
        // The app bar is hidden only when toolbarVisible is false; otherwise its layout visibility
        // is left as is.
        if (!toolbarVisible) {
            appBarLayout.visibility = View.GONE
        }
        titleView = view.findViewById(R.id.titleOfFragment)
        val arrowBack = view.findViewById<View>(R.id.backToolbar)
        arrowBack.setOnClickListener {
           (activity as MainActivity).onBackPressed()
        }
    }

    /**
     * Only flips the wrapper's parentIsActive flag; no receiver is registered here.
     */
    fun manageReceiver(register : Boolean){
        componentWrapper?.parentIsActive = register
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
        loadComponent()
    }


    private fun loadComponent() {

        // With no action, both input and method arrive as null; loading is shown in Center mode.
        componentWrapper?.dataSetup(pageTemplateKey,actionModel?.input,actionModel?.method , null , FlexLoadingMode.Center)

    }

    companion object {
        fun newInstance(action: ActionHandleModel?, toolbarVisible: Boolean, pageTemplateKey: String): FlexBlankFragment {
            return FlexBlankFragment().also {
                it.actionModel = action
                it.toolbarVisible = toolbarVisible
                it.pageTemplateKey = pageTemplateKey
            }
        }

        fun newInstance(toolbarVisible: Boolean, pageTemplateKey: String): FlexBlankFragment {
            return FlexBlankFragment().also {
                it.toolbarVisible = toolbarVisible
                it.pageTemplateKey = pageTemplateKey
            }
        }

        fun newInstance() = FlexBlankFragment()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onPause() {
        // The flag is cleared before super.onPause and set after super.onResume.
        manageReceiver(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        manageReceiver(true)
    }


    override fun getScreenNameForAnalytics(): String {
        return ""
    }

    override fun onSwipeRefresh() {
        // Reloads with the current action, unchanged.
        resetPage(actionModel)
    }

    override fun configViewModel() {

    }

    fun resetPage(action: ActionHandleModel?){
        // The new action is stored before the reset, so loadComponent reads it.
        actionModel = action
        componentWrapper?.resetView()
        loadComponent()
    }

    override fun onChangeYScroll(scrollY: Int) {

    }

    override fun setPageTitle(title: String) {
        titleView.text = title
    }

    override fun isViewHit(hit: Boolean) {
    }

}
