/*
 * Toggles a book's favorite state on the server and caches the user's favorite count in
 * preferences. sendToServer posts the book id and flag, and on success it stores the count the
 * server returns before passing the response on to the caller's listener. getFavCount and
 * setFavCount read and write that cached count.
 */
package fennodor.bookModule.helper

import android.content.Context
import com.fennodor.helpers.PreferencesHelper
import com.fennodor.newAPI.APINameList
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.LogCenter
import org.json.JSONException
import org.json.JSONObject

/**
 * The favorite count is kept in the "fennodor" preferences under "userFavCount" and replaced by the
 * server's count after each successful toggle.
 */
object FavoritesHelper {
    /**
     * Returns 0 when nothing has been stored yet; the stored int is widened to Long.
     */
    fun getFavCount(context: Context?): Long {
        return PreferencesHelper.getIntFromCustom(context, "fennodor", "userFavCount", 0).toLong()
    }

    fun sendToServer(context: Context?, bookId: String?, addedToFav: Boolean, apiInterfaceListener: APIInterfaceListener?) {
        try {
            val entity = APIEntity()
            entity.addParam("book_id", bookId)
                    .addParam("fav", addedToFav)
            // The endpoint path is formatted with the book id, and the same id is also sent as the
            // book_id parameter.
            val apiClient = APIClient(context, String.format(APINameList.FAVORITE_SET, bookId), false)
            apiClient.listenerNew = object : APIInterfaceListener {
                override fun onError(errorObject: JSONObject?) {
                    apiInterfaceListener?.onError(errorObject)
                }

                // Expects a response shaped like {"output":{"count":n}}; if either key is missing,
                // the JSONException is logged to LogCenter with the request and response, and the
                // caller's listener gets no callback.
                override fun onSuccessJSONObject(response: JSONObject) {

                    try {
                        val output = response.getJSONObject("output")
                        val count = output.getInt("count")

                        // The count is saved before the caller is notified, so a listener that
                        // calls getFavCount sees the new value.
                        setFavCount(context, count)
                        apiInterfaceListener?.onSuccessJSONObject(response)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(context, entity.entitiesString, response, String.format(APINameList.FAVORITE_SET, bookId), e.message)
                    }

                }
            }
            apiClient.postData(entity, false, false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun setFavCount(context: Context?, favCount: Int) {
        PreferencesHelper.setIntToCustom(context, "fennodor", "userFavCount", favCount)
    }

}
