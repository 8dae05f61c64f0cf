/*
 * Inflates a plan-limitation panel with frames for the library, text-book and audio-book limits,
 * and caches its frames and labels in fields. initView returns at once for a null model.
 * Otherwise, it hides the library frame when withLibraryAction is false, so that flag has to be
 * set before initView is called.
 */
package fennodor.testapp.com.subscriptionmodule.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.fennodor.CoreConfig

import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.interfaces.PlanLimitationViewCallback
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

class PlanLimitationView @kotlin.jvm.JvmOverloads constructor(context: Context) :
    FrameLayout(context) {
    var callback: PlanLimitationViewCallback? = null
    /**
     * Defaults to true. It is read only inside initView, so changing it has no effect until
     * initView runs again.
     */
    var withLibraryAction = true
    private var libraryFrame: View? = null
    private var textLimitFrame: View? = null
    private var audioLimitFrame: View? = null
    private var textBookLimitation: TextView? = null
    private var textBookLimitationLabel: TextView? = null
    private var audioBookLimitation: TextView? = null
    private var audioBookLimitationLabel: TextView? = null


    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.plan_limitation_view_layout, this, false)
        libraryFrame = view.findViewById(R.id.libraryFrame)
        textLimitFrame = view.findViewById(R.id.textLimitFrame)
        audioLimitFrame = view.findViewById(R.id.audioLimitFrame)
        textBookLimitation = view.findViewById(R.id.textBookLimitation)
        textBookLimitationLabel = view.findViewById(R.id.textBookLimitationLabel)
        audioBookLimitation = view.findViewById(R.id.audioBookLimitation)
        audioBookLimitationLabel = view.findViewById(R.id.audioBookLimitationLabel)
        val textPlusIcon: ImageView = view.findViewById(R.id.textPlus)
        val audioPlusIcon: ImageView = view.findViewById(R.id.audioPlus)
        addView(view)
    }

    fun initView(dataModel: SubPlanModel?) {
        if (dataModel == null)
            return
        // This only ever hides the frame. Setting withLibraryAction back to true and calling
        // initView again does not bring the frame back.
        if (!withLibraryAction) {
            libraryFrame?.visibility = View.GONE
        }
        CoreConfig.getMainConfigModel(context).plusConfig
    }
}
