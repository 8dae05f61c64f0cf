/*
 * Fetches pages of the user's favorite books and publishes them through LiveData.
 * fetchBooksFromServer exits silently with no network. Otherwise it posts the page and a fixed
 * size. On success it hides loading, stores the total count through FavoritesHelper, parses the
 * books through addBooks and sets listIsEmpty from the count. JSON errors are printed and reported
 * to LogCenter. A request error only hides loading and sets requestIsFailed.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.fennodor.helpers.StaticMethods
import com.fennodor.newAPI.APINameList
import com.quarevex.FavoritesFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fennodor.bookModule.helper.FavoritesHelper
import fennodor.bookModule.model.HoldBook
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FavoritesFragmentViewModel(application: Application) : AndroidViewModel(application) {


    var isEndOfList = MutableLiveData<Boolean>()
    var requestIsFailed = MutableLiveData<Boolean>()
    var hideLoading = MutableLiveData<Boolean>()
    var listIsEmpty = MutableLiveData<Boolean>()
    var books = MutableLiveData<ArrayList<HoldBook?>>()
        /**
         * Only the reference is protected; callers can still post values through the
         * MutableLiveData.
         */
        private set

    /**
     * Replaces the list rather than appending. End of list is true only when the page is empty: a
     * page of 0 books is the end, while a short page of 3 is not.
     */
    fun addBooks(array: JSONArray) {
        books.value = Gson().fromJson(array.toString(), object : TypeToken<ArrayList<HoldBook?>>() {}.type)
        isEndOfList.value = array.length() < 1
    }

    fun markHideLoading() {
        hideLoading.value = true
    }


    fun fetchBooksFromServer(page: Int) {
        // Returns without setting hideLoading or requestIsFailed, so observers get no signal for
        // an offline call.
        if (!StaticMethods.isNetworkAvailable(getApplication(), false)) {
            return
        }

        val entity = APIEntity()
        entity.addParam("page", page)
        entity.addParam("size", FavoritesFragment.DEFAULT_RESULT_SIZE)

        val server = APIClient(
                getApplication(),
                APINameList.FAVORITE_GET,
                page == 1)

        server.setSuperInterfaceListener(object : SuperInterfaceListener {

            override fun onError() {
                markHideLoading()
                requestIsFailed.value = true
            }

            override fun onSuccessJSONObject(obj: JSONObject) {

                markHideLoading()

                try {

                    val counter = obj
                            .getJSONObject("output")
                            .getInt("count")

                    // The count is saved before the books are parsed, so it is stored even if
                    // "books" turns out to be missing.
                    FavoritesHelper.setFavCount(getApplication(), counter)

                    val jsonArray = obj
                            .getJSONObject("output")
                            .getJSONArray("books")

                    addBooks(jsonArray)


                    // Emptiness comes from the total count, not from this page's length. For
                    // example, count 5 with an empty later page gives false.
                    listIsEmpty.value = counter <= 0

                } catch (e: JSONException) {
                    e.printStackTrace()
                    LogCenter.sendFailedDataToServer(getApplication(),
                            entity.entitiesString,
                            obj,
                            APINameList.FAVORITE_GET,
                            e.message)

                }
            }
        })

        server.postData(entity, false, false)
    }

    fun setEndLoading() {
        // Observers of books receive a one-element list holding null instead of parsed books.
        books.value = arrayListOf(null)
    }

}
