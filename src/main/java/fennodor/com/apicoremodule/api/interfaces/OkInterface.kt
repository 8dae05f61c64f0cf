package fennodor.com.apicoremodule.api.interfaces

import okhttp3.Call

/**
 * The OkHttp call events APIClient shows and hides its loading indicator on.
 */
interface OkInterface {
    fun callStart(call: Call)
    fun callEnd(call: Call)
}
