/*
 * Splits one component object into its type strings, a header model, the raw data object and two
 * Gson-parsed lists. init fills everything in one pass, and each missing key falls back to an
 * empty string, object or list. So componentHeader, data and both lists are non-null after
 * construction.
 */
package com.melsaVik.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fennodor.bookModule.model.HoldBook
import org.json.JSONArray
import org.json.JSONObject

/**
 * One server component of a flex page, read from its JSON object:
 * {
 *   "type": ComponentTypes constant name,
 *   "resourceType": "BOOK" | "CHANNEL" | ...,
 *   "header": { ComponentHeaderModel keys },
 *   "data": { raw component data; "items": [GenericDataModel...], "books": [HoldBook...] }
 * }
 * Every key is optional, so an empty JSONObject gives an empty model.
 */
class ComponentModel(json: JSONObject) {
    var type: String? = null
    var resourceType: String? = null
    var componentHeader: ComponentHeaderModel
    var data: JSONObject? = null
    /**
     * Both lists start empty and are replaced only when data holds an array under the matching
     * key.
     */
    var dataModel: ComponentDataModel = ComponentDataModel()

    init {
        type = json.optString(TYPE_KEY, "")
        resourceType = json.optString(RESOURCE_TYPE_KEY, "")
        componentHeader = ComponentHeaderModel(json.optJSONObject(HEADER_KEY) ?: JSONObject())
        // Kept whole, so keys this class does not parse stay reachable to code that reads data
        // directly.
        data = json.optJSONObject(DATA_KEY) ?: JSONObject()
        // "items" is an array of generic items for list components; some components (comments)
        // keep an object under the same key, which then gives no generic items.
        data?.optJSONArray(ITEMS_KEY)?.let { dataModel.genericList = parseGenericList(it) }
        // A books array whose elements do not fit HoldBook makes Gson throw, and the exception
        // escapes the constructor.
        data?.optJSONArray(BOOKS_KEY)?.let { dataModel.bookList = parseBookList(it) }
    }

    /**
     * The component's parsed items: genericList for display, bookList (same order) for BOOK
     * components.
     */
    class ComponentDataModel {
        var genericList: ArrayList<GenericDataModel> = ArrayList()
        var bookList: ArrayList<HoldBook> = ArrayList()
    }

    companion object {
        const val TYPE_KEY = "type"
        const val RESOURCE_TYPE_KEY = "resourceType"
        const val HEADER_KEY = "header"
        const val DATA_KEY = "data"
        const val ITEMS_KEY = "items"
        const val BOOKS_KEY = "books"

        /**
         * Goes through the array's JSON text because Gson does not read org.json objects; the
         * anonymous TypeToken subclass keeps the ArrayList element type that erasure would drop.
         */
        private fun parseGenericList(array: JSONArray): ArrayList<GenericDataModel> {
            return Gson().fromJson(array.toString(), object : TypeToken<ArrayList<GenericDataModel>>() {}.type)
        }

        private fun parseBookList(array: JSONArray): ArrayList<HoldBook> {
            return Gson().fromJson(array.toString(), object : TypeToken<ArrayList<HoldBook>>() {}.type)
        }
    }
}
