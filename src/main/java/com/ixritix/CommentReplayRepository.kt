/*
 * Turns the callback-style calls of CommentAndReplyHelper into LiveData that observers read. Each
 * method passes its arguments to the helper and posts the outcome inside the helper's callback.
 * Write operations put the helper's message into success or error. Read operations parse the
 * response's output object with Gson into Comment objects and post them to singleComment or
 * commentList. Values are assigned with setValue, which must run on the main thread, so the helper
 * callbacks need to arrive there.
 */
package com.ixritix

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.fennodor.interfaces.VMResource
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorririx.CommentAndReplyHelper
import com.model.Comment
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONException
import org.json.JSONObject

class CommentReplayRepository(application: Application, action: ActionHandleModel?) {
    val helper: CommentAndReplyHelper
    val application: Application
    val action: ActionHandleModel?
    val error: MutableLiveData<String> = MutableLiveData<String>()
    val success: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * getCommentList and getReplies both write here, so whichever answers last sets the value;
     * getCommentList also posts its errors here, while getReplies sends its failures to error.
     */
    val commentList: MutableLiveData<VMResource<ArrayList<Comment>>> =
        MutableLiveData<VMResource<ArrayList<Comment>>>()
    val rateLiveData: MutableLiveData<VMResource<Boolean>> = MutableLiveData<VMResource<Boolean>>()
    val singleComment: MutableLiveData<Comment> = MutableLiveData<Comment>()
    /**
     * Set to true only after addComment succeeds, and nothing in this class sets it back to false.
     */
    val newCommentIsAdded: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val commentListPageTitle: MutableLiveData<String> = MutableLiveData<String>()


    init {
        this.application = application
        this.action = action
        helper = CommentAndReplyHelper(application, action)
    }

    /**
     * On success it posts the message and flags newCommentIsAdded so observers learn a comment was
     * added; a failure only posts the message to error.
     */
    fun addComment(comment: String) {
        helper.addComment(comment) { b, r ->
            if (b) {
                success.value = r
                newCommentIsAdded.value = true
            } else {
                error.value = r

            }
        }
    }

    /**
     * The outcome is also reported through callback, and success or error is assigned before the
     * callback runs, so the caller already sees the LiveData set.
     */
    fun addReplyToComment(comment: String, commentId: String, callback: (Boolean) -> Unit) {

        helper.addReplyToComment(comment, commentId) { b, r ->
            if (b) {
                success.value = r
                callback(true)
            } else {
                error.value = r
                callback(false)
            }
        }

    }

    fun deleteComment(commentId: String?) {
        helper.deleteComment(commentId) { b, r ->
            if (b) {
                success.value = r

            } else {
                error.value = r

            }
        }
    }

    /**
     * Unlike the other writes, likeComment and dislikeComment pass no callback, so no LiveData
     * here changes for them.
     */
    fun dislikeComment(commentId: String?) {
        helper.dislikeComment(commentId)
    }

    fun editComment(comment: String, commentId: String?) {
        helper.editComment(comment, commentId) { b, r ->
            if (b) {
                success.value = r

            } else {
                error.value = r

            }
        }
    }

    /**
     * Reads output.comment and maps it to one Comment; a failure or null result posts the generic
     * failure text, not the helper's message.
     */
    fun getComment(commentId: String?) {
        helper.getComment(commentId) { b, result ->
            if (b && result != null) {
                val jsonObject = result.getJSONObject("output").getJSONObject("comment").toString()

                singleComment.value =
                    Gson().fromJson<Comment>(jsonObject, object : TypeToken<Comment>() {}.type)


            } else {
                error.value = application.resources.getString(R.string.generalFailMessage)
            }
        }
    }

    /**
     * When output has no comments key, no LiveData is touched and observers keep the previous
     * list; a failed or null result goes to error, not commentList.
     */
    fun getReplies(page: Int, commentId: String?) {
        helper.getReplies(page, commentId) { b, result ->
            if (b && result != null) {
                if (result.getJSONObject("output").has("comments")) {
                    val jsonArray =  result.getJSONObject("output").getJSONArray("comments").toString()

                    commentList.value = VMResource.success(
                        Gson().fromJson<ArrayList<Comment>>(jsonArray, object : TypeToken<ArrayList<Comment>>() {}.type)
                    )

                }
            } else {
                error.value = application.resources.getString(R.string.generalFailMessage)
            }
        }
    }

    fun likeComment(commentId: String?) {
        helper.likeComment(commentId)
    }

    fun report(commentId: String?) {
        helper.reportComment(commentId) { b, r ->
            if (b) {
                success.value = r

            } else {
                error.value = r

            }
        }
    }

    /**
     * Success needs output.result to be true. For example, {output:{result:false}} posts
     * failSetRate to error, just as onError does, and a JSONException while reading is only
     * printed, so nothing is posted.
     */
    fun setRate(rate: Float) {

        helper.setRate(rate, object : SuperInterfaceListener {
            override fun onError() {
                error.value = application.resources.getString(R.string.failSetRate)
            }

            override fun onSuccessJSONObject(response: JSONObject?) {
                try {
                    var output = false

                    if (response != null) {
                        val jsonObject = response.getJSONObject("output")
                        if (jsonObject != null) output = jsonObject.getBoolean("result")
                    }


                    if (output) {
                        rateLiveData.value =
                            VMResource.success(
                                true,
                                application.resources.getString(R.string.successSetRate)
                            )

                    } else {
                        error.value = application.resources.getString(R.string.failSetRate)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }


        })
    }
    /**
     * On success the parsed list is posted before the title, so list observers fire first; on
     * failure VMResource.error is posted on commentList instead of error. showLoading is only
     * passed on to the helper.
     */
    fun getCommentList(page:Int,showLoading:Boolean){
        helper.getComments(page,showLoading){b,result->

            if ( b&&result!=null) {

                 val jsonArray =result.getJSONObject("output").getJSONArray("comments").toString()
                 commentList.value= VMResource.success(
                    Gson()
                        .fromJson<ArrayList<Comment>>(jsonArray, object : TypeToken<ArrayList<Comment>>() {}.type)
                )
                 commentListPageTitle.value=result.getJSONObject("output").getString("title")

            }else{

                commentList.value = VMResource.error(
                    application.resources.getString(R.string.generalFailMessage))
            }

        }

    }

}
