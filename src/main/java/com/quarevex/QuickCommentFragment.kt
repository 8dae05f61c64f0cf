/*
 * Shows a comment form, pinned to the bottom of the screen, with a rating bar and a text field. It
 * adds a new comment, or, when the editing argument is set, edits or deletes an existing one.
 * configViewModel builds a CommentReplayFragmentViewModel from the action and observes its error,
 * success and rate streams, while the click handlers call addComment, editComment, deleteComment
 * or setRate on it. While a request is pending, the buttons are hidden and the progress bar is
 * shown. An error brings the buttons back; a success shows a toast, closes the dialog and asks
 * commentDialogInterface to refresh the list.
 */
package com.quarevex

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.StaticMethods
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseFragment
import com.fennodor.views.MainButton
import com.google.gson.Gson
import com.soldaria.R
import com.model.Comment
import com.melleRio.CommentReplayFragmentViewModel
import com.nordaLia.CommentReplayVMFactory

class QuickCommentFragment : BaseFragment() {
    /**
     * Set by the host so it is told after a successful add, edit or delete; when it is null, the
     * dialog simply closes.
     */
    var commentDialogInterface: CommentDialogInterface? = null
    /**
     * Parsed once from the JSON stored by newInstance. A null comment is stored as JSON null and
     * parses back to null, so the text field gets no prior text.
     */
    val comment: Comment? by lazy { Gson().fromJson(arguments?.getString("comment"), Comment::class.java) }
    val editing: Boolean get() = arguments?.getBoolean("editing") ?: false
    /**
     * Gives the rating bar its starting number of stars.
     */
    private val rating: Float get() = arguments?.getFloat("rating") ?: 0.0f
    private val actionModel: ActionHandleModel? by lazy { Gson().fromJson(arguments?.getString("action"), ActionHandleModel::class.java) }

    private var viewModel: CommentReplayFragmentViewModel? = null
    private var progressBar: ProgressBar? = null
    private var submitButton: MainButton? = null
    private var deleteButton: MainButton? = null
    private var ratingBar: RatingBar? = null

    private var commentInput: EditText? = null

    companion object {
        fun newInstance(
            action: ActionHandleModel?,
            comment: Comment?,
            editing: Boolean,
            rating: Float
        ): QuickCommentFragment {
            val dialog = QuickCommentFragment()
            // The values go into the arguments, so a dialog the system recreates has them too.
            dialog.arguments = Bundle().apply {
                putString("comment", Gson().toJson(comment))
                putString("action", Gson().toJson(action))
                putBoolean("editing", editing)
                putFloat("rating", rating)
            }
            return dialog
        }
    }

    interface CommentDialogInterface {

        fun refreshCommentList()

    }

    override fun getFragmentLayout(): Int {
        return R.layout.add_comment_dialog
    }

    override fun getScreenNameForAnalytics(): String {
       return ""
    }

    override fun onCreateViewBase(view: View, container: LayoutInflater) {

        commentInput = view.findViewById<View>(R.id.userCommentDialog) as EditText
        commentInput!!.typeface = FontHelper.mainFont(context)
        progressBar = view.findViewById<View>(R.id.progressLoadingC) as ProgressBar

        val color = -0xfd4a2f
        progressBar!!.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        val commentLabel = view.findViewById<View>(R.id.commentItLbl) as TextView
        submitButton = view.findViewById<View>(R.id.submitBTNComment) as MainButton
        deleteButton = view.findViewById<View>(R.id.deleteBTNcomment) as MainButton
        ratingBar = view.findViewById<View>(R.id.rateBar) as RatingBar
        commentLabel.typeface = FontHelper.getMainBoldFont(context)
        // The rating is set before the listener is attached, so this starting value is not sent to
        // setRate.
        ratingBar?.rating = rating

        // Every change is forwarded to viewModel.setRate without looking at fromUser; the result
        // comes back through rateLiveData to onRateResult.
        ratingBar?.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                onRatingChanged(
                    this,
                    ratingBar,
                    rating,
                    fromUser
                )
            }
        submitButton?.visibility = View.VISIBLE

        // Delete is offered only when an existing comment is being edited.
        if (editing) {
            deleteButton?.visibility = View.VISIBLE
        } else {
            deleteButton?.visibility = View.GONE
        }

        commentInput?.setText(comment?.commentText)

        // Delete hides both buttons and shows progress only when the network check passes. The
        // request itself is sent only in edit mode, and the error or success observer then
        // restores or closes the form.
        deleteButton?.setSafeClickListener {
            hideKeyboard()

            if (StaticMethods.isNetworkAvailable(context, true)) {
                progressBar?.visibility = View.VISIBLE
                it.visibility = View.GONE

                submitButton?.visibility = View.GONE

                if (editing) {
                    viewModel?.deleteComment(comment?.commentId)
                }
            }
        }
        submitButton?.setSafeClickListener {

            // The rating is truncated to an integer, so 0.5 stars becomes 0 and counts as no
            // rating.
            if (ratingBar != null && ratingBar!!.rating.toInt() == 0) {
                showWarningToast(R.string.pleaseSetRate)
                return@setSafeClickListener
            }

            // A field with no characters stops here with a warning, before the keyboard is hidden
            // or the analytics event is sent.
            if (commentInput?.text?.length == 0) {
                showWarningToast(R.string.pleaseSetComment)
                return@setSafeClickListener
            }

            hideKeyboard()

            CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.ADD_COMMENT)

            if (commentInput?.text.toString().isEmpty()) {
                closeDialog()
                return@setSafeClickListener
            }
            // With no network nothing is sent and both buttons stay visible.
            if (StaticMethods.isNetworkAvailable(context, true)) {
                progressBar?.visibility = View.VISIBLE
                it.visibility = View.GONE
                deleteButton?.visibility = View.GONE
                // Editing sends the text together with the existing comment's id; otherwise a new
                // comment is added from the text alone.
                if (editing) {
                    viewModel?.editComment(commentInput?.text.toString(), comment?.commentId)
                } else {
                    viewModel?.addComment(commentInput?.text.toString())
                }
            }
        }
    }

    private fun onRatingChanged(
        quickCommentFragment: QuickCommentFragment,
        ratingBar: RatingBar?,
        rating: Float,
        fromUser: Boolean
    ) {
        viewModel?.setRate(rating)
    }

    /**
     * Only a SUCCESS status shows a toast; any other status, or null, is ignored.
     */
    private fun onRateResult(quickCommentFragment: QuickCommentFragment, vmResource: VMResource<*>?) {
        if (vmResource?.status == VMStatus.SUCCESS) {
            showSuccessToast(vmResource.message)
        }
    }

    /**
     * Undoes the pending state set by the click handlers, and shows delete again only in edit
     * mode.
     */
    private fun onErrorMessage(quickCommentFragment: QuickCommentFragment, message: String?) {
        showFailToast(message)
        progressBar?.visibility = View.GONE
        submitButton?.visibility = View.VISIBLE
        deleteButton?.visibility = if (editing) View.VISIBLE else View.GONE
    }

    /**
     * The host is asked to refresh only after the dialog has been told to dismiss.
     */
    private fun onSuccessMessage(quickCommentFragment: QuickCommentFragment, message: String?) {
        showSuccessToast(message)
        closeDialog()
        commentDialogInterface?.refreshCommentList()
    }

    /**
     * Needs both a context and the input field, and does nothing if either is missing.
     */
    fun hideKeyboard() {
        if (context != null && commentInput != null) {
            val imm =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(commentInput!!.windowToken, 0)
        }
    }

    fun closeDialog() {
        hideKeyboard()
        this.dismiss()
    }


    override fun onPause() {
        super.onPause()
        manageReceiver(false)
    }

    /**
     * On every resume, the window is pinned to the bottom at full width and content height, and a
     * tap outside it cancels the dialog.
     */
    override fun onResume() {
        super.onResume()
        manageReceiver(true)
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        var lp: WindowManager.LayoutParams? = null
        if (dialog != null) {
            val window = dialog?.window
            if (window != null) {
                lp = window.attributes
            }
        }
        // lp is the window's own attributes object, so the gravity set here takes effect through
        // the setLayout call below.
        lp?.gravity=Gravity.BOTTOM
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
    fun manageReceiver(active: Boolean) {
    }


    /**
     * The observers are tied to viewLifecycleOwner, so this must run after the view exists; they
     * stop when the view is destroyed.
     */
    override fun configViewModel() {
        val commentVM = CommentReplayVMFactory(requireActivity().application,actionModel)
        viewModel = ViewModelProvider(this,commentVM).get(CommentReplayFragmentViewModel::class.java)
        viewModel?.error?.observe(viewLifecycleOwner, Observer { this.onErrorMessage(this,it) })
        viewModel?.success?.observe(viewLifecycleOwner, Observer { this.onSuccessMessage(this,it) })
        viewModel?.rateLiveData?.observe(viewLifecycleOwner, Observer { this.onRateResult(this,it) })
    }
}
