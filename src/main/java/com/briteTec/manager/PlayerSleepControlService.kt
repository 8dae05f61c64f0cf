/*
 * Runs a sleep countdown as a started service that cannot be bound. Each start reads a duration in
 * milliseconds from the SELECTED_TIME extra, replaces any earlier timer, broadcasts COUNTDOWN_BR
 * every second with the remaining milliseconds, and broadcasts COUNTDOWN_FINISH at the end. The
 * companion's sleepTime and isRunning are shared state for other classes, and onDestroy resets
 * them.
 */
package com.briteTec.manager

import android.app.Service
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log

class PlayerSleepControlService : Service() {
    var countDownTimer: CountDownTimer? = null

    companion object {
        private val TAG = "BroadcastService"
        const val COUNTDOWN_BR = "audio.countdown_br"
        const val COUNTDOWN_FINISH = "audio.countdown_finish"
        const val COUNTDOWN_FINISH_PLAYER = "sleepTime_timer_finish"
        const val MillisUntilFinished = "MillisUntilFinished"
        const val SELECTED_TIME_KEY= "SELECTED_TIME"
        /**
         * In milliseconds, as passed to CountDownTimer; 0 after destroy.
         */
        var sleepTime = 0
        var isRunning = false
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        isRunning = false
        Log.i(TAG, "Timer cancelled")
        sleepTime = 0
        super.onDestroy()

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null){
            // 2 is START_NOT_STICKY, so a restart with a null intent starts no timer.
            return 2
        }
        isRunning = true
        // With no extra the timer gets 0 ms, and CountDownTimer then finishes right away.
        sleepTime = if(intent.hasExtra(SELECTED_TIME_KEY)) intent.getIntExtra(SELECTED_TIME_KEY,0)
        else 0

        val bi = Intent(COUNTDOWN_BR)
        val finish = Intent(COUNTDOWN_FINISH)
        // Cancelling first means a second start replaces the countdown instead of running two.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(sleepTime.toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // The same Intent is reused, and each tick overwrites its extra.
                bi.putExtra(MillisUntilFinished, millisUntilFinished)
                sendBroadcast(bi)
            }

            override fun onFinish() {
                sendBroadcast(finish)
            }
        }
        countDownTimer?.start()
        return super.onStartCommand(intent, flags, startId)
    }

}
