/*
 * Runs the library dashboard: a list of per-category book counts, a header showing the
 * subscription count, and a component listing the user's custom book lists. Counts come from three
 * places: synchronous local reads in loadLocalCounts, an async DownloadedBooksTask for downloaded
 * books, and a POST for the channel count. Each source stores its number in a field, and
 * updateCounts then pushes all fields to the adapter at once. Broadcast receivers are registered
 * in onResume and unregistered in onPause, and the fragmentIsShowing flag gates most refresh work.
 * Taps on categories, lists and menu items go through onLibraryTypeSelected, openLibraryList or
 * MainActivity to swap fragments.
 */
package com.quarevex

import android.os.AsyncTask
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.ItemOverFlowModel
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.adapter.AdapterForDashboardList
import com.adapter.DashboardBookListAdapter
import com.torveNex.DashboardBookListComponent
import com.enums.LibraryTypeBook
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.superClasses.BaseEnumInterface
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.soldaria.R
import com.dorririx.DownloadService
import com.dorririx.FragmentCentralManger
import com.melleRio.LibraryDashboardViewModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.bookModule.dashboardBookList.DashboardBookListModel
import fennodor.bookModule.helper.FavoritesHelper
import fennodor.bookModule.helper.LocalBooksHelper
import fennodor.bookModule.helper.ProductHelper
import fennodor.bookModule.interfaces.DashboardBookListInterface
import fennodor.bookModule.model.ChannelModel
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.tasks.DownloadedBooksTask
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

/**
 * Hilt injects analyticService. As DashboardBookListAdapter.OnItemClickListener, this fragment
 * receives clicked() and onMenuClicked() from the custom-list component, because
 * updateBookListView passes itself as the listener.
 */
@AndroidEntryPoint
class DashboardFragment : Hilt_DashboardFragment(),
    DashboardBookListAdapter.OnItemClickListener {

    //region widget
    private var plusLibraryCard: CardView? = null
    /**
     * Assigned in initViews. Calling updateBookListView before initViews has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dashboardBookListView: DashboardBookListComponent
    /**
     * Shows subscriptionBooksCount, set in updateCounts through PersianClass.farsiNumbers, not
     * through the adapter map.
     */
    private var valueText: TextView? = null
    private lateinit var listOfLibraryTypes: RecyclerView
    //endregion

    //region variable

    private var viewModel: LibraryDashboardViewModel? = null

    /**
     * Created in onCreateViewBase. Until then, every navigation call made through it is a silent
     * no-op because of the safe calls.
     */
    private var centralManager: FragmentCentralManger? = null

    @Inject
    lateinit var analyticService: AnalyticService

    /**
     * Null until initViews, so updateCounts, refreshData and setAdapterListeners do nothing before
     * the views exist.
     */
    private var adapter: AdapterForDashboardList? = null

    /**
     * Null until initViews; while it is null, loadLocalCounts falls back to 0 for every local
     * count.
     */
    private var localBooksHelper: LocalBooksHelper? = null

    /**
     * Last known count for each category; these values reach the adapter only when updateCounts
     * runs.
     */
    private var allBooksCount: Long = 0
    private var subscriptionBooksCount: Long = 0
    private var downloadedBooksCount: Long = 0
    private var readingBooksCount: Long = 0
    private var readBooksCount: Long = 0
    private var audioBooksCount: Long = 0
    private var podcastBooksCount: Long = 0
    private var videoBooksCount: Long = 0
    private var textBooksCount: Long = 0
    /**
     * Starts at -1 and is passed to the adapter as is until the channel request answers. An error
     * or parse failure sets it to 0, and a response whose result is false leaves it unchanged.
     */
    private var allMyChannelCount: Long = -1
    /**
     * Nothing in this class assigns it; updateCounts uses it in place of the live FavoritesHelper
     * lookup when the fragment is not showing.
     */
    private var favoritesCount: Long = 0

    /**
     * True at construction and after onResume, false after onPause or onDestroy. refreshData,
     * loadLocalCounts, several receivers and the favorites lookup check it.
     */
    internal var fragmentIsShowing = true

    /**
     * Passed as is to LibraryChannelsFragment when the channel category is chosen.
     */
    private var channelModels = ArrayList<ChannelModel>()

    //endregion

    //region receiver

    internal var bookIsDownloaded: BroadcastReceiver = object : BroadcastReceiver() {
        // No showing check is needed here because loadLocalCounts returns early itself when the
        // fragment is hidden.
        override fun onReceive(context: Context, intent: Intent) {
            loadLocalCounts()
        }
    }

    internal var needUpdateUI: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Skips the refresh when the fragment has no activity or is paused, so a broadcast
            // that arrives late cannot touch a detached UI.
            if (activity != null && fragmentIsShowing) {
                refreshData()
                loadUserBooksFromDb()
                refreshLoginState()
            }
        }
    }

    private var syncCompletedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Returns early without an activity or when the network check fails; the check
            // receives fragmentIsShowing as its second argument.
            if (activity == null || !StaticMethods.isNetworkAvailable(
                    context,
                    fragmentIsShowing
                )
            ) {
                return
            }
            // A completed sync refreshes local data and also re-requests the channel count from
            // the server.
            refreshData()
            loadChannelCount()
        }
    }

    private val dashboardRowCountReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadLocalCounts()
        }
    }

    private val channelCountReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only reloads the channel count while attached and showing, which avoids a server
            // request for a hidden dashboard.
            if (activity == null || !fragmentIsShowing) return
            loadChannelCount()
        }
    }

    //endregion

    //region event
    private fun openSubLibrary(v: View) {
        // Throws ClassCastException if the host is not MainActivity; passes this fragment's class
        // name to showSubLibrary.
        val call = activity as MainActivity
        call.showSubLibrary(javaClass.simpleName)
    }

    private fun onCustomListsLoaded(list: ArrayList<DashboardBookListModel>) {
        updateBookListView(list)
    }

    private fun onCreateListClicked(view: View) {
        // The network check runs first, so an offline user gets no login prompt and no list
        // editor.
        if (!StaticMethods.isNetworkAvailable(activity, true)) {
            return
        }
        // Logged-out users are sent to the login prompt; otherwise MainActivity opens list
        // creation with a null argument.
        if (!UserInfoManager.userIsLogin(activity)) {
            ProductOverviewFragment.showLogin(activity)
        } else {
            (activity as MainActivity).createNewUserCustomList(null)
        }
    }

    private fun onLoginClicked(view: View) {
        // The analytics event is sent before the login screen opens, tagged with this fragment's
        // class name.
        analyticService.sendLoginRegisterViewEvent(javaClass.simpleName)
        LoginActivity.showLogin(requireActivity(), false)

    }

    private fun onProfileClicked(view: View) {
        (activity as MainActivity).showProfile()
    }

    //endregion

    //region method


    private fun updateCounts() {
        // برای اطمینان از اینکه اداپتر تنظیم شده است
        adapter?.setData(
            mutableMapOf(
                LibraryTypeBook.AllBooks to allBooksCount,
                LibraryTypeBook.AllTextBooks to textBooksCount,
                LibraryTypeBook.allMyChannel to allMyChannelCount,
                LibraryTypeBook.AllReadingBooks to readingBooksCount,
                LibraryTypeBook.AllVideos to videoBooksCount,
                LibraryTypeBook.allPodcastBooks to podcastBooksCount,
                LibraryTypeBook.AllAudio to audioBooksCount,
                LibraryTypeBook.AllDownloadBooks to downloadedBooksCount,
                LibraryTypeBook.AllReadBooks to readBooksCount,
                LibraryTypeBook.allFavBooks to (if (fragmentIsShowing) FavoritesHelper.getFavCount(
                    activity
                ) else favoritesCount)
            )
        )

        // favoritesCount stands in for the favorites entry only when fragmentIsShowing is false;
        // when the fragment is showing, the map above reads the favorites count live from
        // FavoritesHelper.
        valueText?.text = PersianClass.farsiNumbers(subscriptionBooksCount)

    }

    //endregion

    override fun getFragmentLayout(): Int =
        R.layout.fragment_library_dashboard

    /**
     * An empty list only hides the component and does not call setData, so the previous rows stay
     * inside the hidden view. A non-empty list shows it and binds this fragment as the click and
     * menu listener.
     */
    fun updateBookListView(list: ArrayList<DashboardBookListModel>) {
        if (list.size > 0) {
            dashboardBookListView.visibility = View.VISIBLE
            dashboardBookListView.setData(list, this)
        } else {
            dashboardBookListView.visibility = View.GONE
        }
    }

    /**
     * Reached through the adapter's showOfflineMessage callback. The dialog's single button routes
     * to the downloaded-books category through onLibraryTypeSelected.
     */
    fun showOfflineMessage2() {
        val dialog = DialogBuilder(context)
        with(dialog) {
            setMessage(R.string.offlineClickedOnChannelList)
            setButton(
                SuperDialogButtonModel(
                    "ببینم", onClicked = {
                        onLibraryTypeSelected(LibraryTypeBook.AllDownloadBooks)
                    }
                )
            )
        }
        val superDialog = dialog.build()
        superDialog.show(SDialogType.WARNING)
    }

    /**
     * Does nothing while hidden. Otherwise it asks the view model for DB books, rereads local
     * counts and redraws the adapter; the downloaded count arrives later, when its async task
     * finishes.
     */
    fun refreshData() {
        if (!fragmentIsShowing) return
        loadUserBooksFromDb()
        loadLocalCounts()
        adapter?.notifyDataSetChanged()
    }

    override fun getScreenNameForAnalytics(): String =
        AnalyticEventName.DashboardOpen.name

    /**
     * Deletion happens only after the user confirms. Success triggers refreshData and a
     * DeleteCustomList analytics event, failure shows a toast, and a null view model makes the
     * button do nothing.
     */
    fun confirmDeleteList(id: String) {
        val dialog = DialogBuilder(activity)
        with(dialog) {
            setTitle(R.string.removeBookListTitle)
            setMessage(R.string.are_you_sure_to_delete_list)
            setButton(SuperDialogButtonModel(titleRes = R.string.removeBookListAction, onClicked = {
                viewModel?.deleteList(id, object : DashboardBookListInterface {
                    override fun taskIsDone() {
                        refreshData()
                        CoreAnalyticsHandler.sendEventToAnalytics(
                            activity,
                            AnalyticEventName.DeleteCustomList.name
                        )
                    }

                    override fun taskFailed(jsonObject: JSONObject) {
                        showFailToast(R.string.error_in_delete_book_list)
                    }

                })
            }
            ))
        }
        val superDialog = dialog.build()
        superDialog.show(SDialogType.WARNING)
    }

    /**
     * Must run after initViews, because adapter is null before that; onCreateViewBase calls them
     * in that order.
     */
    fun setAdapterListeners() {
        adapter?.itemClickedInterface = object : AdapterForDashboardList.ItemClickedInterface {
            override fun onItemClicked(libraryType: LibraryTypeBook) {
                onLibraryTypeSelected(libraryType)
            }

            override fun showOfflineMessage() {
                showOfflineMessage2()
            }
        }
    }

    /**
     * The three non-null assertions throw NullPointerException if listData, its id or its title is
     * null.
     */
    override fun clicked(bookListModel: DashboardBookListModel) {
        openLibraryList(
            LibraryTypeBook.CustomUserList,
            bookListModel.listData!!.id!!,
            bookListModel.listData!!.title!!
        )
    }

    /**
     * The view model is scoped to this fragment. The observer is bound to viewLifecycleOwner, so
     * it stops delivering custom lists once the view is destroyed.
     */
    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[LibraryDashboardViewModel::class.java]
        observeVisibilityNotifyRedPoint()

        viewModel?.customUserList?.observe(viewLifecycleOwner) {
            onCustomListsLoaded(it)
        }
    }

    override fun onFavCountChanged() {
        super.onFavCountChanged()
        // updateCounts reads the favorites count from FavoritesHelper again while the fragment is
        // showing.
        updateCounts()
    }

    override fun onUserAccountChanged(userIsLogin: Boolean) {
        super.onUserAccountChanged(userIsLogin)
        // Only a logout falls through. refreshData already loads DB books when the fragment is
        // showing, but the explicit calls below also run while it is hidden.
        if (userIsLogin) return
        refreshData()
        loadUserBooksFromDb()
        loadChannelCount()
        refreshLoginState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        apiClient?.cancelRequest()
    }

    /**
     * initViews must run first because the adapter, helper and views it creates are used by every
     * later step. updateCounts then pushes the initial zero counts and the -1 channel count before
     * any data arrives.
     */
    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        ProductHelper(activity)
        initViews(view)
        centralManager = FragmentCentralManger(requireActivity())
        plusLibraryCard?.setOnClickListener { v: View -> this.openSubLibrary(v) }
        refreshLoginState()
        loadChannelCount()
        setAdapterListeners()
        updateCounts()
        loadUserBooksFromDb()
    }

    override fun onMenuClicked(id: String, item: ItemOverFlowModel) {
        // Edit is delegated to MainActivity directly, while Delete goes through a confirmation
        // dialog first.
        when (item.action) {
            CustomListMenuAction.Edit -> {
                (activity as MainActivity).editUserCustomList(id)
            }

            CustomListMenuAction.Delete -> {
                confirmDeleteList(id)
            }
        }
    }

    override fun onDestroy() {
        // The flag is cleared before super so that callbacks arriving during teardown skip their
        // work.
        fragmentIsShowing = false
        super.onDestroy()
    }


    override fun onDetach() {
        super.onDetach()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onPause() {
        // The flag is cleared first so that pending callbacks stop refreshing. All five receivers
        // registered in onResume are unregistered here, because the register and unregister calls
        // must stay paired or Android throws IllegalArgumentException for an unknown receiver.
        fragmentIsShowing = false
        activity?.unregisterReceiver(bookIsDownloaded)
        activity?.unregisterReceiver(dashboardRowCountReceiver)
        activity?.unregisterReceiver(channelCountReceiver)
        activity?.unregisterReceiver(syncCompletedReceiver)
        activity?.unregisterReceiver(needUpdateUI)
        apiClient?.cancelRequest()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The flag must be true before refreshData runs, because refreshData returns immediately
        // while it is false.
        fragmentIsShowing = true
        activity?.registerReceiver(bookIsDownloaded, IntentFilter(DownloadService.BOOK_DOWNLOADED_KEY))
        activity?.registerReceiver(needUpdateUI, IntentFilter(KeyMapper.NEED_UPDATE_UI_KEY))
        activity?.registerReceiver(syncCompletedReceiver, IntentFilter(KeyMapper.SYNC_IS_COMPLETED_KEY))
        activity?.registerReceiver(dashboardRowCountReceiver, IntentFilter(KeyMapper.UPDATE_DASHBOARD_ROW_COUNT_KEY))
        activity?.registerReceiver(channelCountReceiver, IntentFilter(KeyMapper.UPDATE_DASHBOARD_CHANNEL_COUNT_KEY))
        refreshData()
        refreshLoginState()
    }


    /**
     * The two menu actions that onMenuClicked distinguishes for a custom list.
     */
    enum class CustomListMenuAction : BaseEnumInterface {
        Edit, Delete
    }


    //region help
    fun loadDownloadedBooks() {
        // Reset before the task starts, but the adapter keeps its old value until onResult calls
        // updateCounts or another update runs.
        downloadedBooksCount = 0
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        DownloadedBooksTask(requireActivity(), object : DownloadedBooksTask.CallBackInterface {
            override fun onResult(bookList: ArrayList<HoldBook?>) {
                // The count is the list size, so null entries in the result are counted too.
                downloadedBooksCount = bookList.size.toLong()
                updateCounts()
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    /**
     * Posts an empty entity and reads output.result and output.count. For example,
     * {"output":{"result":true,"count":4}} sets 4, and a result of false keeps the old value. A
     * missing key raises JSONException, which sets 0 and logs the failure. Both the success and
     * error paths end in updateCounts, and the outer catch swallows setup failures.
     */
    fun loadChannelCount() {
        try {
            val entity = APIEntity()
            val client = APIClient(context, "user/books/channels/count", false)

            client.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    try {
                        val output = jsonObject.getJSONObject("output")
                        if (output.getBoolean("result")) {
                            allMyChannelCount = output.getLong("count")
                        }
                    } catch (e: JSONException) {
                        allMyChannelCount = 0
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(
                            context,
                            entity.getEntitiesString(),
                            jsonObject,
                            "user/books/channels/count",
                            e.message
                        )
                    }
                    updateCounts()
                }

                override fun onError() {
                    allMyChannelCount = 0
                    updateCounts()
                }
            })
            client.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadUserBooksFromDb() {
        viewModel?.getUserBooksFromDB()
    }

    /**
     * Replaces the current fragment with a GeneralLibraryFragment for the category; nothing
     * happens before centralManager is created.
     */
    fun openLibraryType(type: LibraryTypeBook) {
        centralManager?.replaceFragment(GeneralLibraryFragment.newInstance(type))
    }

    /**
     * Same as openLibraryType, but it also passes a custom list's id and name; clicked() uses it
     * for CustomUserList.
     */
    fun openLibraryList(type: LibraryTypeBook, listId: String, listName: String) {
        centralManager?.replaceFragment(GeneralLibraryFragment.newInstance(type, listId, listName))
    }


    //endregion

    //region init
    internal var apiClient: APIClient? = null

    /**
     * Most categories open GeneralLibraryFragment with the same type. Channels and favorites
     * require login first, and any other type is ignored.
     */
    fun onLibraryTypeSelected(libraryType: LibraryTypeBook) {
        when (libraryType) {
            LibraryTypeBook.AllBooks -> openLibraryType(LibraryTypeBook.AllBooks)

            LibraryTypeBook.AllTextBooks -> openLibraryType(LibraryTypeBook.AllTextBooks)

            LibraryTypeBook.allMyChannel -> {
                if (!UserInfoManager.userIsLogin(activity)) {
                    ProductOverviewFragment.showLogin(activity)
                    return
                }

                centralManager?.replaceFragment(LibraryChannelsFragment.newInstance(channelModels))
            }

            LibraryTypeBook.AllReadingBooks -> openLibraryType(LibraryTypeBook.AllReadingBooks)

            LibraryTypeBook.AllVideos -> openLibraryType(LibraryTypeBook.AllVideos)

            LibraryTypeBook.allPodcastBooks -> openLibraryType(LibraryTypeBook.allPodcastBooks)

            LibraryTypeBook.AllAudio -> openLibraryType(LibraryTypeBook.AllAudio)

            LibraryTypeBook.AllDownloadBooks -> openLibraryType(LibraryTypeBook.AllDownloadBooks)

            LibraryTypeBook.AllReadBooks -> openLibraryType(LibraryTypeBook.AllReadBooks)

            LibraryTypeBook.allFavBooks -> {
                if (!UserInfoManager.userIsLogin(activity)) {
                    ProductOverviewFragment.showLogin(activity)
                    return
                }

                centralManager?.replaceFragment(FavoritesFragment.newInstance())
            }

            else -> {}
        }
    }

    /**
     * Reads every local count synchronously, then starts the async downloaded count. updateCounts
     * runs only from that task's result, so the adapter shows the new local numbers only at that
     * point.
     */
    fun loadLocalCounts() {
        if (!fragmentIsShowing) {
            return
        }
        readBooksCount = localBooksHelper?.allHasReadBooksCount ?: 0
        allBooksCount = localBooksHelper?.allBooksCount ?: 0
        subscriptionBooksCount = localBooksHelper?.allSubscriptionBooksCount ?: 0
        readingBooksCount = localBooksHelper?.allReadingBooksCount ?: 0
        audioBooksCount = localBooksHelper?.allAudiBooksCount ?: 0
        podcastBooksCount = localBooksHelper?.allPodcastBooksCount ?: 0
        videoBooksCount = localBooksHelper?.allVideoBooksCount ?: 0
        textBooksCount = localBooksHelper?.allTextBookCount ?: 0
        loadDownloadedBooks()
    }

    fun initViews(view: View) {

        plusLibraryCard = view.findViewById(R.id.plusLibCard)
        valueText = view.findViewById(R.id.value)
        listOfLibraryTypes = view.findViewById(R.id.recycleList)

        // Nested scrolling is turned off so the category list scrolls with its parent instead of
        // on its own.
        listOfLibraryTypes.layoutManager = LinearLayoutManager(context)
        listOfLibraryTypes.isNestedScrollingEnabled = false
        localBooksHelper = LocalBooksHelper(requireActivity())
        adapter = AdapterForDashboardList(requireContext(), ArrayList())
        listOfLibraryTypes.adapter = adapter

        dashboardBookListView = view.findViewById(R.id.dashboardBookListView)

        val btnLayout = view.findViewById<RelativeLayout>(R.id.loginLayout)
        view.findViewById<RelativeLayout>(R.id.createCustomList)
            .setOnClickListener { onCreateListClicked(it) }

        val profileImage = view.findViewById<ImageView>(R.id.profileImage)

        val loginBtn = view.findViewById<TextView>(R.id.loginBtn)
        loginBtn.typeface = FontHelper.mainFont(context)


        loginBtn.setOnClickListener { this.onLoginClicked(it) }
        profileImage.setOnClickListener { this.onProfileClicked(it) }
    }

    fun observeVisibilityNotifyRedPoint() {

    }

    fun refreshLoginState() {
    }
    //endregion

    companion object {

        /**
         * Takes no arguments and puts nothing in the fragment's arguments bundle.
         */
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }

    }


}
