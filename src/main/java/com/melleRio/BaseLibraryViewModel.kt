/*
 * Deletes a library item on the server and reports the outcome through one LiveData. Each of the
 * two delete methods posts the book id and then reads output.result from the JSON reply. It then
 * writes one of two values into the same _result: a success that carries the book and its list
 * position, or a fixed error message. Because both methods share _result, an observer cannot tell
 * which request produced a given value.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fennodor.interfaces.VMResource
import com.fennodor.newAPI.APINameList
import com.quarevex.LibraryBaseFragment.LibraryListItem
import fennodor.bookModule.model.HoldBook
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONException
import org.json.JSONObject

class BaseLibraryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only this class writes to this holder. The result property and getDeleteProductObserver both
     * expose it as the same read-only LiveData.
     */
    private val _result = MutableLiveData<VMResource<LibraryListItem>>()
    val result: LiveData<VMResource<LibraryListItem>> = _result

    fun deleteProductFromServer(book: HoldBook, position: Int) {
        try {
            val entity = APIEntity()
            entity.addParam("book_id", book.bookId)
            // Example: a bookId of "42" gives the path "user/book/42/delete". The id is also sent
            // as the book_id parameter.
            val url = String.format("user/book/%s/delete", book.bookId)
            val client = APIClient(getApplication(), url, true)
            client.superInterfaceListener = object : SuperInterfaceListener {
                override fun onSuccessJSONObject(result: JSONObject) {
                    try {
                        // getJSONObject and getBoolean throw JSONException when output or result
                        // is missing or has the wrong type, so the code goes to the catch below
                        // and neither branch runs.
                        if (result.getJSONObject("output")
                                .getBoolean("result")
                        ) {
                            // LiveData allows setValue only on the main thread, so this callback
                            // must be delivered there. The book and position are echoed back
                            // unchanged.
                            _result.value = VMResource.success(LibraryListItem(book, position))
                        } else {
                            _result.value = VMResource.error("\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062d\u0630\u0641 \u0645\u062d\u0635\u0648\u0644 !")
                        }
                    } catch (e: JSONException) {
                        // On a malformed reply, the request parameters, raw response, path and
                        // message are logged. No value is posted, so observers receive nothing for
                        // this attempt.
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(
                            getApplication(),
                            entity.entitiesString,
                            result,
                            String.format("user/book/%s/delete", book.bookId),
                            e.message
                        )
                    }
                }

                override fun onError() {
                    // A transport or server failure gives the same message as a false result, so
                    // the two cases look identical to observers.
                    _result.value = VMResource.error("\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062d\u0630\u0641 \u0645\u062d\u0635\u0648\u0644 !")
                }
            }
            client.postData(entity, false, false)
        } catch (e: Exception) {
            // Exceptions while building or sending the request are only printed, and _result is
            // not updated.
            e.printStackTrace()
        }
    }

    fun deleteSubProductFromServer(book: HoldBook, position: Int) {
        try {
            val entity = APIEntity()
            // Unlike deleteProductFromServer, this method sends the id as entity_id and calls the
            // fixed APINameList endpoint, not a path built from the id.
            entity.addParam("entity_id", book.bookId)
            val client = APIClient(
                getApplication(),
                APINameList.SUBSCRIPTION_CONTENT_DELETE,
                true
            )
            client.superInterfaceListener = object : SuperInterfaceListener {
                override fun onSuccessJSONObject(result: JSONObject) {
                    try {
                        if (result.getJSONObject("output")
                                .getBoolean("result")
                        ) {
                            // A success here has the same shape as a product deletion, with the
                            // same book and position.
                            _result.value = VMResource.success(LibraryListItem(book, position))
                        } else {
                            _result.value = VMResource.error("\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062d\u0630\u0641 \u0645\u062d\u0635\u0648\u0644 !")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(
                            getApplication(),
                            entity.entitiesString,
                            result,
                            String.format("user/book/%s/delete", book.bookId),
                            e.message
                        )
                    }
                }

                override fun onError() {
                    _result.value = VMResource.error("\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062d\u0630\u0641 \u0645\u062d\u0635\u0648\u0644 !")
                }
            }
            client.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the same LiveData instance as the result property.
     */
    fun getDeleteProductObserver(): LiveData<VMResource<LibraryListItem>> {
        return result
    }
}
