package fennodor.com.apicoremodule.api

import android.content.Context
import com.fennodor.helpers.PreferencesHelper

/**
 * The session of this process (empty until app/start answers) and the debug object the server
 * may send with a response.
 */
object APIHelper {
    @JvmStatic
    var onlineSession: String = ""

    @JvmStatic
    fun saveXDebugObject(context: Context?, xDebug: String) {
        PreferencesHelper.setStrToCustom(context, "fennodor", "xdebug", xDebug)
    }
}
