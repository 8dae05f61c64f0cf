/*
 * Plain Gson target for one notification row. Counts and colours arrive as strings, and the JSON
 * key "action" fills actionHandler. Fields stay null when their keys are missing.
 */
package com.model

import com.fennodor.models.ActionHandleModel
import com.google.gson.annotations.SerializedName

/** A row of the profile's notification list (a tooltip the user has not read yet, or has). */
class NotificationModel {
    var tooltipId: String? = null
    var title: String? = null
    var subTitle: String? = null
    var notificationCount: String? = null
    var icon: String? = null
    var titleColor: String? = null
    var subTitleColor: String? = null
    var notificationsColor: String? = null
    @SerializedName("action")
    var actionHandler: ActionHandleModel? = null
}
