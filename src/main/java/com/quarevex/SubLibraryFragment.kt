/*
 * Shows the library's subscription books as a paged list that is rebuilt from the database on
 * every resume and on reloadFromDB. resetAndReload zeroes offset, clears the adapter and calls
 * loadBooks. The view model answers through two LiveData streams: countOfResult grows offset, and
 * books fills the adapter and asks for the next page until a page comes back empty, at which point
 * loading ends and the list is sorted. updateEmptyState moves a placeholder in and out of
 * staticViews by adapter item count. updateSubscriptionState recolors the root view and sets the
 * adapter's disableModeInPlus by whether the user is subscribed.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.MainActivity
import com.enums.LibraryTypeBook
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.views.MainButton
import com.soldaria.R
import com.telroNor.LibraryFilterMode
import com.synoRa.LibrarySortMode
import com.melleRio.LibraryFragmentViewModel

import fennodor.bookModule.model.HoldBook
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.helpers.SubPlanDescriptionTooltip
import fennodor.testapp.com.subscriptionmodule.interfaces.PlanLimitationViewCallback
import fennodor.testapp.com.subscriptionmodule.models.PlanTooltip

class SubLibraryFragment : LibraryBaseFragment(),PlanLimitationViewCallback {
    /**
     * Position of the next page to request; it grows by each countOfResult value and goes back to
     * 0 in resetAndReload.
     */
    private var offset = 0
    private var viewModel: LibraryFragmentViewModel? = null
    private var myBooksLabel: TextView? = null
    /**
     * Set in createViewBase; updateSubscriptionState reads it, so calling that method before the
     * view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var mainView: View
    private var staticViews: LinearLayout? = null
    /**
     * Inflated once in showEmptyView and then moved in and out of staticViews rather than
     * re-created.
     */
    private var emptyView: View? = null


    private fun onBackClicked(view: View) {
        (activity as MainActivity).onBackPressed()

    }

    private fun onEmptyActionClicked(view: View) {
        (activity as MainActivity).showSubPage(true)

    }

    override fun getLibraryType(): LibraryTypeBook {
        return LibraryTypeBook.allSubscriptionBooks
    }

    override fun onLibraryCardClicked() {}

    private fun onBooksChanged(resultList: ArrayList<HoldBook>) {
        setAdapterData(resultList)
        // Each non-empty page requests the next one at the current offset, so paging goes on until
        // the view model returns an empty list; the request only moves forward if this page's
        // countOfResult has already raised offset.
        if (resultList.size > 0) {
            loadBooks(offset)
        } else {
            // An empty page ends paging: the loading item is removed and the adapter is sorted by
            // LastModify and then by IsPrime.
            hideLoading()
            sort(LibrarySortMode.LastModify)
            sort(LibrarySortMode.IsPrime)

        }

    }

    /**
     * add count of loaded results to the offset
     */
    private fun onCountChanged(countValue: Int) {
        offset += countValue
    }

    override fun configChildViewModel() {
        viewModel =
            ViewModelProvider(this).get(LibraryFragmentViewModel::class.java)

        // Both observers are tied to viewLifecycleOwner, so they stop with the view and are added
        // again when the view is re-created.
        viewModel?.books?.observe(viewLifecycleOwner) { resultList: ArrayList<HoldBook> ->
            onBooksChanged(
                resultList
            )
        }
        viewModel?.countOfResult?.observe(viewLifecycleOwner) { count: Int ->
            onCountChanged(
                count
            )
        }
    }

    override fun onUserSubscriptionChanged() {
        super.onUserSubscriptionChanged()
        updateSubscriptionState()

    }

    override fun getChildScreenNameForAnalytics(): String {
        return AnalyticEventName.PlusLibraryPageOpen.name
    }

    override fun getChildFragmentLayout(): Int {
        return R.layout.fragment_library_plus
    }

    override fun createViewBase(view: View, inflater: LayoutInflater) {
        mainView=view
        staticViews = view.findViewById<LinearLayout>(R.id.staticViews)
        myBooksLabel = view.findViewById<TextView>(R.id.myPlusBooksLabel)
        // This only inflates the placeholder; updateEmptyState decides when it is attached.
        showEmptyView()
        updateSubscriptionState()

        //TOOLBAR
           val title = view.findViewById<TextView>(R.id.titleOfFragment)
        title.typeface = FontHelper.getMainBoldFont(activity)
        title.text = getString(R.string.plusLibraryTitle)

        //ADAPTER
        val recycleList = view.findViewById<RecyclerView>(R.id.recycleList)
        recycleList.layoutManager = LinearLayoutManager(activity)
        recycleList.adapter = listAdapter

        val backToolbar = view.findViewById<View>(R.id.backToolbar)
        backToolbar.setOnClickListener { view1: View -> onBackClicked(view1) }


    }

    private fun showEmptyView() {
        // Inflating with staticViews as parent but not attaching gives the placeholder that
        // parent's layout params while leaving insertion to updateEmptyState.
        emptyView = LayoutInflater.from(requireContext()).inflate(
            R.layout.plus_history_list_empty_layout,
            staticViews,
            false
        )
        val image = emptyView!!.findViewById<ImageView>(R.id.emptyImage)
        val text = emptyView!!.findViewById<TextView>(R.id.emptyLabel)
        val button = emptyView!!.findViewById<MainButton>(R.id.emptyActionButton)
        image.setImageResource(R.drawable.lib_empty_image)
        text.text = getString(R.string.plusLibraryEmptyList)
        button.visibility = View.VISIBLE
        button.text = getString(R.string.plusLibraryEmptyButtonText)
        button.setOnClickListener { view -> onEmptyActionClicked(view) }

    }

    override fun reloadFromDB() {
        super.reloadFromDB()
        resetAndReload()

    }


    override fun dataListChanged() {
        updateEmptyState()
    }


    /**
     * load subscription books from DB starting at the given offset
     */
    private fun loadBooks(offset: Int) {
        // Only the first page calls showLoading, which does nothing; hideLoading later removes the
        // adapter's loading item.
        if (offset == 0)
            showLoading()
        viewModel?.loadBooksFromDB(LibraryTypeBook.allSubscriptionBooks, offset, "-1", LibraryFilterMode.None)
    }

    fun showLoading() {}
    fun hideLoading() {
        listAdapter?.removeLoadingItem()
    }

    fun sort(sortBy: LibrarySortMode?) {
        if (sortBy != null) listAdapter?.sort(sortBy)
    }

    private fun setAdapterData(resultList: ArrayList<HoldBook>) {
        listAdapter?.setData(resultList)
        updateEmptyState()
    }

    private fun resetAndReload() {
        // Does nothing while the base fragment's fragmentIsAlive is false.
        if (!fragmentIsAlive){
            return
        }
        // Starting again at 0 with an emptied adapter means each resume rebuilds the whole list
        // from the first page.
        offset = 0
        listAdapter?.clearAllChild()
        loadBooks(0)
    }


    companion object {
        fun newInstance(): SubLibraryFragment {
            return SubLibraryFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        resetAndReload()

    }

    override fun showTooltip(tooltip: PlanTooltip) {
        showPlanTooltip(tooltip)
    }

    private fun showPlanTooltip(tooltip: PlanTooltip) {
        val planDescriptionTooltip = SubPlanDescriptionTooltip(tooltip.title, tooltip.text)
        planDescriptionTooltip.create(requireContext(), viewLifecycleOwner)
            .showAlignBottom(tooltip.anchorView)

    }

    override fun onPlanPurchaseClicked() {
        (activity as MainActivity).showSubPurchasePage(this.javaClass.simpleName)
    }


    private fun setRootBackground(view: View, color: Int) {
        // rootView is the top of the view hierarchy, so the color covers the whole window content
        // rather than only this layout; color is a color resource id resolved against the current
        // context.
        view.rootView.setBackgroundColor(ContextCompat.getColor(requireContext(), color))
    }


    private fun updateEmptyState() {
        // The !! throws NullPointerException if listAdapter is null. With 0 items the label is
        // hidden and the placeholder shown; with any items the placeholder is removed, which does
        // nothing if it is not a child.
        if (listAdapter?.itemCount!! < 1) {
            myBooksLabel?.visibility = View.GONE
            refreshStaticViews()
        } else {
            myBooksLabel?.visibility = View.VISIBLE
            staticViews?.removeView(emptyView)
        }

    }

    private fun refreshStaticViews() {
        // Removing first keeps addView from throwing IllegalStateException when the placeholder
        // already has staticViews as parent, and it leaves exactly one copy in place.
        staticViews?.removeView(emptyView)
        staticViews?.addView(emptyView)
    }

    private fun updateSubscriptionState() {
        // Subscribers get rows with disableModeInPlus off on the main background; everyone else
        // gets it on, over a gray background.
        if (SubscriptionConfig.userIsInSub(requireContext())) {
            //PLUS
            listAdapter?.disableModeInPlus = false
            setRootBackground(mainView,R.color.main_background_color)
        } else {
            //NOT IN PLUS
            listAdapter?.disableModeInPlus = true
            setRootBackground(mainView,R.color.gray_230)

        }
        // Rebinds every row so the changed flag reaches items already on screen.
        listAdapter?.notifyDataSetChanged()

    }



}
