/*
 * Fetches search history, trending searches and keyword suggestions from the server, each by
 * building an APIClient, attaching a SuperInterfaceListener and posting an APIEntity. Every
 * callback receives the JSON object with true on success, or null with false on error. Only the
 * suggestion client is kept in a field, so it alone can be cancelled.
 */
package com.ixritix

import android.app.Application
import com.fennodor.newAPI.APINameList
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONObject

class SearchRepository(private val application: Application) {

    private  var apiClient: APIClient? = null

    fun getSearchHistoryListFromServer(callback: (JSONObject?, isSuccess: Boolean) -> Unit) {
        APIClient(
            application,
            "search/history",
            false
        ).apply {
            superInterfaceListener = object : SuperInterfaceListener {
                override fun onError() {
                    callback.invoke(null, false)
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    callback.invoke(jsonObject, true)
                }
            }
        }.postData(APIEntity(), false, false)
    }

    fun getSearchTrendListFromServer(callback: (JSONObject?, isSuccess: Boolean) -> Unit) {
        // Any exception thrown while building or posting is printed and swallowed, in which case
        // the callback is never invoked; the history call has no such guard.
        try {
            APIClient(
                application,
                "search/new-trends",
                true
            ).apply {
                superInterfaceListener = object : SuperInterfaceListener {
                    override fun onError() {
                        callback.invoke(null, false)
                    }

                    override fun onSuccessJSONObject(jsonObject: JSONObject) {
                        callback.invoke(jsonObject, true)
                    }
                }
            }.postData(APIEntity(), false, false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSearchSuggestionFromServer(query: String, callback: (JSONObject?, isSuccess: Boolean) -> Unit) {

        // Sends the query under keyword and the number 4 under size.
        val entity = APIEntity().apply {
            addParam("keyword", query)
            addParam("size",4)
        }

        // Overwrites the previous client reference, so after several quick queries only the newest
        // request can be cancelled.
        apiClient = APIClient(application, APINameList.SEARCH_SUGGEST_LIST, true).apply {
            this?.superInterfaceListener = object : SuperInterfaceListener {
                override fun onError() {
                    callback.invoke(null, false)
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    callback.invoke(jsonObject, true)
                }
            }
        }

        apiClient?.postData(entity, false, false)

    }

    /**
     * Does nothing and returns null when no suggestion request has been made yet.
     */
    fun cancelGetSuggest() = apiClient?.cancelRequest()

}
