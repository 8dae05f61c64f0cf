/*
 * Splits the seconds into hours, minutes and seconds by integer division, counting negatives as 0.
 * For example, 3725 gives 1:02:05 and 65 gives 01:05.
 */
package com.briteTec.manager

import java.util.Locale

/** Formats a play time in seconds as m:ss, or h:mm:ss from one hour on. */
object TimeConverterUtil {

    @JvmStatic
    fun convertToHumanReadable(seconds: Int): String {
        val total = if (seconds < 0) 0 else seconds
        val hours = total / 3600
        val minutes = (total % 3600) / 60
        val secs = total % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, secs)
        }
    }
}
