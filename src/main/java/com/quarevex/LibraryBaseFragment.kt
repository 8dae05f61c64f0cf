/*
 * Provides the shared base for library list fragments: it builds a LibraryBooksAdapter, sends row
 * and menu taps to download, open, delete, favorite, read-state, basket and custom-list actions,
 * and keeps the list in step with download and sync broadcasts. Subclasses supply the layout,
 * library type, analytics screen name and view setup, and react through dataListChanged and
 * reloadFromDB. Server deletion goes through BaseLibraryViewModel, whose observed result removes
 * the row. A LibraryProductItemActionRepo is created for each tapped product and kept in
 * actionRepo for the follow-up action. Broadcast receivers are registered in onResume and
 * unregistered in onPause.
 */
package com.quarevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.belvoNex.LibraryProductItemActionRepo
import com.belvoNex.itemsCore.CMenuItem
import com.belvoNex.itemsCore.CMenuItemAction
import com.belvoNex.itemsCore.LibraryContextMenuHelper
import com.belvoNex.menuView.productList.ProductListActionMenuDialog
import com.welnonex.MainActivity
import com.adapter.LibraryBooksAdapter
import com.briteTec.manager.AudioPlayerService
import com.briteTec.manager.DownloadAudioService
import com.briteTec.manager.MediaController
import com.briteTec.phonemidea.AudioPlayListRepo
import com.enums.LibraryTypeBook
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.getBase
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.superClasses.BaseFragment
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.soldaria.R
import com.dorririx.ContentUsingRepository
import com.dorririx.DownloadService
import com.interfaces.ProductListItemClickCallback
import com.synoRa.LibrarySortMode
import com.melleRio.BaseLibraryViewModel
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.helper.toViewItem
import fennodor.bookModule.interfaces.DashboardBookListInterface
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import fennodor.bookModule.repositories.BasketRepository
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import org.json.JSONObject

abstract class LibraryBaseFragment : BaseFragment() {
    companion object {
        /**
         * Shows a two-button dialog for a plan book that can no longer be used: one button opens
         * the subscription purchase page, the other adds the book to the basket as a retail
         * purchase. The context must resolve through getBase to a MainActivity, or the cast in the
         * first button throws.
         */
        fun showPlusFinishedDialog(context: Context, product: HoldBook) {
            val dlgTwoBtn = DialogBuilder(context)
            dlgTwoBtn.apply {
                setTitle(R.string.plus_finished)
                setMessage(R.string.plus_finished_message)
                setIcon(R.drawable.ic_warning_yellow)
                setButton(
                    SuperDialogButtonModel(
                        titleRes = R.string.revivalPlusAccount,
                        color = R.color.plusColor,
                        onClicked = {
                            val mainActivity = getBase(context) as MainActivity
                            val dialogName = dlgTwoBtn::class.java.simpleName
                            mainActivity.showSubPurchasePage(dialogName)
                        }
                    )
                )

                setButton(
                    SuperDialogButtonModel(
                        titleRes = R.string.retailProduct,
                        color = R.color.blue_v6,
                        onClicked = {
                            ProductOverviewFragment.addToBasket(context, product.bookId, true)
                        }
                    )
                )
            }
            dlgTwoBtn.build().show()
        }
    }

    /**
     * Stays null until initListAdapter runs from onCreateViewBase; every use goes through a safe
     * call, so list updates before then do nothing.
     */
    internal var listAdapter: LibraryBooksAdapter? = null
    internal var productDB: BooksSQLiteHelper? = null
    /**
     * Replaced each time a row menu opens or a download starts; doClickOnActionMenu acts on
     * whichever repo was created last, which createItemActionMenu sets for the same product before
     * its dialog appears.
     */
    private var actionRepo: LibraryProductItemActionRepo? = null
    private var viewModel: BaseLibraryViewModel? = null
    /**
     * Called at the end of configViewModel, after the base view model and its delete observer are
     * set up.
     */
    abstract fun configChildViewModel()

    /**
     * The payload the delete observer expects in VMResource.data, pairing the deleted book with
     * its adapter row.
     */
    data class LibraryListItem(val product: HoldBook, val position: Int)

    /**
     * Only a SUCCESS status with non-null data removes the row; any other status, and a success
     * with null data, shows a fail toast with the message, or an empty message when none is given.
     */
    private fun onDeleteProductResult(
        fragment: LibraryBaseFragment,
        resource: VMResource<*>
    ) {
        if (resource.status == VMStatus.SUCCESS && resource.data != null) {
            val libraryItem = (resource.data as LibraryListItem)
            fragment.removeFromLibrary(libraryItem.product, libraryItem.position)
        } else {
            fragment.showFailToast(resource.message ?: "")
        }
    }

    override fun configViewModel() {
        viewModel = ViewModelProvider(this).get(BaseLibraryViewModel::class.java)
        // Observing with viewLifecycleOwner ties delivery of delete results to the lifetime of the
        // fragment's view.
        viewModel?.getDeleteProductObserver()?.observe(viewLifecycleOwner) {
            onDeleteProductResult(this, it)
        }
        configChildViewModel()
    }

    private fun initListAdapter() {
        // Starts with an empty list; subclasses fill it after createViewBase.
        listAdapter = LibraryBooksAdapter(
            requireActivity(),
            arrayListOf(),
            getLibraryType()
        )

        listAdapter?.setItemClickCallbackProduct(ListItemClickCallback())
    }

    /**
     * Inner so the callback can reach the fragment's adapter, action repo and dialogs.
     */
    inner class ListItemClickCallback : ProductListItemClickCallback {
        override fun onMenuClicked(
            product: HoldBook,
            position: Int
        ) {
            createItemActionMenu(product, position)
        }

        override fun onRowClicked(
            product: HoldBook,
            position: Int
        ) {

            activity?.apply {

                // Plan gate: if the adapter is in disabled plus mode, or the book belongs to the
                // plan while the user has no subscription, only the plus-finished dialog is shown
                // and nothing is downloaded or opened.
                if (listAdapter?.disableModeInPlus == true || (product.isInMyPlan() && !SubscriptionConfig.userIsInSub(
                        context!!
                    ))
                ) {
                    showPlusFinishedDialog(requireContext(), product)
                    return
                }
                // The download branch is taken only for a non-sample reading-format book that is
                // not yet on the device; for example, a downloaded ebook or any audio book goes to
                // the open branch instead.
                if (!product.isSample(requireContext()) && !product.bookIsDownloaded() && product.isReadingFormat()) {
                    //---- product not downloaded -----------------
                    if (DownloadService.isRunning) return
                    // Returns quietly while a download is already running, and also when no
                    // network is available.
                    if (!StaticMethods.isNetworkAvailable(
                            requireActivity(),
                            true
                        )
                    ) return
                    val librarySyncHelper = (activity as MainActivity).librarySyncHelper
                    // A library sync in progress blocks the download; the user gets a wait toast
                    // and an analytics event is sent.
                    if (librarySyncHelper != null && librarySyncHelper.isSyncRunning) {
                        showInfoToast(getString(R.string.waitForSync))
                        context?.getAnalyticService()
                            ?.sendWaitForSyncEvent()
                        return
                    }
                    actionRepo =
                        LibraryProductItemActionRepo(
                            this,
                            product
                        )
                    // The flag passed is true when this is the subscription list or the book is in
                    // the plan.
                    actionRepo?.downloadBook(getLibraryType() == LibraryTypeBook.allSubscriptionBooks || product.isInMyPlan())
                    // Sets progress to 0 at once so the row shows a started download before the
                    // first progress broadcast arrives.
                    listAdapter?.setDownloadProgress(product.bookId, 0)

                } else {
                    // For downloaded or audio books, the adapter item at the tapped position gets
                    // the current time as lastModify and the list is re-sorted, so the opened book
                    // moves by recency before the content opens.
                    if (product.bookIsDownloaded() || product.isSoundFormat()) {
                        val item: HoldBook? = listAdapter?.dataList?.get(position)
                        item?.lastModify = StaticMethods.getCurrentTime()
                        listAdapter?.sort(LibrarySortMode.LastModify)
                    }
                    ContentUsingRepository.handleContent(this, product)
                }
            }
        }
    }

    abstract fun getLibraryType(): LibraryTypeBook

    override fun getFragmentLayout(): Int {
        return getChildFragmentLayout()
    }

    abstract fun getChildFragmentLayout(): Int

    abstract fun createViewBase(view: View, inflater: LayoutInflater)

    abstract fun dataListChanged()

    override fun getScreenNameForAnalytics(): String {
        return getChildScreenNameForAnalytics()
    }

    abstract fun getChildScreenNameForAnalytics(): String

    /**
     * LibraryContextMenuHelper builds the menu entries for this product and library type and
     * passes them to getMenu, which creates the action repo and shows ProductListActionMenuDialog
     * in the child fragment manager.
     */
    private fun createItemActionMenu(product: HoldBook, position: Int) {
        LibraryContextMenuHelper(requireContext(), product, getLibraryType(), object :
            LibraryContextMenuHelper.ContextMenuInterface {
            override fun getMenu(list: ArrayList<CMenuItem>) {
                activity?.apply {
                    actionRepo =
                        LibraryProductItemActionRepo(
                            this,
                            product
                        )
                    ProductListActionMenuDialog.newInstance(
                        product,
                        list,
                        false,
                        object : ProductListActionMenuDialog.ItemClickedInterface {
                            override fun onItemClicked(item: CMenuItem) {
                                // this@apply is the activity, used as the context for the chosen
                                // action.
                                doClickOnActionMenu(this@apply, product, item, position)
                            }
                        })?.show(childFragmentManager, LibraryBooksAdapter::class.simpleName)
                }
            }
        }).getMenuList()
    }

    /**
     * The result arrives later through the delete observer, which calls removeFromLibrary on
     * success.
     */
    fun deleteProductFromServer(product: HoldBook, position: Int) {
        viewModel?.deleteProductFromServer(product, position)
    }

    /**
     * Removes the book fully: its database row, its adapter row and its files, then its
     * home-screen shortcut; it stops the player if needed and ends by refreshing counts and the
     * child list.
     */
    fun removeFromLibrary(product: HoldBook, position: Int) {
        productDB?.deleteBook(product.bookId)
        removeItemAt(position)
        showSuccessToast(R.string.deletedFromLibrary)
        product.deleteProduct()
        removeShortcut(product)
        // For audio books the player is stopped only when the track now playing has a uniqId found
        // in this book's stored playlist.
        if (product.isSoundFormat()) {
            val musicPlayer = MediaController.getInstance()
            val curSound = musicPlayer.playingSongDetail
            if (curSound != null) {
                val soundList = AudioPlayListRepo.getListFromDB(context, product.bookId)
                if (containsTrack(soundList, curSound)) {
                    AudioPlayerService.stopAndCleanSoundPlayer()
                }
            }
        }
        refreshAfterChange()
    }

    /**
     * Shows a warning dialog with a single yes button; the file is deleted and the analytics event
     * sent only when that button is pressed.
     */
    fun confirmDeleteFile(
        context: Context,
        product: HoldBook,
        position: Int
    ) {
        DialogBuilder(activity).apply {
            setMessage(R.string.confirmForFileRemove)
            setButton(SuperDialogButtonModel(titleRes = R.string.yes, onClicked = {
                deleteDownloadedFile(product, position)
                context.getAnalyticService().sendRemoveDownloadedFileEvent(
                    product.toViewItem()
                )
            }))
        }.build().show(SDialogType.WARNING)
    }

    /**
     * Sends an analytics event named after the action plus "FromLib" (ShowToc sends
     * "ShowTocFromLib"), then dispatches the action. Actions that use actionRepo depend on it
     * having been created for this product by createItemActionMenu.
     */
    fun doClickOnActionMenu(
        context: Context,
        product: HoldBook,
        menuItem: CMenuItem,
        position: Int
    ) {
        CoreAnalyticsHandler.sendEventToAnalytics(context, menuItem.action.name + "FromLib")
        val libraryType = getLibraryType()
        when (menuItem.action) {
            CMenuItemAction.AddToPhoneScreen -> {
                actionRepo?.addShortcut()
            }
            CMenuItemAction.AddToBasket -> {
                actionRepo?.addToBasket { status, msg ->
                    when (status) {
                        BasketRepository.AddToBasketState.Added -> ProductOverviewFragment.buyConfirm(
                            context,
                            msg
                        )
                        BasketRepository.AddToBasketState.Exist -> ProductOverviewFragment.buyConfirmFromBookExist(
                            context,
                            msg
                        )
                        BasketRepository.AddToBasketState.Error -> showFailToast(msg)
                        else -> ""
                    }
                }
            }
            CMenuItemAction.AddToRead -> {
                actionRepo?.addToHasRead {
                    // The row is removed only in lists other than the four all-books, all-audio,
                    // all-downloads and subscription lists.
                    if (libraryType != LibraryTypeBook.AllBooks &&
                        libraryType != LibraryTypeBook.AllAudio &&
                        libraryType != LibraryTypeBook.AllDownloadBooks &&
                        libraryType != LibraryTypeBook.allSubscriptionBooks
                    )
                        removeItemAt(position)
                }

                // These two lines run right away, without waiting for the addToHasRead callback.
                context.getAnalyticService().sendAddToCompletedEvent(product.toViewItem())
                refreshAfterChange()
            }
            CMenuItemAction.ShowToc -> {
                actionRepo?.showToc()
            }
            CMenuItemAction.UnFav -> {
                // On success the local favorite flag is cleared and the row removed; on failure a
                // generic fail toast is shown and the list is unchanged.
                actionRepo?.removeFavorite { result ->
                    if (result) {
                        productDB?.updateFavorites(product.bookId, false)
                        removeItemAt(position)
                        refreshAfterChange()
                    } else
                        showFailToast(R.string.generalFailMessage)
                }
            }
            // All five file-removal actions share one confirmation dialog and
            // deleteDownloadedFile.
            CMenuItemAction.DeleteSampleFile, CMenuItemAction.DeleteFile, CMenuItemAction.DeletePlusBook, CMenuItemAction.DeleteVideoFile, CMenuItemAction.DeleteAudioFile -> {
                confirmDeleteFile(
                    context,
                    product,
                    position
                )
            }
            // Removing the whole book goes through a confirmation and then server deletion.
            CMenuItemAction.DeleteBook -> {
                showDeleteConfirm(product, position)
            }

            CMenuItemAction.RemoveFromRead -> {
                actionRepo?.removeFromHasRead()
                // The row leaves the list only in the read-books list; removeFromHasRead is not
                // awaited.
                if (getLibraryType() == LibraryTypeBook.AllReadBooks) {
                    removeItemAt(position)
                }

                refreshAfterChange()
            }
            CMenuItemAction.AboutBook -> {
                ContentUsingRepository.showContentOverView(
                    context,
                    product
                )
            }
            CMenuItemAction.AddToList -> (activity as MainActivity).addProductToCustomList(
                product.bookId
            )
            CMenuItemAction.Gift -> ProductOverviewFragment.giftAction(context, product.bookId)
            // Needs the adapter's customListId to be set; the !! throws when it is null.
            CMenuItemAction.RemoveFromCustomList -> {
                (activity as MainActivity).deleteItemFromList(
                    product.bookId,
                    listAdapter?.customListId!!,
                    object :
                        DashboardBookListInterface {
                        override fun taskIsDone() {
                            removeItemAt(position)
                            (activity as MainActivity).syncCustomUserBooks()
                            dataListChanged()
                            CoreAnalyticsHandler.sendEventToAnalytics(
                                activity,
                                AnalyticEventName.RemoveBookFromCustomList.name
                            )
                        }

                        // A failed removal leaves the row in place and shows no message.
                        override fun taskFailed(er: JSONObject) {}
                    })
            }
            else -> {}
        }
    }

    /**
     * Deletes the book's files first, then updates the row: a sample also loses its database
     * record and its row, the downloads list drops the row, and any other list keeps the row and
     * only redraws it.
     */
    fun deleteDownloadedFile(product: HoldBook, position: Int) {
        product.deleteProduct()
        when {
            product.isSample(requireContext()) -> {
                productDB?.deleteBook(product.bookId)
                removeItemAt(position)
            }
            getLibraryType() == LibraryTypeBook.AllDownloadBooks -> {
                removeItemAt(position)
            }
            else -> notifyItemChangedAt(position)
        }
        showSuccessToast(R.string.deletedFromLibrary)
        // As in removeFromLibrary, playback stops only if the playing track belongs to this audio
        // book.
        if (product.isSoundFormat()) {
            val musicPlayer = MediaController.getInstance()
            val curSound = musicPlayer.playingSongDetail
            if (curSound != null) {
                val soundList = AudioPlayListRepo.getListFromDB(context, product.bookId)
                if (containsTrack(soundList, curSound)) {
                    AudioPlayerService.stopAndCleanSoundPlayer()
                }
            }
        }
        removeShortcut(product)
        refreshAfterChange()
    }

    fun showDeleteConfirm(product: HoldBook, position: Int) {
        // Names longer than 12 characters are cut to the first 12 plus "..."; a 15-character name
        // becomes 12 characters and the ellipsis, while a name of exactly 12 stays whole.
        val title =
            if (product.bookName.length > 12) product.bookName.substring(
                0, 12
            ) + "..." else product.bookName
        val confirmText =
            if (product.isInMyPlan()) R.string.deletePlusConfirmText else R.string.deleteConfirmText

        // The chosen string resource must hold a placeholder for the shortened title.
        val text = String.format(getString(confirmText), title)
        DialogBuilder(activity).apply {
            setIcon(R.drawable.ic_delete_red)
            setMessage(text)
            setButton(SuperDialogButtonModel(titleRes = R.string.delete,
                color = R.color.red_v6,
                onClicked = {
                    deleteProductFromServer(product, position)
                }))
        }.build().show()
    }

    override fun onCreateViewBase(
        view: View,
        inflater: LayoutInflater
    ) {
        // The database helper and adapter are created before createViewBase so subclasses can use
        // them there.
        productDB = BooksSQLiteHelper(context)
        initListAdapter()
        createViewBase(view, inflater)
    }


    private val audioDownloadedReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                // Any finished audio download redraws every row.
                listAdapter?.notifyDataSetChanged()
            }
        }

    // ----- eBook download finish as work done receiver ----------------------------------------------
    private val ebookDownloadResultReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                // Bundle getters return false and 0 for missing keys. A failed download shows a
                // toast only while the fragment is alive; a subscription-mode download in the
                // subscription list reloads from the database; every result redraws the list.
                val extras = intent.extras
                if (extras != null) {
                    val isSubscribeMode = extras.getBoolean("IS_SUB_MODE_DOWNLOADING")
                    extras.getString("NAME")
                    val resultCode = extras.getInt("result")
                    if (resultCode == DownloadService.DOWNLOAD_FAILED && fragmentIsAlive) {
                        showFailToast(R.string.error_in_download)
                    } else if (isSubscribeMode && getLibraryType() == LibraryTypeBook.allSubscriptionBooks) {
                        reloadFromDB()
                    }
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }

    private val ebookDownloadProgressReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                val extras = intent.extras

                if (extras != null) {
                    val resultCode = extras.getInt("result")
                    // The progress value is applied to the book DownloadService is downloading
                    // now; nothing happens when no book id is set.
                    DownloadService.book_id?.let { listAdapter?.setDownloadProgress(it, resultCode) }
                }
            }
        }

    /**
     * Unregisters the same four receivers that onResume registers, so they run only while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(syncCompletedReceiver)
        activity?.unregisterReceiver(audioDownloadedReceiver)
        activity?.unregisterReceiver(ebookDownloadResultReceiver)
        activity?.unregisterReceiver(ebookDownloadProgressReceiver)
    }

    override fun onResume() {
        super.onResume()
        activity?.registerReceiver(
            audioDownloadedReceiver,
            IntentFilter(DownloadAudioService.BOOK_DOWNLOADED_KEY)
        )
        activity?.registerReceiver(
            ebookDownloadResultReceiver,
            IntentFilter("com.euphratesmedia.downloadmanager")
        )
        activity?.registerReceiver(
            ebookDownloadProgressReceiver,
            IntentFilter("progress.com.euphratesmedia.downloadmanager")
        )

        activity?.registerReceiver(
            syncCompletedReceiver,
            IntentFilter(KeyMapper.SYNC_IS_COMPLETED_KEY)
        )
    }

    /**
     * Reloads the list after a library sync, ignored once the fragment is no longer alive.
     */
    private var syncCompletedReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!fragmentIsAlive) return
                reloadFromDB()
            }
        }

    /**
     * Compares by uniqId only, one track at a time; an empty list gives false.
     */
    protected fun containsTrack(
        songList: ArrayList<MediaTrack>,
        courseSong: MediaTrack
    ): Boolean {
        for (song in songList) {
            if (song.uniqId == courseSong.uniqId) return true
        }
        return false
    }

    /**
     * Does nothing by default; subclasses override it to re-read their list after a sync or a
     * subscription download.
     */
    open fun reloadFromDB() {

    }

    fun notifyItemChangedAt(position: Int) {
        listAdapter?.notifyItemChanged(position)
    }

    fun removeItemAt(position: Int) {
        listAdapter?.removeItem(position)
    }

    fun removeShortcut(product: HoldBook) {
        activity?.let { ContentUsingRepository.removeShortcut(it, product) }
    }

    /**
     * The dashboard count broadcast is sent only while the fragment is alive, but dataListChanged
     * runs in every case.
     */
    fun refreshAfterChange() {
        if (fragmentIsAlive) {
            activity?.sendBroadcast(
                Intent(KeyMapper.UPDATE_DASHBOARD_ROW_COUNT_KEY)
            )
        }
        dataListChanged()
    }

}
