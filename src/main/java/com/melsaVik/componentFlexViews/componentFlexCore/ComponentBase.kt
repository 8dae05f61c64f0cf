/*
 * A container that fills itself with component views built off the main thread by
 * ComponentBaseTask. It adds each view as it arrives and reports progress to an optional
 * CreateComponentComplete listener.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.widget.LinearLayout
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseTask.ComponentBaseTaskInterface
import org.json.JSONArray

class ComponentBase  @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) ,ComponentBaseTaskInterface{

    var createComponentComplete:CreateComponentComplete?=null

    /**
     * Only this constructor sets vertical orientation and starts building. An instance made from
     * XML must have createComponents called, and its orientation set, separately.
     */
    constructor(context: Context,componentArray:JSONArray , componentComplete: CreateComponentComplete?) : this(context){
        orientation = VERTICAL
        createComponentComplete = componentComplete
        createComponents(componentArray)
    }

    fun createComponents(array:JSONArray){
        val task = ComponentBaseTask(array, context)
        task.componentBaseTaskInterface = this
        // The thread-pool executor lets several containers build at the same time, instead of
        // queueing on AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    interface CreateComponentComplete {
        fun allComponentsCreated()
        fun removeLoading()
    }


    override fun componentCreated(component: ComponentBaseView?) {
        try{
            addView(component)
            // removeLoading is called after each added component, not once.
            createComponentComplete?.removeLoading()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Called once every published view has been handled.
     */
    override fun taskIsComplete() {
        if(createComponentComplete!=null)createComponentComplete!!.allComponentsCreated()
    }
}
