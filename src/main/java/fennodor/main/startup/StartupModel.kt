/*
 * Holds the app-start answer as Gson fills it: session and device ids inside Output, and optional
 * box-mode values beside it.
 */
package fennodor.main.startup

import com.model.StartupPopup
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel
import org.json.JSONArray

/**
 * The answer of app/start, read with Gson.
 */
class StartupModel(
    val output: Output,
    val boxModeTimeOut: Int? = null,
    val isBoxMode: Boolean? = null
) {
    class Output(
        val session: String,
        val userDeviceToken: String,
        val fennodorDeviceId: String,
        val deletedBooks: DeletedBooks? = null,
        val alert: String? = null,
        val updateUrl: String? = null,
        val payType: String? = null,
        val hasSubscription: Boolean = false,
        val subPlan: SubPlanModel? = null,
        val basketSize: Int = 0,
        val popup: StartupPopup? = null,
        val forceLogout: Boolean? = null
    )

    /** The ids of books the server revoked: {"ids": [..]}. */
    class DeletedBooks(val ids: List<Int>? = null) {
        /**
         * Answers only for the name "ids" and only when the list is present. Any other name, or no
         * list, gives null. For ids [3, 9] the result is the JSONArray [3,9].
         */
        fun getJSONArray(name: String): JSONArray? = if (name == "ids" && ids != null) JSONArray(ids) else null
    }
}
