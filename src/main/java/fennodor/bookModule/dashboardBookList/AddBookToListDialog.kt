/*
 * A half-height dialog that adds one book to a list the user picks from the local database, or
 * hands the book id back so the caller can create a new list. onCreate closes it at once when it
 * has no book id. configViewModel subscribes to the view model's result. onCreateViewBase loads
 * the lists and sends a tapped list's id to sendAddBookRequest. The reply comes back through
 * callbackLivData; a success notifies the callback and closes the dialog, and either outcome shows
 * a toast.
 */
package fennodor.bookModule.dashboardBookList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennodor.superClasses.BaseDialogFragment
import com.fennodor.views.MainButton

import fennodor.bookModule.R
import fennodor.bookModule.adapters.UserCustomListAdapter
import fennodor.bookModule.enums.UserCustomListActionType
import fennodor.bookModule.interfaces.DashboardBookListDialogsInterface

class AddBookToListDialog(
    val bookId: String = "",
    val callback: DashboardBookListDialogsInterface? = null,
    val iNeedToCreateNew: (String) -> Unit = {}
) : BaseDialogFragment(
    true
) {
    // Set in configViewModel. The list click handler does nothing while it is null.
    private var viewModel: AddToCustomListViewModel? = null

    /** A dialog the system recreates has lost its book and its caller's callbacks, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (bookId.isEmpty()) dismissAllowingStateLoss()
    }

    override fun configViewModel() {
        viewModel =
            ViewModelProvider(this).get(AddToCustomListViewModel::class.java)
        // Bound to the dialog's lifecycle: configViewModel runs inside onCreateView, before the
        // view's lifecycle owner exists. Only success notifies the callback and closes the dialog.
        viewModel?.callbackLivData?.observe(this, Observer {
            // On failure the dialog stays open, so the user can pick another list after reading
            // the toast.
            if (it.isSuccess) {
                callback?.userListTaskIsDone(null, UserCustomListActionType.AddToExist)
                this.dismiss()
            }
            showToast(it.message)
        })
    }

    override fun onResume() {
        super.onResume()
        val heightPx = requireContext().resources.displayMetrics.heightPixels
        // For example, a 2000 px tall screen gives a 1000 px sheet. The size is applied again on
        // every resume.
        val sheetHeight = (heightPx * 0.5).toInt()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.add_book_to_list_layout
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        val addNewList: MainButton = view.findViewById(R.id.addNewList)
        addNewList.setSafeClickListener {
            // The dialog creates nothing itself; it passes the book id to the caller and closes.
            iNeedToCreateNew(bookId)
            dismiss()
        }
        val recycleList: RecyclerView = view.findViewById(R.id.recycleList)
        recycleList.layoutManager = LinearLayoutManager(context)
        // The lists are read once, when the view is built, and are not reloaded while the dialog
        // is open.
        val list = DashboardBookListDBHelper(requireContext()).getAll()
        val adapter = UserCustomListAdapter(requireContext(), list)
        recycleList.adapter = adapter
        // With no lists, only the addNewList button stays visible.
        if (list.isEmpty()) recycleList.visibility = View.GONE
        adapter.itemClickListener = object : UserCustomListAdapter.ItemClickListener {
            override fun clicked(listId: String) {
                // The book and list ids go to the server; the outcome arrives later through the
                // observer set in configViewModel.
                viewModel?.sendAddBookRequest(bookId, listId)
            }
        }
    }

    override fun onDialogClose() {

    }
}
