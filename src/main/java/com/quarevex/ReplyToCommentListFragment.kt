/*
 * Shows one comment with its paginated replies and lets the user post, edit, like, dislike and
 * report them. The view model reports back through LiveData observers, each routed to a handler
 * here. A load starts with getComment; the single-comment result appends that comment to the list
 * and requests reply page 1, and later pages come from the endless-scroll helper. reloadComments
 * clears the list and pagination state and restarts the same chain, and both submitting a reply
 * and the quick-comment dialog's refresh use it. The resumed flag keeps no-internet warnings from
 * showing while the fragment is paused.
 */
package com.quarevex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.adapter.AdapterForMoreComment
import com.adapter.CommentReplyListAdapter
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.soldaria.R
import com.dorririx.FragmentCentralManger
import com.dorririx.SmartRecyclerEndlessListenerHelper
import com.model.Comment
import com.melleRio.CommentReplayFragmentViewModel
import com.nordaLia.CommentReplayVMFactory
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ReplyToCommentListFragment : Hilt_ReplyToCommentListFragment(), AdapterForMoreComment.OnObjectsClickInterface, SmartRecyclerEndlessListenerHelper.OnLoadMoreInterface, QuickCommentFragment.CommentDialogInterface {

    /**
     * Filled by Hilt injection; used only to send the login/register view event.
     */
    @Inject
    lateinit var analyticService: AnalyticService

    lateinit var pageTitle: TextView
    private var loadMoreHelper: SmartRecyclerEndlessListenerHelper? = null
    private var commentInput: EditText? = null
    private var submitButton: Button? = null
    /**
     * Read from the arguments on every access, so it is null if the fragment was built without
     * newInstance.
     */
    private val commentId: String? get() = arguments?.getString("commentId")
    private var replyAdapter: CommentReplyListAdapter? = null
    private val replies = ArrayList<Comment>()
    /**
     * False between onPause and onResume; it suppresses no-internet warnings and is passed to the
     * network check on submit.
     */
    private var resumed = true
    private var viewModel: CommentReplayFragmentViewModel? = null
    /**
     * Parsed once on first use; newInstance stores a null action as the JSON text "null", which
     * Gson parses back to null.
     */
    private val actionModel: ActionHandleModel? by lazy { Gson().fromJson(arguments?.getString("action"), ActionHandleModel::class.java) }
    /**
     * Kept so onSuccessReceived can close the most recently opened edit dialog.
     */
    private var quickCommentDialog: QuickCommentFragment? = null

    companion object {
        /**
         * Both values go into the arguments; actionModel is later handed to the view model
         * factory and commentId to every load.
         */
        fun newInstance(action:ActionHandleModel?,commentId: String): ReplyToCommentListFragment {
            val replyToCommentListFragment = ReplyToCommentListFragment()
            replyToCommentListFragment.arguments = Bundle().apply {
                putString("action", Gson().toJson(action))
                putString("commentId", commentId)
            }
            return replyToCommentListFragment
        }
    }

    override fun configViewModel() {
        // The provider is scoped to this fragment, and the factory passes actionModel to the view
        // model.
        viewModel = ViewModelProvider(this, CommentReplayVMFactory(requireActivity().application, actionModel))[CommentReplayFragmentViewModel::class.java]
        // Observers are bound to viewLifecycleOwner, so they stop delivering once the fragment's
        // view is destroyed.
        viewModel?.singleComment?.observe(viewLifecycleOwner, Observer { onSingleCommentReceived(it) })
        viewModel?.error?.observe(viewLifecycleOwner, Observer { onErrorReceived(it) })
        viewModel?.success?.observe(viewLifecycleOwner, Observer { onSuccessReceived(it) })
        viewModel?.commentList?.observe(viewLifecycleOwner, Observer { onCommentListReceived(it) })
        viewModel?.commentListPageTitle?.observe(viewLifecycleOwner, Observer { onPageTitleReceived(it) })
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_reply_comment_list
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.ReplyToCommentListOpen.name
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        pageTitle = view.findViewById(R.id.titleOfFragment)
        val commentList = view.findViewById<RecyclerView>(R.id.listOfReplyComment)

        replyAdapter = CommentReplyListAdapter(
            requireContext(),
            replies
        )
        replyAdapter?.onObjectsClickInterface = this

        val layoutManager =
            LinearLayoutManager(context)
        commentList.layoutManager = layoutManager
        commentList.adapter = replyAdapter


        commentInput = view.findViewById(R.id.txt_reply_to)
        commentInput!!.typeface = FontHelper.mainFont(activity)
        submitButton = view.findViewById(R.id.submitBTNComment)
        submitButton!!.setOnClickListener {
            onSubmitClicked(it)
        }

        // Calls onLoadMore with the next page number as the list scrolls toward its end.
        loadMoreHelper = SmartRecyclerEndlessListenerHelper(requireContext(), layoutManager, this)
        commentList.addOnScrollListener(loadMoreHelper!!)
        (view.findViewById<View>(R.id.backToolbar) as View).setOnClickListener { v: View ->
            onBackClicked(
                v
            )
        }

        // Does nothing if viewModel is still null; otherwise its result reaches
        // onSingleCommentReceived, which then loads reply page 1.
        viewModel?.getComment(commentId)
    }

    override fun onLoadMore(page: Int) {
        loadReplies(page)
    }

    private fun loadReplies(page: Int) {
        viewModel?.getReplies(page, commentId)
    }

    /**
     * Dispatches on the clicked view id. Both edit ids open the same editable quick-comment
     * dialog, and when offline they only warn while resumed. Like, dislike and report pass the
     * comment id straight to the view model.
     */
    override fun onObjectsClicked(clickedId: Int, comment: Comment) {
        if (clickedId == R.id.editReply) {
            if (StaticMethods.isNetworkAvailable(context, false))
                showQuickComment(comment, true, comment.ownerRate, true)
            else if (resumed) showWarningToast(R.string.no_internet)
        } else if (clickedId == R.id.btn_report_comment) {
            confirmReport(comment)
        } else if (clickedId == R.id.layout_dislike_comment) {
            viewModel?.dislikeComment(comment.commentId)
        } else if (clickedId == R.id.layout_like_comment) {
            viewModel?.likeComment(comment.commentId)
        } else if (clickedId == R.id.editBTNComment) {
            if (StaticMethods.isNetworkAvailable(context, false))
                showQuickComment(comment, true, comment.ownerRate, true)
            else if (resumed) showWarningToast(R.string.no_internet)
        } else if (clickedId == R.id.allReply) {
            // Opens another instance of this screen rooted at the tapped comment; a null comment
            // id becomes an empty string.
            FragmentCentralManger(
                requireActivity()
            ).replaceFragment(newInstance(actionModel,comment.commentId ?: ""))
        }
    }

    private fun onBackClicked(view: View) {
        (activity as MainActivity).onBackPressed()
    }

    private fun onSubmitClicked(view: View) {
        // The submit does nothing on empty text or when the network check fails. A logged-out user
        // is sent to login instead of posting.
        if (commentInput!!.text.toString().isNotEmpty() && StaticMethods.isNetworkAvailable(activity, resumed)) {
            if (!UserInfoManager.userIsLogin(activity)) {
                showLoginScreen()
            } else {
                // Disabled until the view model answers, so repeated taps cannot send the same
                // reply twice; it is re-enabled once the add completes.
                submitButton!!.isEnabled = false
                viewModel?.addReplyToComment(commentInput?.text.toString(), commentId ?: "") { addComplete ->
                    if (addComplete) {
                        val inputMethodManager =
                            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(commentInput!!.windowToken, 0)
                        commentInput?.setText("")
                        reloadComments()
                        replyAdapter?.notifyDataSetChanged()
                        submitButton!!.isEnabled = true
                    } else {
                        submitButton!!.isEnabled = true
                    }
                }
            }
        }
    }

    private fun showLoginScreen() {
        val origin = this.javaClass.simpleName
        // The fragment's simple class name is reported as the origin of the login prompt.
        analyticService.sendLoginRegisterViewEvent(origin!!)
        LoginActivity.showLogin(requireActivity())
    }


    /**
     * The head comment is appended before page 1 is requested, so it sits above the replies after
     * each fresh load or reload.
     */
    private fun onSingleCommentReceived(comment: Comment) {
        appendComment(comment)
        loadReplies(1)
    }

    private fun onErrorReceived(error: String?) {
        showFailToast(error)
    }

    private fun onSuccessReceived(success: String?) {
        showSuccessToast(success)
        quickCommentDialog?.closeDialog()
    }

    private fun appendComment(comment: Comment) {
        replyAdapter?.addItem(arrayListOf(comment))
    }

    /**
     * Non-success or null data shows a retry dialog. A successful page is appended even when
     * empty. For example, if page 3 returns zero items, the helper is first marked as on its last
     * page, the empty list is added, and setLoaded then clears the in-progress state.
     */
    private fun onCommentListReceived(resource: VMResource<ArrayList<Comment>>) {
        if (resource.status == VMStatus.SUCCESS && resource.data != null) {
            if (resource.data!!.size < 1)
                loadMoreHelper?.setLastPage()
            replyAdapter?.addItem(resource.data!!)
            loadMoreHelper?.setLoaded()
        } else {
            showCommentListError()
        }


    }


    private fun onPageTitleReceived(pageTitle: String?) {
        // this.pageTitle is the TextView; the parameter of the same name is the title text.
        this.pageTitle.text = pageTitle
    }

    /**
     * The report is sent only when the user confirms with Yes; dismissing the warning dialog sends
     * nothing.
     */
    private fun confirmReport(comment: Comment) {
        val builder = DialogBuilder(context)
        with(builder) { setMessage(R.string.reportConfirm)
        setButton(
            SuperDialogButtonModel(
                null,
                R.string.yes
            ) { viewModel?.reportComment(comment.commentId) }
        ) }
        builder.build().show(SDialogType.WARNING)
    }

    private fun showCommentListError() {
        // Retrying reloads the whole list from the head comment rather than repeating only the
        // failed page.
        showSuperMessage(R.string.generalFailMessage, true) {
            reloadComments()
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }


    /**
     * The order matters. Clearing first keeps the refetched head comment and page 1 from being
     * appended after the old items, and resetting the helper lets paging start again from the
     * first page.
     */
    private fun reloadComments() {
        replyAdapter?.replyList?.clear()
        loadMoreHelper?.resetStates()
        viewModel?.getComment(commentId)
    }

    /**
     * Each call replaces the stored dialog. The fragment registers itself as the dialog's
     * interface so the dialog can trigger refreshCommentList.
     */
    private fun showQuickComment(comment: Comment, editable: Boolean, rate: Float, replyComment: Boolean) {
        quickCommentDialog = QuickCommentFragment.newInstance(actionModel, comment, editable, rate)
        quickCommentDialog?.show((getBase(context) as FragmentActivity).supportFragmentManager, "commentDialog")
        quickCommentDialog?.commentDialogInterface = this
    }

    /**
     * Called back by QuickCommentFragment; it runs the same full reload used after posting a
     * reply.
     */
    override fun refreshCommentList() {
        reloadComments()
    }
}
