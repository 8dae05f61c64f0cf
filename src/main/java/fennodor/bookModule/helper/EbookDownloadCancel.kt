/*
 * Constructing an instance immediately broadcasts the STOP_DOWNLOADING_KEY action, so creating it
 * is itself the cancel request.
 */
package fennodor.bookModule.helper

import android.content.Context
import android.content.Intent

class EbookDownloadCancel (context: Context) {

    init {
        context.sendBroadcast(Intent(STOP_DOWNLOADING_KEY))
    }
    companion object{
        const val STOP_DOWNLOADING_KEY="STOP_DOWNLOADING_KEY"
    }


}
