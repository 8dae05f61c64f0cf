package fennodor.com.fidiboxmodule

import android.content.Context
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity

/** Box (plus) mode calls to the backend. */
class FidiboxAPIHelper(private val context: Context?) {

    /**
     * Tells the backend that this device leaves the box plan; the box token goes with every
     * request (APIClient adds it while box mode is on).
     */
    fun plusDeactivate() {
        APIClient(context, DEACTIVATE_PATH, false).postData(APIEntity(), false, false)
    }

    companion object {
        const val DEACTIVATE_PATH = "box/deactivate"
    }
}
