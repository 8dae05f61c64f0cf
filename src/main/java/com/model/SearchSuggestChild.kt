/*
 * Gson reads the suggestion's JSON key "action" into callToActionHandler; both fields are null
 * when missing.
 */
package com.model

import com.fennodor.models.ActionHandleModel
import com.google.gson.annotations.SerializedName

/** One search suggestion: its text and the action a tap runs. */
class SearchSuggestChild {
    var title: String? = null
    @SerializedName("action")
    var callToActionHandler: ActionHandleModel? = null
}
