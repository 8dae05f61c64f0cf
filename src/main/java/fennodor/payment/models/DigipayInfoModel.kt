/*
 * Gson fills this from keys icon, title and amount_string; absent keys keep the empty-string
 * defaults.
 */
package fennodor.payment.models

import com.google.gson.annotations.SerializedName

data class DigipayInfoModel(
        @SerializedName("icon")
        val icon: String? = "",
        @SerializedName("title")
        val title: String? = "",
        @SerializedName("amount_string")
        val amountString: String? = ""
)
