package fennodor.testapp.com.subscriptionmodule.models

import com.google.gson.annotations.SerializedName

/** "output" of the subscription basket prepare: amounts as strings, applied code, currency. */
data class SubBasketPrepareModel(
    @SerializedName("totalCost")
    var totalCost: String? = null,
    @SerializedName("creditAmount")
    var creditAmount: String? = null,
    @SerializedName("finalPaymentAmount")
    var finalPaymentAmount: String? = null,
    @SerializedName("discountCode")
    var discountCode: String? = null,
    @SerializedName("discountAmount")
    var discountAmount: String? = null,
    @SerializedName("discountPercent")
    var discountPercent: String? = null,
    @SerializedName("usdPayment")
    var usdPayment: Boolean? = false
)
