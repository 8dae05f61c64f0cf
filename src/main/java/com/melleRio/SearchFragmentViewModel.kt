/*
 * Loads the search screen's trending, history and suggestion lists through SearchRepository and
 * publishes each one as a MutableLiveData that the screen observes. Every fetch takes the same
 * path. The repository callback receives a JSON response and a success flag. The method reads the
 * output object, takes one array from it and has Gson turn that array into an ArrayList. When the
 * response fails or is null, the matching LiveData keeps its previous value.
 */
package com.melleRio

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.model.SearchSuggest
import com.ixritix.SearchRepository

import org.json.JSONObject

class SearchFragmentViewModel(application: Application) : AndroidViewModel(application) {
    val searchRepository = SearchRepository(application)
    var historyList = MutableLiveData<ArrayList<String>>()
    var suggestList = MutableLiveData<ArrayList<String>>()
    var trendList = MutableLiveData<ArrayList<SearchSuggest>>()
    fun getSearchTrendListFromServer() {
        searchRepository.getSearchTrendListFromServer { response, isSuccess ->
            if (isSuccess && response != null) {
                val output = response.getJSONObject("output")
                val obj = output.getJSONArray("trends")
                val gson = Gson()
                @Suppress("UNUSED_VARIABLE")
                var res: ArrayList<SearchSuggest>
                val list = obj.toString()
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds SearchSuggest objects instead of plain maps.
                res = gson.fromJson<ArrayList<SearchSuggest>>(list, object : TypeToken<ArrayList<SearchSuggest>>() {}.type)
                trendList.value = res
            }
        }
    }

    fun getSearchHistoryListFromServer() {
        searchRepository.getSearchHistoryListFromServer { response, isSuccess ->

            if (isSuccess && response != null) {
                val output = response.getJSONObject("output")
                // Unlike suggestions, trends and history do not check has() first, so getJSONArray
                // throws JSONException when the array key is absent.
                val obj = output.getJSONArray("history")
                val gson = Gson()
                @Suppress("UNUSED_VARIABLE")
                var res: java.util.ArrayList<String>
                val list = obj.toString()
                res = gson.fromJson(list, object : TypeToken<ArrayList<String>>() {}.type)
                historyList.value = res
            }


        }
    }

    fun getSearchSuggestionFromServer(query: String, callback: (Boolean, String, Int) -> Unit) {
        searchRepository.getSearchSuggestionFromServer(query) { response, isSuccess ->
            if (isSuccess && response != null) {

                val output = response.getJSONObject("output")
                if (output.has("suggests")) {
                    val obj = output.getJSONArray("suggests")
                    val gson = Gson()
                    @Suppress("UNUSED_VARIABLE")
                    var res: java.util.ArrayList<String>
                    val list = obj.toString()
                    res = gson.fromJson(list, object : TypeToken<ArrayList<String>>() {}.type)
                    suggestList.value = res
                } else {
                    // A successful response without suggests clears the list to empty instead of
                    // keeping the previous query's results.
                    suggestList.value = java.util.ArrayList()
                }


            }
            // This runs on failure too, so the count then reflects whatever suggestList already
            // held, or 0 if it was never set; for example, a failed request after three earlier
            // suggestions reports 3.
            callback(isSuccess, query, suggestList.value?.size ?: 0)
        }

    }

    fun cancelGetSuggest() = searchRepository.cancelGetSuggest()
}
