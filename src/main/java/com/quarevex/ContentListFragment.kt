/*
 * Shows one paged, server-fed list whose kind (books, authors, publishers, producers, news,
 * channels, proposed lists, search results) comes from the type of an ActionHandleModel passed in
 * the arguments as a JSON string. onCreateViewBase decodes that action, picks an adapter and list
 * type in createAdapterForType, builds the RecyclerView with an endless-scroll listener and loads
 * page 1. getListFromServer posts the page, filters, order and the action's own inputs to the
 * action's method; on success, addBookArray parses the items into the model class that matches
 * contentListType. The shared items list, lastPage and isLastPage carry paging state across the
 * first load, scroll loads, sort and subscription changes, network broadcasts and retries. Row
 * menus, favorites, basket, channel follow and category deletion go to repositories, dialogs and
 * the view model, and their results come back through the observers set in configViewModel.
 */
package com.quarevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvoNex.LibraryProductItemActionRepo
import com.belvoNex.itemsCore.CMenuItem
import com.belvoNex.itemsCore.CMenuItemAction
import com.belvoNex.itemsCore.ChannelListMenuCreator
import com.belvoNex.itemsCore.ProductListActionMenuValidator
import com.belvoNex.menuView.core.SuperBottomSheetListView
import com.belvoNex.menuView.productList.ProductListActionMenuDialog
import com.welnonex.MainActivity
import com.adapter.AuthorListAdapter
import com.adapter.ChannelListAdapter
import com.adapter.ContentListAdapter
import com.adapter.ContentListBaseAdapter
import com.adapter.NewsListAdapter
import com.adapter.ProposedListAdapter
import com.adapter.PublisherListAdapter
import com.melsaVik.adapter.SearchListAdapter
import com.melsaVik.adapter.SearchProfileListAdapter
import com.melsaVik.adapter.SearchTextListAdapter
import com.selbenor.ContentListSortView
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.CoreConfig
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.fennodor.models.ConfigModel
import com.fennodor.superClasses.SuperMessageView
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorririx.ConfigClass
import com.dorririx.ContentUsingRepository
import com.dorririx.RecyclerEndlessListenerHelper
import com.interfaces.ProductListItemClickCallback
import com.model.CallToActionHandler
import com.melleRio.ContentListPageViewModel
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.enums.ContentListType
import fennodor.bookModule.enums.ContentSearchType
import fennodor.bookModule.helper.toAnalyticableAction
import fennodor.bookModule.interfaces.ContentModelInterface
import fennodor.bookModule.model.AuthorModel
import fennodor.bookModule.model.ChannelModel
import com.melsaVik.models.GenericDataModel
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.NewsModel
import fennodor.bookModule.model.ProposedListModel
import fennodor.bookModule.model.PublisherModel
import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import com.soldaria.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

/**
 * Receives item callbacks from ContentListAdapter (book rows and their menus) and from
 * ChannelListAdapter (follow button and item taps). Both are wired only in createAdapterForType,
 * so other list types never reach these methods.
 */
@AndroidEntryPoint
class ContentListFragment : Hilt_ContentListFragment(), ProductListItemClickCallback,
    ChannelListAdapter.ChannelListItemCallback {

    /**
     * Set in onCreateViewBase and read by hideLoading, which asks it whether a scroll load is
     * pending before removing the loading row.
     */
    internal var endlessListener: RecyclerEndlessListenerHelper? = null
    /**
     * Replaced on each getListFromServer call, so onPause and onLowMemory cancel only the most
     * recent request.
     */
    private var apiClient: APIClient? = null
    private var titleView: TextView? = null
    private var subscriptionFrame: RelativeLayout? = null
    var toolbar: androidx.appcompat.widget.Toolbar? = null


    @Inject
    lateinit var analyticService: AnalyticService

    /**
     * Set when a response returns no items. While it is true, getListFromServer ignores every page
     * except 1, and only a page-1 load or refreshList clears it.
     */
    internal var isLastPage: Boolean = false
    var subBookTextView: TextView? = null

    var filterIcon: ImageView? = null
    lateinit var deleteListFilterToolbar: ImageButton
    var sortChanged: Boolean = false
    var notFoundView: TextView? = null

    internal var listAdapter: ContentListBaseAdapter? = null
    /**
     * Page of the latest request, set before the response arrives. reloadPage and the network
     * receiver request it again, and onLoadMore asks for the one after it. An action input keyed
     * "page" overrides it.
     */
    internal var lastPage = 0
    var viewModel: ContentListPageViewModel? = null
    internal var mainConfig: ConfigModel? = null
    /**
     * Filled from an action input keyed "deleteCategory" and sent by confirmDeleteCategory.
     */
    var categoryId = ""

    var subscriptionSwitch: SwitchCompat? = null

    /**
     * False between onPause and onResume. onError and hideLoading return early while it is false,
     * so no dialog or list change happens on a paused fragment.
     */
    internal var fragmentIsShowing: Boolean = true

    /**
     * Chosen in createAdapterForType. It decides which model class addBookArray parses and whether
     * the sort icon shows, and it stays Book when the action type matches no branch.
     */
    var contentListType = ContentListType.Book


    /**
     * Default instance until onCreateViewBase replaces it with the action decoded from the
     * "action" argument written by newInstance.
     */
    private var action: ActionHandleModel? = ActionHandleModel()

    override fun getScreenNameForAnalytics(): String =
        AnalyticEventName.ContentListOpen.name

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_store
    }

    /**
     * Reloads the current page whenever the "INTERNET_FENNODOR" broadcast arrives and the network
     * check passes. It is registered only between onResume and onPause through manageReceiver, and
     * it reads the switch so a reload keeps the subscription-only choice.
     */
    val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (StaticMethods.isNetworkAvailable(requireActivity(), false))
                getListFromServer(
                    lastPage,
                    filters,
                    sortOrder,
                    subscriptionSwitch != null && subscriptionSwitch?.isChecked!!,
                    false
                )
        }
    }

    /**
     * Only the request is cancelled; items, lastPage and isLastPage are kept.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        apiClient?.cancelRequest()
    }

    /**
     * The request is cancelled before super.onPause and the receiver is removed afterwards, so a
     * paused fragment neither gets late results from this client nor reloads on network
     * broadcasts.
     */
    override fun onPause() {
        apiClient?.cancelRequest()
        super.onPause()
        manageReceiver(false)
    }

    override fun onResume() {
        super.onResume()
        manageReceiver(true)
    }

    /**
     * Calls must stay paired with onResume and onPause, because Android's unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered. This method also sets
     * fragmentIsShowing.
     */
    fun manageReceiver(register: Boolean) {
        this.fragmentIsShowing = register
        if (register)
            activity?.registerReceiver(networkReceiver, IntentFilter("INTERNET_FENNODOR"))
        else
            activity?.unregisterReceiver(networkReceiver)
    }






    // a null entry stands for the loading row at the end of the list
    private var items: ArrayList<ContentModelInterface?> = ArrayList()
    /**
     * Sent as a JSON array with every request. The items of an action input keyed "filters" are
     * put at the front of this list.
     */
    private var filters = ArrayList<String>()
    /**
     * Sent as "order". Replaced by the sort dialog choice or by an action input keyed "order".
     */
    private var sortOrder = "0"

     /**
      * Requests lastPage again, not page 1, with the current filters, order and switch state. If
      * isLastPage is set and lastPage is past 1, getListFromServer returns at once.
      */
     fun reloadPage() {
        getListFromServer(
            lastPage,
            filters,
            sortOrder,
            subscriptionSwitch != null && subscriptionSwitch?.isChecked!!,
            false
        )
    }

     fun setTitleText(text: String) {
        titleView?.text = text
    }

    /**
     * Maps the action type string to a list type and an adapter, and every adapter is given the
     * same items list instance. An unknown type leaves listAdapter null and the RecyclerView gets
     * no adapter. So does a search_list whose "type" input matches none of TEXT, VIDEO, AUDIO,
     * PROFILE or CONTENT.
     */
    private fun createAdapterForType() {
        when (action?.type) {
            "content_list" -> {
                contentListType = ContentListType.Book
                listAdapter = ContentListAdapter(requireContext(), items).apply {
                    listItemClickCallback = this@ContentListFragment
                }
            }

            "publisher_list" -> {
                contentListType = ContentListType.Publisher
                listAdapter = PublisherListAdapter(requireContext(), items)
            }
            "producer_list" -> {
                contentListType = ContentListType.ProducerList
                listAdapter = PublisherListAdapter(requireContext(), items)
            }
            "author_list" -> {
                contentListType = ContentListType.Author
                listAdapter = AuthorListAdapter(requireContext(), items)
            }
            "news_list" -> {
                contentListType = ContentListType.News
                listAdapter = NewsListAdapter(requireContext(), items)
            }
            "book_user_favorite_list" -> {
                analyticService.sendFavoriteViewEvent()
                contentListType = ContentListType.Book
                listAdapter = ContentListAdapter(requireContext(), items).apply {
                    listItemClickCallback = this@ContentListFragment
                }
            }
            "channel_list" -> {
                contentListType = ContentListType.ChannelList
                // ChannelListAdapter takes ArrayList<Any>, so the shared list is passed under that
                // type; a cast does not copy the list.
                listAdapter = ChannelListAdapter(requireContext(), @Suppress("UNCHECKED_CAST") (items as ArrayList<Any>)).apply {
                    channelListItemCallback = this@ContentListFragment
                }
            }
            "proposed_list_list" -> {
                contentListType = ContentListType.ProposedList
                listAdapter = ProposedListAdapter(requireContext(), items)
            }
            "search_list" -> {
                contentListType = ContentListType.SearchList
                // The search adapter depends on the "type" input read through CallToActionHandler.
                // The comparisons against the ContentSearchType names are case-sensitive.
                val handler = CallToActionHandler(action!!)
                val inputValue = handler.getInputValue(
                    action!!.input,
                    "type"
                )
                when {
                    inputValue.equals(ContentSearchType.TEXT.name, ignoreCase = false) ||
                            inputValue.equals(ContentSearchType.VIDEO.name, ignoreCase = false) ||
                            inputValue.equals(ContentSearchType.AUDIO.name, ignoreCase = false)
                    -> {
                        listAdapter = SearchTextListAdapter(requireContext(), items)
                    }
                    inputValue.equals(ContentSearchType.PROFILE.name, ignoreCase = false)
                    -> {
                        listAdapter = SearchProfileListAdapter(requireContext(), items)
                    }
                    inputValue.equals(ContentSearchType.CONTENT.name, ignoreCase = false)
                    -> {
                        listAdapter = SearchListAdapter(requireContext(), items)
                    }
                }
            }
        }
    }

    /**
     * Runs in this order: decode the action, load the main config, pick the adapter, find the
     * views, attach the RecyclerView with its endless listener, then start page 1 if items is
     * empty. createAdapterForType must run before list.adapter is assigned. subscriptionSwitch and
     * deleteListFilterToolbar must be found before the first getListFromServer call, which can
     * touch both.
     */
    override fun onCreateViewBase(v: View, inflater: LayoutInflater) {
        if (arguments != null) {
            // newInstance stored this argument as a JSON string. Without arguments the default
            // action stays, and its type matches no branch in createAdapterForType.
            action = Gson().fromJson(
                arguments!!.getString("action"),
                object : TypeToken<ActionHandleModel>() {}.type
            )
        }
        mainConfig = CoreConfig.getMainConfigModel(requireActivity())
        val mainLayout: CoordinatorLayout = v.findViewById(R.id.mainContainer)
        filterIcon = v.findViewById(R.id.bookListFilterToolbar)

        toolbar = v.findViewById(R.id.toolbar)

        val goToCart = v.findViewById<TextView>(R.id.messageViewAction)
        goToCart.typeface = FontHelper.mainFont(activity)
        v.findViewById<View>(R.id.backToolbar).setOnClickListener { (activity as MainActivity).onBackPressed() }

        createAdapterForType()

        // The RecyclerView comes from its own layout file and is added to the frame near the end
        // of this method.
        val inflaterView = inflater.inflate(R.layout.layout_of_vertical_recycle_view_helper, null)
        val list = inflaterView as RecyclerView
        val frame = v.findViewById<FrameLayout>(R.id.frame)
        val gridLayoutManager = GridLayoutManager(activity, 1)

        titleView = v.findViewById(R.id.titleOfFragment)
        subBookTextView = v.findViewById(R.id.showSubBookText)
        notFoundView = v.findViewById(R.id.notFound)

        subBookTextView!!.typeface = FontHelper.mainFont(activity)
        titleView!!.typeface = FontHelper.getMainBoldFont(activity)
        notFoundView!!.typeface = FontHelper.mainFont(activity)

        val scrollingAppbar: AppBarLayout.LayoutParams =
            toolbar!!.layoutParams as AppBarLayout.LayoutParams
        subscriptionFrame = v.findViewById(R.id.subscriptionFrame)
        deleteListFilterToolbar = v.findViewById(R.id.deleteListFilterToolbar)


        subscriptionFrame?.visibility = View.VISIBLE
        scrollingAppbar.scrollFlags = 5

        subscriptionSwitch = v.findViewById(R.id.subscriptionSwitch)

        // A one-column grid; this manager is the one handed to the endless listener.
        val mLayoutManager = GridLayoutManager(activity, 1)
        list.itemAnimator = DefaultItemAnimator()
        list.layoutManager = mLayoutManager
        list.adapter = listAdapter


        endlessListener = RecyclerEndlessListenerHelper(
            requireActivity(),
            mLayoutManager,
            object : RecyclerEndlessListenerHelper.OnLoadMoreInterface {
                // Posted to the list's queue; unless isLastPage is set, it appends a null loading
                // row and requests lastPage + 1. Example: items [a, b] on page 2 become [a, b,
                // null] and page 3 is requested. addBookArray then appends [c, d], giving [a, b,
                // null, c, d], and hideLoading removes the null, leaving [a, b, c, d].
                override fun onLoadMore() {
                    list.post {
                        if (!isLastPage) {
                            items.add(null)
                            listAdapter?.setData(items)
                            getListFromServer(
                                lastPage + 1,
                                filters,
                                sortOrder,
                                subscriptionSwitch != null && subscriptionSwitch?.isChecked!!,
                                false
                            )
                        }
                    }
                }
            })
        list.addOnScrollListener(endlessListener!!)
        frame.addView(list)

        // Skips the first request when items already holds data, for example when the view is
        // built again for the same fragment instance. This page-1 call passes subscription false
        // whatever the switch shows.
        if (items.size == 0)
            getListFromServer(1, filters, sortOrder, false, false)

        // Sorting is offered only for book lists, favorites included.
        if (contentListType == ContentListType.Book) {
            filterIcon?.visibility = View.VISIBLE
        } else {
            filterIcon?.visibility = View.INVISIBLE
        }

        // Needs the main config's book-list order options, so with no config loaded the tap does
        // nothing. A chosen sort replaces sortOrder, with null becoming an empty string, and
        // restarts from page 1.
        filterIcon?.setOnClickListener {
            if (mainConfig != null) {
                ContentListSortView(
                    mainConfig!!.bookList.order!!,
                    sortOrder,
                    object : ContentListSortView.ItemSelectionInterface {
                        override fun itemsSelected(sortSelected: String?) {
                            sortChanged = true
                            sortOrder = sortSelected ?: ""
                            refreshList()
                        }
                    }).show(childFragmentManager, "javaClass")
            }
        }

        // The switch stays disabled until onError or onSuccessJSONObject enables it again. Setting
        // isChecked from code, as the success handler does, also fires this listener when the
        // state changes and starts another page-1 load.
        subscriptionSwitch?.setOnCheckedChangeListener { _, isChecked ->
            subscriptionSwitch?.isEnabled = false
            getListFromServer(1, filters, sortOrder, isChecked, false)
        }
        deleteListFilterToolbar.setOnClickListener { confirmDeleteCategory() }
    }

     /**
      * Sends one page request. Page 1 first resets items, the adapter and isLastPage. Action
      * inputs are added after the fixed params, and some of them also change local state. On error
      * a retry dialog is shown. On success the title is set, items are appended or the last page
      * is marked, the switch is synced and analytics are sent unless isFirstLoading is true.
      * hideLoading runs at the end of both paths.
      */
     fun getListFromServer(
        pageNumber: Int,
        filters: ArrayList<String>,
        order: String,
        subscription: Boolean,
        isFirstLoading: Boolean
    ) {
        // Once an empty page sets isLastPage, later calls for pages after the first return here.
        // A page-1 load goes through and clears the flag.
        if (!StaticMethods.isNetworkAvailable(activity, true) || (isLastPage && pageNumber != 1)) return

        notFoundView?.visibility = View.GONE

        if (pageNumber == 1) {
            items.clear()
            listAdapter?.clearList()
            isLastPage = false
        }

        // Recorded before the response, so reloadPage and onLoadMore work from the requested page
        // even if the request fails.
        lastPage = (pageNumber)

        val entity = APIEntity()
        try {
            entity.addParam("page", pageNumber)
                .addParam("filters", JSONArray(filters))
                .addParam("order", order)
                .addParam("subscription_only", subscription)

            // Each input is sent under its key: value when it is non-empty, otherwise the JSON
            // array of valueArray. For example, key "filters" with an empty value and valueArray
            // [x, y] is sent as ["x","y"]. The page, filters and order keys, and an applied
            // subscription key, are then blanked on the shared action. Their local effects on
            // lastPage, filters, sortOrder and the switch therefore happen only on the first
            // request that reads them.
            action?.input?.let {
                for (input in action!!.input) {
                    entity.addParam(
                        input.key,
                        if (input.value != null && input.value.isNotEmpty()) input.value else JSONArray(input.valueArray)
                    )
                    try {
                        // lastPage takes the input's page number, so later scroll loads continue
                        // from it. A non-numeric value throws, and the catch below skips the
                        // remaining checks for this input only.
                        if (input.key == "page") {
                            lastPage = (input.value.toInt())
                            input.key = ""
                        }
                        // Inserting each item at index 0 puts the items ahead of existing filters
                        // in reverse input order: valueArray [x, y] with filters [f] gives [y, x,
                        // f]. Every caller in this class passes the filters field, so the change
                        // persists.
                        if (input.key == "filters") {
                            for (i in 0 until input.valueArray.size) {
                                filters.add(0, input.valueArray[i])
                            }
                            input.key = ""
                        }
                        if (input.key == "order") {
                            sortOrder = input.value
                            input.key = ""
                        }
                        // java.lang.Boolean.valueOf treats any text other than "true" (in any
                        // case) as false. An empty value leaves the key in place, so the check
                        // runs again on later requests. A non-empty value overrides
                        // subscription_only and sets the switch, which fires the switch's listener
                        // if the state differs.
                        if (input.key == "subscription") {
                            if (input.value != "") {
                                entity.addParam(
                                    "subscription_only",
                                    java.lang.Boolean.valueOf(input.value)
                                )
                                if (subscriptionSwitch != null)
                                    subscriptionSwitch?.isChecked = java.lang.Boolean.valueOf(
                                        input.value
                                    )!!
                                input.key = ""
                            }
                        }
                        // This key is not blanked, so every request shows the delete button and
                        // writes categoryId again.
                        if (input.key == "deleteCategory") {
                            deleteListFilterToolbar.visibility = View.VISIBLE
                            categoryId = input.value
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            val method = action?.method
            // The third argument is true only for page 1.
            apiClient = APIClient(activity, method, pageNumber == 1)
            apiClient?.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    // Nothing is shown after onPause. Otherwise the switch is enabled again, a
                    // dialog offers a retry through reloadPage, and hideLoading drops the loading
                    // row.
                    if (!fragmentIsShowing) return
                    subscriptionSwitch?.isEnabled = true
                    SuperMessageView(
                        requireActivity(),
                        R.string.error_while_fetching_channel,
                        true,
                        null
                    ).apply {
                        showDialog()
                        actionCallback = object : SuperMessageView.ActionCallback {
                            override fun onRetryClick() {
                                reloadPage()
                            }

                        }
                    }
                    hideLoading()
                }

                override fun onSuccessJSONObject(res: JSONObject) {
                    try {
                        filterIconColor()
                        subscriptionSwitch?.isEnabled = true
                        val output = res.getJSONObject("output")
                        var title = ""
                        // A missing title and the literal text "null" both leave the title empty.
                        if (output.has("title") && (output.getString("title") != "null")) {
                            title = output.getString("title")
                        }
                        setTitleText(title)
                        val allAuthorsArray: JSONArray =
                            res.getJSONObject("output").getJSONArray("items")
                        // An empty page ends paging, and the not-found text shows only when the
                        // empty page is the first one. Example: an empty page 3 sets isLastPage,
                        // notFoundView stays hidden, and the next scroll load is skipped.
                        if (allAuthorsArray.length() == 0) {
                            isLastPage = true
                            if (lastPage == 1) notFoundView?.visibility = View.VISIBLE
                        } else {
                            addBookArray(allAuthorsArray)
                        }
                        // The server's subscription_only value drives the switch, and the tooltip
                        // is shown only when that value is false.
                        if (output.has("subscription_only")) {
                            val subscribe = output.getBoolean("subscription_only")
                            if (output.has("tooltip") && !subscribe) {
                                showInfoToast(output.getString("tooltip"))
                            }
                            subscriptionSwitch?.isChecked = subscribe
                        }
                        // refreshList passes isFirstLoading true, so sort-driven reloads skip this
                        // event, and favorites lists never send it. The category id sent is the
                        // value of the first input keyed "categoryId".
                        if (!isFirstLoading) {
                            if (action?.type != "book_user_favorite_list") {
                                analyticService.sendViewItemListEvent(
                                    allAuthorsArray.length() == 0,
                                    action?.input?.firstOrNull { it.key == "categoryId" }?.value,
                                    action?.toAnalyticableAction(),
                                    title
                                )
                            }
                        }
                    } catch (e: JSONException) {
                        // A malformed response is reported to LogCenter with the request params
                        // and the method, and hideLoading still runs after this catch. Other
                        // exception types are not caught here.
                        e.printStackTrace()

                        LogCenter.sendFailedDataToServer(
                            activity, entity.entitiesString, res,
                            method, e.message
                        )

                    }
                    hideLoading()
                }
            })
            apiClient?.postData(entity, java.lang.Boolean.FALSE, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     /**
      * Removes the first null from items, which is the loading row added by onLoadMore, pushes the
      * list to the adapter and tells the listener loading has ended. It acts only when the
      * listener reports loading, so a page-1 load leaves items unchanged here.
      */
     fun hideLoading() {
        if (!fragmentIsShowing) return
        try {
            if (endlessListener!!.isLoading()) {
                items.remove(null)
                listAdapter!!.setData(items)
                endlessListener!!.setLoaded()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The channelIsFollow observer casts the adapter to ChannelListAdapter. This class calls
     * sendFollowToServer only from showChannelMenu, which is reached only from
     * ChannelListAdapter's callback.
     */
    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[ContentListPageViewModel::class.java]

        viewModel?.channelIsFollow?.observe(viewLifecycleOwner) {
            (listAdapter as ChannelListAdapter).updateFollowState(
                it.first,
                it.second
            )
        }

        viewModel?.errorMessage?.observe(viewLifecycleOwner) {
            showFailToast(it)
        }

        // Carries the result of deleteCategory from confirmDeleteCategory. Success with data true
        // refreshes the special page and leaves the screen; anything else shows the message, or an
        // empty one.
        viewModel?.categoryAddObserver?.observe(viewLifecycleOwner) {
            if (it.status == VMStatus.SUCCESS && it.data == true) {
                refreshAndGoBack()
            } else {
                showFailToast(it.message ?: "")
            }
        }


    }

     /**
      * The refresh request reaches MainActivity before this fragment is popped.
      */
     fun refreshAndGoBack() {
        (activity as MainActivity).sendRefreshSpecialPage()
        (activity as MainActivity).onBackPressed()
    }


     /**
      * Does the same reset as a page-1 getListFromServer, before the call. isFirstLoading true
      * suppresses the view-item-list event; favorites lists send a sorted event instead.
      */
     fun refreshList() {
        items.clear()
        listAdapter?.clearList()
        isLastPage = false
        getListFromServer(
            1,
            filters,
            sortOrder,
            subscriptionSwitch != null && subscriptionSwitch?.isChecked!!,
            true
        )
        if (action?.type == "book_user_favorite_list") {
            analyticService.sendFavoriteSortedEvent()
        }
    }


     /**
      * The delete button appears only after an input keyed "deleteCategory" has set categoryId.
      * The result arrives through categoryAddObserver.
      */
     fun confirmDeleteCategory(){
        DialogBuilder(activity).apply {
            setMessage(R.string.confirmCatDelete)
            setButton(SuperDialogButtonModel(null, R.string.deleteCat) {
                viewModel?.deleteCategory(categoryId)
            })
        }.build().show(SDialogType.WARNING)
    }

    companion object {
        /**
         * The action is stored as its Gson JSON string, and onCreateViewBase reads it back with
         * getString, so both sides must keep the "action" key and a string value. A null action
         * becomes the JSON text null, which decodes back to a null action.
         */
        fun newInstance(action: ActionHandleModel?): ContentListFragment {
            return ContentListFragment().also {
                val args = Bundle().also { bundle ->
                    bundle.putSerializable("action", Gson().toJson(action))
                }
                it.arguments = args
            }
        }
    }

    /**
     * Builds the menu for one book through ProductListActionMenuValidator and shows it in the
     * activity's fragment manager. Favorite results update the row at position through
     * ContentListAdapter, the only adapter that calls this method. Basket results open a confirm
     * dialog for Added and Exist, or show the message for Error.
     */
    override fun onMenuClicked(product: HoldBook, position: Int) {
        activity?.let { act ->

            ProductListActionMenuValidator(requireContext(), product,
                object : ProductListActionMenuValidator.ContextMenuInterface {
                    override fun getMenu(list: ArrayList<CMenuItem>) {
                        ProductListActionMenuDialog.newInstance(product, list, true,
                            object : ProductListActionMenuDialog.ItemClickedInterface {
                                override fun onItemClicked(item: CMenuItem) {

                                    val repo = LibraryProductItemActionRepo(act, product)

                                    when (item.action) {
                                        CMenuItemAction.AddToList -> {
                                            (activity as MainActivity).addProductToCustomList(product.bookId)
                                        }
                                        CMenuItemAction.AddToFav -> {
                                            repo.addToFavorite { isSuccess ->
                                                if (isSuccess) {
                                                    showSuccessToast(R.string.successSetFavourite)
                                                    (listAdapter as ContentListAdapter).itemFavUpdate(
                                                        true,
                                                        position
                                                    )
                                                } else {
                                                    showFailToast(R.string.generalFailMessage)
                                                }
                                            }
                                        }
                                        CMenuItemAction.UnFav -> {
                                            repo.removeFavorite { isSuccess ->
                                                if (isSuccess) {
                                                    showSuccessToast(R.string.successRemoveFavourite)
                                                    (listAdapter as ContentListAdapter).itemFavUpdate(
                                                        false,
                                                        position
                                                    )
                                                } else {
                                                    showFailToast(R.string.generalFailMessage)
                                                }
                                            }
                                        }
                                        CMenuItemAction.AboutBook -> {
                                            ContentUsingRepository.showContentOverView(act, product)
                                        }
                                        CMenuItemAction.AddToBasket -> {
                                            repo.addToBasket { status,msg ->
                                                when (status) {
                                                    BasketRepository.AddToBasketState.Added -> {
                                                        ProductOverviewFragment.buyConfirm(act, msg)
                                                    }
                                                    BasketRepository.AddToBasketState.Exist -> {
                                                        ProductOverviewFragment.buyConfirmFromBookExist(
                                                            act, msg
                                                        )
                                                    }
                                                    BasketRepository.AddToBasketState.Error -> {
                                                        showFailToast(msg)
                                                    }
                                                    else -> {

                                                    }
                                                }
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            })?.show((getBase(context) as MainActivity).supportFragmentManager, "javaClass")
                    }
                }).getMenuList()

        }
    }

    /**
     * The product is cached by bookId in ConfigClass.bookCache before its handle model's action
     * runs.
     */
    override fun onRowClicked(product: HoldBook, position: Int) {
        activity?.let {
            ConfigClass.bookCache[product.bookId] = product
            CallToActionHandler(product.handleModel).doClick(it)
        }
    }

    fun filterIconColor(){

    }

    /**
     * Logged-out users get the login prompt instead of the menu.
     */
    override fun onChannelFollowBtnClicked(position: Int, channel: ChannelModel) {
        if (UserInfoManager.userIsLogin(context)) {
            showChannelMenu(position, channel)
        } else {
            ProductOverviewFragment.showLogin(context)
        }
    }

    override fun onChannelItemClicked(action: ActionHandleModel) {
        activity?.also { CallToActionHandler(action).doClick(it) }
    }

     /**
      * Only Following and UnFollow items call the view model. The new state comes back through
      * channelIsFollow and is applied to the row at position.
      */
     fun showChannelMenu(position: Int, channel: ChannelModel) {
        val menu = ChannelListMenuCreator(channel)

        SuperBottomSheetListView(menu, null) { item, _ ->
            val itemAction = item.action
            if (itemAction == ChannelListAdapter.ChannelFollowMode.Following ||
                itemAction == ChannelListAdapter.ChannelFollowMode.UnFollow
            ) {
                viewModel?.sendFollowToServer(position, channel)
            }
        }.show(childFragmentManager, ContentListFragment::class.java.simpleName)
    }


     /**
      * Parses one page into the model class for contentListType and appends it to items. A list
      * type without a branch yields an empty list. Here setData receives only the new page, while
      * onLoadMore and hideLoading pass the whole items list.
      */
     fun addBookArray(results: JSONArray) {
        // Every branch reads the array as ArrayList<ContentModelInterface>, while Gson builds the
        // concrete model class named in the TypeToken. Publisher and ProducerList share
        // PublisherModel.
        val res = when (contentListType) {
            ContentListType.Book -> Gson().fromJson<ArrayList<ContentModelInterface>>(
                results.toString(),
                object : TypeToken<ArrayList<HoldBook>>() {}.type
            )
            ContentListType.Author ->
                Gson().fromJson<ArrayList<ContentModelInterface>>(
                    results.toString(),
                    object : TypeToken<ArrayList<AuthorModel>>() {}.type
                )
            ContentListType.Publisher -> Gson().fromJson<ArrayList<ContentModelInterface>>(
                results.toString(),
                object : TypeToken<ArrayList<PublisherModel>>() {}.type
            )
            ContentListType.ProducerList -> Gson().fromJson<ArrayList<ContentModelInterface>>(
                results.toString(),
                object : TypeToken<ArrayList<PublisherModel>>() {}.type
            )
            ContentListType.News ->
                Gson().fromJson<ArrayList<ContentModelInterface>>(
                    results.toString(),
                    object : TypeToken<ArrayList<NewsModel>>() {}.type
                )
            ContentListType.ProposedList -> Gson().fromJson<ArrayList<ContentModelInterface>>(
                results.toString(),
                object : TypeToken<ArrayList<ProposedListModel>>() {}.type
            )
            ContentListType.ChannelList -> Gson().fromJson<ArrayList<ContentModelInterface>>(
                results.toString(),
                object : TypeToken<ArrayList<ChannelModel>>() {}.type
            )
            ContentListType.SearchList -> Gson().fromJson<ArrayList<ContentModelInterface>>(
                results.toString(),
                object : TypeToken<ArrayList<GenericDataModel>>() {}.type
            )
            else -> arrayListOf()
        }
        items.addAll(res)
        listAdapter?.setData(res)
    }

}
