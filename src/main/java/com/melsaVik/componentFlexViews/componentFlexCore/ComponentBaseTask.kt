/*
 * Builds a view for each JSON object in the array on a background thread. Each view is passed to
 * the main thread as soon as it is made, and a completion call follows. Both go to the optional
 * ComponentBaseTaskInterface.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

import android.content.Context
import android.os.AsyncTask
import com.melsaVik.models.ComponentModel
import java.lang.ref.WeakReference
import org.json.JSONArray

class ComponentBaseTask(
        private val componentArray: JSONArray,
        context: Context
) : AsyncTask<Void?, ComponentBaseView?, Void?>() {

    /**
     * A weak reference, so the task does not keep the context alive. If the context is cleared,
     * the selector receives null.
     */
    var contextRef: WeakReference<Context?>? = null
    var componentBaseTaskInterface: ComponentBaseTaskInterface? = null
    override fun doInBackground(vararg voids: Void?): Void? {
        val context = contextRef?.get()
        val selector = ComponentViewSelector(context)
        val length = componentArray.length()
        if (length > 0) {
            for (i in 0 until length) {
                var model: ComponentModel? = null
                // An element that is not a JSON object is skipped, and the loop goes on with the
                // next one.
                try {
                    val jsonObject = componentArray.getJSONObject(i)
                    model = ComponentModel(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (model != null) {
                    // Exactly one view is published per call, which is why onProgressUpdate reads
                    // only values[0].
                    publishProgress(selector.getView(model))
                }
            }
        }
        return null
    }

    override fun onProgressUpdate(vararg values: ComponentBaseView?) {
        super.onProgressUpdate(*values)
        try {
            // Null views from the selector are dropped silently.
            if (values[0] != null) {
                componentBaseTaskInterface?.componentCreated(values[0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPostExecute(aVoid: Void?) {
        super.onPostExecute(aVoid)
        // Runs after all progress updates, even when the array was empty.
        if(componentBaseTaskInterface!=null)componentBaseTaskInterface!!.taskIsComplete()
    }

    init {
        contextRef = WeakReference(context)
    }

    interface ComponentBaseTaskInterface{
        fun componentCreated(component: ComponentBaseView?)
        fun taskIsComplete()
    }
}
