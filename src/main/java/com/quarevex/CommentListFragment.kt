/*
 * Shows a paged list of comments for the item described by the "action" argument, with like,
 * dislike, report, edit, reply-list and new-comment actions. configViewModel builds the view model
 * from actionModel and observes its LiveData. onCreateViewBase builds the RecyclerView and the
 * endless-scroll helper and asks for page 1. That request goes through the nullable view model, so
 * it is only sent if configViewModel has already run. Each page arrives through commentList, which
 * fills the adapter and updates the helper. Reloads triggered by dialogs or newCommentIsAdded
 * clear the list and start again from page 1.
 */
package com.quarevex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welnonex.MainActivity
import com.adapter.AdapterForMoreComment
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseFragment
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.soldaria.R
import com.dorririx.FragmentCentralManger
import com.dorririx.SmartRecyclerEndlessListenerHelper
import com.model.Comment
import com.melleRio.CommentReplayFragmentViewModel
import com.nordaLia.CommentReplayVMFactory

class CommentListFragment : BaseFragment(), AdapterForMoreComment.OnObjectsClickInterface,
        QuickCommentFragment.CommentDialogInterface, SmartRecyclerEndlessListenerHelper.OnLoadMoreInterface {
    /**
     * Set only by showQuickCommentDialog, so a success result can close that dialog.
     */
    private var quickCommentFragment: QuickCommentFragment? = null
    /**
     * Created in onCreateViewBase. It is reset on reload and told by the commentList observer when
     * a page has loaded or the last page was reached.
     */
    private var endlessScrollHelper: SmartRecyclerEndlessListenerHelper? = null
    private var commentAdapter: AdapterForMoreComment? = null
    private var commentReplayViewModel: CommentReplayFragmentViewModel? = null
    /**
     * Parsed lazily from the JSON stored under "action". It stays null when the argument is
     * absent, because Gson returns null for null input.
     */
    val actionModel: ActionHandleModel? by lazy { Gson().fromJson(arguments?.getString("action"), ActionHandleModel::class.java) }
    private var submitButton: Button? = null
    /**
     * Visible only when the adapter holds no rows after a page loads.
     */
    private lateinit var freeFrame: LinearLayout
    private lateinit var pageTitle: TextView
    /**
     * Only the confirm button sends the report; otherwise nothing reaches the view model.
     */
    private fun confirmReportComment(comment: Comment) {
        val dialog = DialogBuilder(activity).apply {
                setMessage(R.string.reportConfirm)
                setButton(SuperDialogButtonModel(" بله") {
                    commentReplayViewModel?.reportComment(comment.commentId)
                }) }.build()
        dialog.show(SDialogType.WARNING)
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        val activity = requireActivity()
        commentAdapter = AdapterForMoreComment(activity, ArrayList())
        commentAdapter?.onObjectsClickInterface = this
        val recyclerHolderFrameLayout = view.findViewById<FrameLayout>(R.id.listOfCommentsInBo)
        freeFrame = view.findViewById(R.id.freeFrame)
        pageTitle = view.findViewById(R.id.titleOfFragment)
        val layoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent and then added by hand into the FrameLayout holder.
        val recyclerView = layoutInflater.inflate(R.layout.layout_of_vertical_recycle_view_helper, null) as RecyclerView
        // A span count of 1 makes the grid behave as a vertical list.
        val mLayoutManager = GridLayoutManager(this.activity, 1)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = commentAdapter
        endlessScrollHelper = SmartRecyclerEndlessListenerHelper(requireContext(), mLayoutManager, this)
        recyclerView.addOnScrollListener(endlessScrollHelper!!)
        recyclerHolderFrameLayout.addView(recyclerView)
        view.findViewById<View>(R.id.backToolbar).setOnClickListener { (this.activity as MainActivity).onBackPressed() }
        submitButton = view.findViewById(R.id.submitBTNComment)
        // Needs network first. A logged-in user gets an empty, non-edit dialog with rating 0;
        // anyone else is sent to login.
        submitButton?.setOnClickListener {
            if (StaticMethods.isNetworkAvailable(this.activity, true)) {
                if (UserInfoManager.userIsLogin(this.activity)) {
                    // Unlike showQuickCommentDialog, this instance is neither stored nor given
                    // this fragment as its interface.
                    QuickCommentFragment.newInstance(actionModel, null, false, 0f)
                            .show((context.getBase() as FragmentActivity).supportFragmentManager, "commentDialog")
                } else
                    ProductOverviewFragment.showLogin(this.activity)

            }
        }
        commentReplayViewModel?.getCommentList(1, true)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Called back from QuickCommentFragment through CommentDialogInterface.
     */
    override fun refreshCommentList() = reloadCommentList()
    /**
     * Clears the adapter rows and the helper's paging state before asking for page 1 again.
     */
    private fun reloadCommentList() {
        commentAdapter?.clearList()
        endlessScrollHelper?.resetStates()
        commentReplayViewModel?.getCommentList(1, true)
    }


    /**
     * The interface is set after show, and the instance is kept so the success observer can close
     * it.
     */
    private fun showQuickCommentDialog(comment: Comment?, isEditMode: Boolean, rating: Float, isForReply: Boolean) {
        quickCommentFragment = QuickCommentFragment.newInstance(actionModel, comment, isEditMode, rating)
        quickCommentFragment?.show((context.getBase()  as FragmentActivity).supportFragmentManager, "commentDialog")
        quickCommentFragment?.commentDialogInterface = this
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Retry clears the list and asks for page 1, whichever page failed.
     */
    private fun showLoadError() = showSuperMessage(R.string.generalFailMessage, true) { reloadCommentList() }


    companion object {

        fun newInstance(actionModel: ActionHandleModel?): CommentListFragment {
            val frag = CommentListFragment()
            // actionModel goes into the arguments. It goes to the view model factory and to
            // every comment dialog.
            frag.arguments = Bundle().apply { putString("action", Gson().toJson(actionModel)) }
            return frag
        }
    }

    override fun configViewModel() {
        // The factory receives the application and actionModel, so the view model is bound to the
        // same item as the dialogs.
        val factory = CommentReplayVMFactory(requireActivity().application, actionModel)
        commentReplayViewModel = ViewModelProvider(this, factory).get(CommentReplayFragmentViewModel::class.java)
        commentReplayViewModel?.run {
            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
            // and this must run while a view exists.
            error?.observe(viewLifecycleOwner, Observer { s -> showFailToast(s) })
            // A success message also closes the stored quick-comment dialog, if one is open.
            success?.observe(viewLifecycleOwner, Observer { s ->
                showSuccessToast(s)
                quickCommentFragment?.closeDialog()
            })
            singleComment?.observe(viewLifecycleOwner, Observer { c -> })
            // An empty successful page marks the last page before the list is set. For example,
            // page 3 returning 0 rows with 20 already shown sets last page and keeps freeFrame
            // hidden. Any other status, or null data, shows the retry message.
            commentList?.observe(viewLifecycleOwner, Observer { vMResource ->
                if (vMResource.status == VMStatus.SUCCESS && vMResource.data != null) {
                    if (vMResource.data!!.size < 1)
                        endlessScrollHelper?.setLastPage()
                    commentAdapter?.setCommentList(vMResource.data!!)
                    endlessScrollHelper?.setLoaded()
                    val cc: Int = commentAdapter?.getItemCount() ?: 0
                    freeFrame.visibility = if (cc < 1)
                        View.VISIBLE
                    else
                        View.GONE
                } else {
                    showLoadError()
                }
            })
            // A true value reloads the whole list from page 1.
            newCommentIsAdded?.observe(viewLifecycleOwner, Observer { b ->
                if (b) {
                    reloadCommentList()
                }
            })
            commentListPageTitle?.observe(viewLifecycleOwner, Observer { t ->
                pageTitle.text = t
            })
        }

    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.CommentListOpen.name
    }

    /**
     * The scroll helper supplies the next page number, and that page is requested the same way as
     * page 1.
     */
    override fun onLoadMore(currentPage: Int) {
        commentReplayViewModel?.getCommentList(currentPage, true)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_comment_list
    }

    /**
     * Actions are chosen by the id of the clicked view inside a comment row.
     */
    override fun onObjectsClicked(clickedId: Int, comment: Comment) {
        when (clickedId) {
            R.id.btn_report_comment -> confirmReportComment(comment)
            R.id.layout_dislike_comment -> {
                commentReplayViewModel?.dislikeComment(comment.commentId)
            }
            R.id.layout_like_comment -> {
                commentReplayViewModel?.likeComment(comment.commentId)
            }
            R.id.editComment -> {
                // Editing needs network and opens the dialog in edit mode, preset with the
                // comment's ownerRate.
                if (StaticMethods.isNetworkAvailable(context, false)) {
                    showQuickCommentDialog(comment, isEditMode = true, rating = comment.ownerRate, isForReply = false)
                } else
                    showWarningToast(R.string.no_internet)
            }
            R.id.allReply -> {
                val manger = FragmentCentralManger(requireActivity())
                // A null commentId is passed on as an empty string.
                manger.replaceFragment(ReplyToCommentListFragment.newInstance(actionModel,comment.commentId?:""))
            }
        }
    }
}
