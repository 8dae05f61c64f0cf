package com.model

import com.fennodor.models.ActionHandleModel

/** A row of the profile's notification list. */
class NotificationModel {
    var title: String? = null
    var subTitle: String? = null
    var notificationCount: String? = null
    var icon: String? = null
    var action: ActionHandleModel? = null
}
