/*
 * Callback for list requests whose specific success methods default to taskIsDone, so implementers
 * need only taskIsDone and taskFailed.
 */
package fennodor.bookModule.interfaces

import org.json.JSONObject

/** Result of a custom-list delete / remove-item request. */
interface DashboardBookListInterface {
    fun taskIsDone()
    fun taskFailed(jsonObject: JSONObject)

    fun deleteListIsDone(response: JSONObject) {
        taskIsDone()
    }

    fun removeProductFromDashboardListIsDone(response: JSONObject?) {
        taskIsDone()
    }
}
