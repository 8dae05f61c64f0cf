/*
 * Callback for the custom-list dialogs: success brings the server response and the action that
 * finished, and failure brings nothing.
 */
package fennodor.bookModule.interfaces

import fennodor.bookModule.enums.UserCustomListActionType
import org.json.JSONObject

/** Result of the custom-list dialogs (create, add to, edit). */
interface DashboardBookListDialogsInterface {
    fun userListTaskIsDone(response: JSONObject?, actionType: UserCustomListActionType)
    fun userListTaskFailed()
}
