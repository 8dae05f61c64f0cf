package fennodor.com.apicoremodule.api

/**
 * The session every new APIEntity carries: empty until app/start has given one, so APIClient
 * parks the request and starts a session first.
 */
object SessionHelper {
    @JvmStatic
    fun getSession(): String = APIHelper.onlineSession
}
