package fennodor.payment.models

import com.google.gson.annotations.SerializedName

/**
 * "output" of the payment token call: whether a payment was opened, through which gateway type
 * ("IPG" bank page or "MPL" Saman mobile payment) and the data that gateway needs.
 */
data class PaymentTokenModel(
    @SerializedName("result")
    var isResult: Boolean = false,
    @SerializedName("gatewayType")
    var gatewayType: String? = null,
    @SerializedName("ipgUrl")
    var ipgUrl: String? = null,
    @SerializedName("paymentId")
    var paymentId: String? = null,
    @SerializedName("paymentAmount")
    var paymentAmount: String? = null,
    @SerializedName("mobileNumber")
    var mobileNumber: String? = null
)
