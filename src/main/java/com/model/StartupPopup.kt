/*
 * Gson target whose snake_case keys positive_button and negative_button map to camel-case fields;
 * action stays null when absent.
 */
package com.model

import com.fennodor.models.ActionHandleModel
import com.google.gson.annotations.SerializedName

/** A message the startup call asks the app to show once, with an optional action. */
class StartupPopup {
    var message: String? = null
    @SerializedName("positive_button")
    var positiveButton: String? = null
    @SerializedName("negative_button")
    var negativeButton: String? = null
    var action: ActionHandleModel? = null
}
