/*
 * Fetches a book's table of contents with a single APIClient POST and publishes either the raw
 * JSON response or an error through callback. The request path is built by formatting
 * APINameList.TOC_GET with the book id, and the same id is also sent as a body parameter.
 */
package com.melleRio

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.fennodor.helpers.KeyMapper
import com.fennodor.interfaces.VMResource
import com.fennodor.newAPI.APINameList

import fennodor.bookModule.model.HoldBook
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener

import org.json.JSONObject

class BookTOCViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Carries the unparsed response object, so observers must parse it themselves. An error
     * carries neither payload nor message.
     */
    val callback = MutableLiveData<VMResource<JSONObject>>()

    fun getTableOfContents(book: HoldBook) {
        try {
            val entity = APIEntity()
            entity.addParam(KeyMapper.BOOK_ID_KEY, book.bookId)
            val client = APIClient(
                getApplication(), String.format(
                    APINameList.TOC_GET, book.bookId
                ), true
            )
            client.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    // If setting the value throws, the request parameters, the response, the path
                    // and the exception message are passed to LogCenter instead of propagating the
                    // exception.
                    try {
                        callback.setValue(VMResource.success(jsonObject))
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(
                            getApplication(), entity.entitiesString,
                            jsonObject, String.format(
                                APINameList.TOC_GET, book.bookId
                            ), e.message
                        )
                    }
                }

                override fun onError() {
                    callback.setValue(VMResource.error(null, null))
                }
            })
            // The listener is attached before postData is called, so the response has a handler
            // when it arrives.
            client.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
