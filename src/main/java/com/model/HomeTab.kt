/*
 * Gson fills these fields; the JSON key "action" maps to actionHandleModel, and active defaults to
 * false.
 */
package com.model

import com.fennodor.models.ActionHandleModel
import com.google.gson.annotations.SerializedName

/** A tab of the home page and the action that loads it. */
class HomeTab {
    var title: String? = null
    @SerializedName("action")
    var actionHandleModel: ActionHandleModel? = null
    var active: Boolean? = false
}
