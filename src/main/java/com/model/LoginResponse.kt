/*
 * Plain Gson target for the login output. Every property has an initialiser, so keys missing from
 * the JSON keep these defaults, such as an empty device list or an empty UserProfile.
 */
package com.model

import com.google.gson.annotations.SerializedName
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

/** "output" of the login calls. */
class LoginResponse {
    var result: Boolean = false
    var status: String? = null
    var userId: String = ""
    var userInfo: UserProfile = UserProfile()
    var userDeviceToken: String = ""
    var activeDevices: ArrayList<ActiveDevicesItem> = ArrayList()
    var deviceLimitedMessage: String? = null
    var favBooks: ArrayList<String>? = null
    var isCustomer: Boolean = false
    var mergeWasSuccess: Boolean = false
    var newUser: Boolean = false
    var showLoginMobile: Boolean = false
    var showPasswordAndInfo: Boolean = false
    var subscription: Subscription = Subscription()
    var userCredit: Any? = null

    /**
     * Reads the snake_case keys has_subscription and sub_plan into camel-case properties.
     */
    class Subscription {
        @SerializedName("has_subscription")
        var hasSubscription: Boolean? = false
        @SerializedName("sub_plan")
        var subPlan: SubPlanModel? = null
    }
}
