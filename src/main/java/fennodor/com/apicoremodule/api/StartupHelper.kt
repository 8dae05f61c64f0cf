package fennodor.com.apicoremodule.api

import android.content.Context
import fennodor.main.startup.StartupManager

/**
 * Asks the app's StartupManager for a new session; the source tells the server why.
 */
object StartupHelper {
    enum class CallingSourceSelector { nonSession, retry }

    @JvmStatic
    fun sendStartupRequest(context: Context, callingSource: CallingSourceSelector) {
        StartupManager.getInstance(context).getStartUpContent(null, callingSource.name)
    }
}
