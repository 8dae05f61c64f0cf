/*
 * Sends comment, reply, rating and moderation requests for one action and handles each reply in a
 * listener. Every method builds an APIEntity from its own parameters plus the inputs of the
 * ActionHandleModel given at construction, then posts it with an APIClient that has a
 * SuperInterfaceListener attached. The store, delete, edit and report paths read output.result
 * from the response and send bodies they cannot parse to LogCenter. The read paths hand the raw
 * JSONObject to the caller. A successful comment store and a rate request also send analytics
 * events, but only while a context is present.
 */
package com.dorririx

import android.content.Context
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.models.ActionHandleModel
import com.quarevex.LibraryFragment
import fennodor.bookModule.helper.toAnalyticableAction
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONException
import org.json.JSONObject

/**
 * Context is a var, so it can be replaced between calls. Each request reads it when the client is
 * built, and the analytics and LogCenter paths read it again when the response arrives. The action
 * supplies the shared inputs sent with every request, and the endpoint path for getComments.
 */
class CommentAndReplyHelper(internal var context: Context?, val action: ActionHandleModel?) {

    /**
     * Stores a new top-level comment. The callback gets true only when output.result is true; a
     * false result or a network error (onError) both give false with the same failure string.
     */
    fun addComment(comment: String, callback: (Boolean, String) -> Unit) {
        try {

            var entity = APIEntity()
            entity.addParam("comment", comment)
            entity.addInputs(this.action?.input)

            var client = APIClient(context,"galaxy/api/v1/general-comment/store/",true)
            client.setSuperInterfaceListener(object : SuperInterfaceListener{
                override fun onError() {
                    callback(false,"اشکال در ثبت نظر !")
                }

                override fun onSuccessJSONObject(response: JSONObject) {

                    try {
                        var result = false;
                        // getJSONObject and getBoolean throw JSONException if output or result is
                        // missing or mistyped; that case goes to the catch below, which logs it
                        // and never calls the callback.
                        result= response.getJSONObject("output").getBoolean("result")
                        if(result){
                            // the book is identified by either a "resourceId" or a "bookId" input
                            this@CommentAndReplyHelper.context?.let {
                            // This runs only on success and only when context is non-null. find
                            // takes the first input whose key matches, and passes null when no
                            // such input exists.
                            it.getAnalyticService()?.sendCommentEvent(comment,this@CommentAndReplyHelper.action?.toAnalyticableAction(),this@CommentAndReplyHelper.action?.input?.find{it.key == "resourceId" ||it.key=="bookId"}?.value,this@CommentAndReplyHelper.action?.input?.find{it.key=="type"}?.value)
                            }
                            callback(result,"نظر شما با موفقیت ثبت شد")
                        }else{
                            callback(false,"اشکال در ثبت نظر !")
                        }

                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                        // Sends the request body, the raw response, the endpoint and the exception
                        // message so the payload can be inspected; the caller hears nothing on
                        // this path.
                        LogCenter.sendFailedDataToServer(this@CommentAndReplyHelper.context, entity.entitiesString, response, "galaxy/api/v1/general-comment/store/", ex.message)

                    }

                }


            })
            client.postData(entity,false,false)

        } catch (e: Exception) {
            // Exceptions thrown while building or posting the request are only printed, so the
            // callback never fires for them; the same holds in every method below.
            e.printStackTrace()
        }
    }

    /**
     * Uses the same store endpoint as addComment, adding replyTo with the parent comment id, and
     * sends no analytics event on success.
     */
    fun addReplyToComment(comment: String, commentId: String, callback: (Boolean, String) -> Unit) {
        try {

            var entity = APIEntity()
            entity.addParam("comment", comment).addParam("replyTo", commentId)
            entity.addInputs(this.action?.input)

            var client = APIClient(context,"galaxy/api/v1/general-comment/store/",true)
            client.setSuperInterfaceListener(object : SuperInterfaceListener{
                override fun onError() {
                    callback(false,"اشکال در ثبت نظر !")
                }

                override fun onSuccessJSONObject(response: JSONObject) {

                    var result = false;
                    result= response.getJSONObject("output").getBoolean("result")
                    if(result){
                        callback(result,"نظر شما با موفقیت ثبت شد")
                    }else{
                        callback(false,"اشکال در ثبت نظر !")
                    }

                }


            })
            client.postData(entity,false,false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Fetches one page of comments in pages of LibraryFragment.DEFAULT_RESULT_SIZE. The endpoint
     * comes from the action's method, and the response is passed on unparsed.
     */
    fun getComments(page:Int, showLoading:Boolean, callback: (Boolean, JSONObject?) -> Unit) {
        try {

            var entity = APIEntity()
            entity.addParam("size", LibraryFragment.DEFAULT_RESULT_SIZE).addParam("page", page)
            entity.addInputs(this.action?.input)

            // The caller's showLoading goes in as the third constructor argument; the other
            // methods fix that argument to true or false.
            var client = APIClient(context,action?.method,showLoading)
            client.setSuperInterfaceListener(object : SuperInterfaceListener{
                override fun onError() {
                    callback(false,null)
                }

                override fun onSuccessJSONObject(response: JSONObject) {
                    callback(true,response)
                }


            })
            // The second postData flag is page != 1. Page 1 gives false and page 2 or later gives
            // true, so the first page is posted differently from the pages that follow.
            client.postData(entity,page!=1,false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads a single comment. The id may be null and is handed to addParam as is; the result JSON
     * goes to the callback unparsed.
     */
    fun getComment(commentId: String?, callback: (Boolean, JSONObject?) -> Unit) {
        try {
            var entity = APIEntity()
            entity.addParam("id",commentId)
            entity.addInputs(this.action?.input)
            val client = APIClient(context,"galaxy/api/v1/general-comment/get/",true)
            client.setSuperInterfaceListener( object :SuperInterfaceListener{
                override fun onError() {
                    callback(false,null)
                }

                override fun onSuccessJSONObject(response: JSONObject) {
                    callback(true,response)
                }
            })

            client.postData(entity,false,false)

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Pages like getComments but uses a fixed replies endpoint, puts the parent comment id in the
     * id parameter, and always passes true to the client constructor.
     */
    fun getReplies(page:Int,commentId:String?, callback: (Boolean, JSONObject?) -> Unit) {
        try {

            var entity = APIEntity()
            entity.addParam("size", LibraryFragment.DEFAULT_RESULT_SIZE).addParam("page", page).addParam("id",commentId)
            entity.addInputs(this.action?.input)

            // String.format with no placeholders returns the path unchanged, so the comment id
            // reaches the server only through the id parameter; the same applies to the delete,
            // update, like, dislike and report paths.
            var client = APIClient(context,String.format("galaxy/api/v1/general-comment/replies/get/",commentId),true)
            client.setSuperInterfaceListener(object : SuperInterfaceListener{
                override fun onError() {
                    callback(false,null)
                }

                override fun onSuccessJSONObject(response: JSONObject) {
                    callback(true,response)
                }


            })
            client.postData(entity,false,false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes a comment. The callback gets true only when output.result is true; a false result or
     * a network error gives false with the delete-failure string.
     */
    fun deleteComment(comment_id:String?,callback: (Boolean, String) -> Unit){
        try {
            var entity = APIEntity()
            entity.addParam("id",comment_id)
            entity.addInputs(action?.input)
            val client = APIClient(context,String.format("galaxy/api/v1/general-comment/delete/",comment_id),true)
            client.setSuperInterfaceListener(object :SuperInterfaceListener{
                override fun onError() {
                    callback(false,"اشکال در حذف نظر !")
                }

                override fun onSuccessJSONObject(response: JSONObject) {

                    try {
                        var result =  response.getJSONObject("output").getBoolean("result")
                        if(result){
                            callback(result,"نظر شما با موفقیت حذف شد")
                        }else{
                            callback(false,"اشکال در حذف نظر !")
                        }
                    }catch (ex:JSONException){
                        ex.printStackTrace()
                        // The endpoint logged here is the same unchanged delete path, so the logs
                        // match the URL the client actually used.
                        LogCenter.sendFailedDataToServer(this@CommentAndReplyHelper.context,entity.entitiesString,response,String.format("galaxy/api/v1/general-comment/delete/",comment_id),ex.message)
                    }
                }
            })
            client.postData(entity,false,false)
        }catch (ex:java.lang.Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Edits an existing comment's text by id. Unlike delete, it passes false to the client
     * constructor.
     */
    fun editComment(comment: String,comment_id: String?,callback: (Boolean, String) -> Unit){
        try {
            var entity = APIEntity()
            entity.addParam("id",comment_id).addParam("comment",comment)
            entity.addInputs(action?.input)
            val client = APIClient(context,String.format("galaxy/api/v1/general-comment/update/",comment_id),false)
            client.setSuperInterfaceListener(object :SuperInterfaceListener{
                override fun onError() {
                    callback(false,"اشکال در ویرایش نظر !")
                }

                override fun onSuccessJSONObject(response: JSONObject) {
                    try {
                        var result = false
                        // As in addComment, a missing output or result skips the callback and goes
                        // to LogCenter instead.
                        result = response.getJSONObject("output").getBoolean("result")
                        if(result){
                            callback(result,"نظر شما با موفقیت ثبت شد")
                        }else{
                            callback(result,"اشکال در ثبت نظر !")
                        }
                    }catch (ex:JSONException){
                        ex.printStackTrace()
                        LogCenter.sendFailedDataToServer(this@CommentAndReplyHelper.context,entity.entitiesString,response,String.format("galaxy/api/v1/general-comment/update/",comment_id),ex.message)
                    }

                }
            })
            client.postData(entity,false,false)
        }catch (ex:java.lang.Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Fire-and-forget: both listener methods are empty and there is no callback, so neither
     * success nor failure reaches the caller. Like dislike, report and setRate, it passes true as
     * the first postData flag.
     */
    fun likeComment(comment_id:String?){
        try {
            var entity = APIEntity()
            entity.addParam("id",comment_id)
            entity.addInputs(action?.input)
            val client = APIClient(context,String.format("galaxy/api/v1/general-comment/like/",comment_id),false)
            client.setSuperInterfaceListener(object :SuperInterfaceListener{
                override fun onError() {

                }

                override fun onSuccessJSONObject(response: JSONObject) {


                }
            })
            client.postData(entity,true,false)
        }catch (ex:java.lang.Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Mirrors likeComment against the dislike endpoint, with the same empty listener.
     */
    fun dislikeComment(comment_id:String?){
        try {
            var entity = APIEntity()
            entity.addParam("id",comment_id)
            entity.addInputs(action?.input)
            val client = APIClient(context,String.format("galaxy/api/v1/general-comment/dislike/",comment_id),false)
            client.setSuperInterfaceListener(object :SuperInterfaceListener{
                override fun onError() {

                }

                override fun onSuccessJSONObject(response: JSONObject) {

                }
            })
            client.postData(entity,true,false)
        }catch (ex:java.lang.Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Reports a comment. Unlike the other write paths, the callback passes on the server's own
     * result and its top-level message instead of fixed strings.
     */
    fun reportComment(comment_id:String?,callback: (Boolean, String) -> Unit){
        try {
            var entity = APIEntity()
            entity.addParam("id",comment_id)
            entity.addInputs(action?.input)
            val client = APIClient(context,String.format("galaxy/api/v1/general-comment/report/",comment_id),false)
            client.setSuperInterfaceListener(object :SuperInterfaceListener{
                override fun onError() {
                    callback(false,"خطا")
                }

                override fun onSuccessJSONObject(response: JSONObject) {
                    try {
                        var result = false
                        result = response.getJSONObject("output").getBoolean("result")
                        // getString throws if message is absent, so a response holding result but
                        // no message still skips the callback and is logged.
                        var message = response.getString("message")
                        callback(result,message)
                    }catch (ex:JSONException){
                        ex.printStackTrace()
                        LogCenter.sendFailedDataToServer(this@CommentAndReplyHelper.context,entity.entitiesString,response,String.format("galaxy/api/v1/general-comment/report/",comment_id),ex.message)
                    }

                }
            })
            client.postData(entity,true,false)
        }catch (ex:java.lang.Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Stores a rating and forwards the outcome to a listener the caller may pass as null, instead
     * of to a lambda.
     */
    fun setRate(rate:Float,callback: SuperInterfaceListener?){
        try {
            val entity = APIEntity()
            // a rate of zero is sent as 1
            entity.addParam("rate",if(rate == 0f) 1f else rate)
            entity.addInputs(action?.input)
            val client = APIClient(context,"general-comment/store-rate",false)
            client.setSuperInterfaceListener(object :SuperInterfaceListener{
                override fun onError() {
                    callback?.onError()
                }

                override fun onSuccessJSONObject(response: JSONObject) {
                    // Analytics receives the raw rate, not the adjusted one. For example, a rate
                    // of 0f is stored on the server as 1f, but the event reports 0f.
                    context?.let {
                        it.getAnalyticService()?.sendRateEvent(rate,this@CommentAndReplyHelper.action?.toAnalyticableAction(),this@CommentAndReplyHelper.action?.input?.find{it.key == "resourceId" ||it.key=="bookId"}?.value,this@CommentAndReplyHelper.action?.input?.find{it.key=="type"}?.value)
                    }
                    // The analytics event fires before the caller's listener, for any successful
                    // response, without checking output.result.
                    callback?.onSuccessJSONObject(response)
                }
            })
            client.postData(entity,true,false)
        }catch (ex:java.lang.Exception){
            ex.printStackTrace()
        }
    }

}
