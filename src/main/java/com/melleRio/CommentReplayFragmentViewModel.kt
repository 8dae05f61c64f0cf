/*
 * Exposes CommentReplayRepository to the UI. Every LiveData field is the repository's own object,
 * and every method forwards its arguments unchanged, so all request and state logic lives in the
 * repository.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.fennodor.models.ActionHandleModel
import com.ixritix.CommentReplayRepository

class CommentReplayFragmentViewModel(application: Application,
                                     action: ActionHandleModel?) : AndroidViewModel(application) {

    /**
     * Created once per view model from the application and action. It is declared before the
     * fields below because Kotlin runs property initializers in order, and those fields read from
     * it.
     */
    private val repository = CommentReplayRepository(application, action)

    val error = repository.error

    val success = repository.success

    val singleComment = repository.singleComment

    val commentList = repository.commentList

    val rateLiveData = repository.rateLiveData

    val newCommentIsAdded = repository.newCommentIsAdded

    val commentListPageTitle = repository.commentListPageTitle

    fun addComment(comment: String) = repository.addComment(comment)

    /**
     * The callback passes straight through, so the repository decides when it is called and with
     * what Boolean.
     */
    fun addReplyToComment(comment: String, commentId: String, callback: (Boolean) -> Unit) = repository.addReplyToComment(comment, commentId, callback)

    fun deleteComment(commentId: String?) = repository.deleteComment(commentId)

    fun dislikeComment(commentId: String?) = repository.dislikeComment(commentId)

    fun editComment(comment: String, commentId: String?) = repository.editComment(comment, commentId)

    fun getComment(commentId: String?) = repository.getComment(commentId)

    fun getReplies(page: Int, commentId: String?) = repository.getReplies(page, commentId)

    fun likeComment(commentId: String?) = repository.likeComment(commentId)

    /**
     * This is the only wrapper whose name differs from the repository method it calls.
     */
    fun reportComment(commentId: String?) = repository.report(commentId)

    fun setRate(rate: Float) = repository.setRate(rate)

    fun getCommentList(page: Int, showLoading: Boolean) = repository.getCommentList(page, showLoading)


}
