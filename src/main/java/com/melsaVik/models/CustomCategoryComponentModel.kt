/*
 * Reads one filter's key, title and raw row array, each with a default when absent: "" for the
 * texts and null for items.
 */
package com.melsaVik.models

import com.fennodor.models.ActionHandleModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * A filter of the CUSTOM_CATEGORY component: an element of data.filtersList ({key, title}) or an
 * entry of data.filters ({items: [{title, isHeader, action}]}).
 */
class CustomCategoryComponentModel(json: JSONObject) {
    var key: String? = json.optString("key", "")
    var title: String? = json.optString("title", "")
    var items: JSONArray? = json.optJSONArray("items")

    /** One row of a filter: a header row or a category with its action. */
    class ItemModel(json: JSONObject) {
        var title: String? = json.optString("title", "")
        var isHeader: Boolean? = json.optBoolean("isHeader", false)
        // Null when the row carries no action object, unlike ComponentHeaderModel, which builds an
        // empty action, so a null check is needed before use.
        var action: ActionHandleModel? = json.optJSONObject("action")?.let { ActionHandleModel(it) }
    }
}
