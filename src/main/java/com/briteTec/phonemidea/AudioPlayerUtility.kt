/*
 * Formats track durations and dispatches work to the main thread; its only state is a main-looper
 * Handler, created on first post.
 */
package com.briteTec.phonemidea

import android.os.Handler
import android.os.Looper
import java.util.Locale

/** Small player helpers: duration text for track lists and running work on the main thread. */
object AudioPlayerUtility {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** A duration in seconds as h:mm:ss, or mm:ss under an hour. */
    @JvmStatic
    fun getAudioDuration(seconds: Long): String {
        // Negative input counts as zero and gives "00:00"; 3725 gives 1:02:05, and 125 gives
        // 02:05.
        val total = if (seconds < 0) 0L else seconds
        val hours = total / 3600
        val minutes = (total % 3600) / 60
        val secs = total % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        else String.format(Locale.US, "%02d:%02d", minutes, secs)
    }

    @JvmStatic
    fun runOnUIThread(runnable: Runnable) {
        // On the main thread the runnable runs at once, synchronously; from any other thread it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run()
        else mainHandler.post(runnable)
    }
}
