/*
 * Runs one background job per instance with AsyncTask-style callbacks; status moves from PENDING
 * to RUNNING to FINISHED and never back, so an instance runs only once.
 */
package com.fennodor.superClasses

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AsyncTask replacement on coroutines: onPreExecute on the main thread, doInBackground on the IO
 * dispatcher, publishProgress delivers onProgressUpdate on the main thread, then onPostExecute (or
 * onCancelled when cancel was called) on the main thread.
 */
abstract class CoroutinesAsyncTask<Params, Progress, Result> {

    enum class Status { PENDING, RUNNING, FINISHED }

    var status: Status = Status.PENDING
        private set

    /**
     * Volatile because doInBackground reads it on an IO thread while cancel sets it on another
     * thread.
     */
    @Volatile
    var isCancelled = false
        private set

    private var job: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    abstract fun doInBackground(vararg params: Params): Result

    open fun onPreExecute() {}

    open fun onPostExecute(result: Result) {}

    open fun onProgressUpdate(vararg values: Progress) {}

    open fun onCancelled(result: Result?) {}

    fun execute(vararg params: Params) {
        // A second execute throws IllegalStateException, with the message matching the current
        // status.
        check(status == Status.PENDING) {
            if (status == Status.RUNNING) "Cannot execute task: the task is already running."
            else "Cannot execute task: the task has already been executed"
        }
        status = Status.RUNNING
        job = scope.launch {
            onPreExecute()
            val result = withContext(Dispatchers.IO) { doInBackground(*params) }
            // FINISHED is set before the callback, so calling cancel inside onPostExecute returns
            // false.
            status = Status.FINISHED
            // Without interruption the job still finishes, but the result goes to onCancelled
            // instead; cancelling before execute also ends up here.
            if (isCancelled) onCancelled(result) else onPostExecute(result)
        }
    }

    /** Called from doInBackground; the update is shown on the main thread. */
    fun publishProgress(vararg values: Progress) {
        if (isCancelled) return
        scope.launch { onProgressUpdate(*values) }
    }

    /**
     * Marks the task cancelled (doInBackground may check isCancelled); with mayInterruptIfRunning
     * the coroutine is cancelled too and onCancelled(null) is called.
     */
    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        if (status == Status.FINISHED || isCancelled) return false
        isCancelled = true
        if (mayInterruptIfRunning && job != null) {
            // A cancelled job skips the result callbacks, so onCancelled(null) is the only end
            // callback; the blocking doInBackground keeps running until it returns.
            job?.cancel()
            status = Status.FINISHED
            scope.launch { onCancelled(null) }
        }
        return true
    }
}
