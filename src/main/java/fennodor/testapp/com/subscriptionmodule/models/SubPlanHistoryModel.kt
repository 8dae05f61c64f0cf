/*
 * Describes a subscription history as parsed by Gson: the current plan comes from the JSON key
 * "subscription", and a nested History groups plans into active, future and passed lists.
 */
package fennodor.testapp.com.subscriptionmodule.models

import com.google.gson.annotations.SerializedName

data class SubPlanHistoryModel(
    @SerializedName("history")
    var history: History? = History(),
    @SerializedName("subscription")
    var currentPlan: SubPlanModel? = SubPlanModel()
) {
    data class History(
        @SerializedName("active")
        var active: ArrayList<SubPlanModel>? = arrayListOf(),
        @SerializedName("future")
        var future: ArrayList<SubPlanModel>? = arrayListOf(),
        @SerializedName("passed")
        var passed: ArrayList<SubPlanModel>? = arrayListOf()
    )
}
