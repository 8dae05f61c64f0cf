package fennodor.testapp.com.subscriptionmodule.models

import com.google.gson.annotations.SerializedName

/** The user's subscription status as the profile shows it: plan name, or the promo texts. */
data class SubscriptionPlanStatus(
    @SerializedName("hasSubscription")
    var hasSubscription: Boolean? = false,
    @SerializedName("planName")
    var planName: String? = null,
    @SerializedName("linkText")
    var linkText: String? = null,
    @SerializedName("mainText")
    var mainText: String? = null
)
