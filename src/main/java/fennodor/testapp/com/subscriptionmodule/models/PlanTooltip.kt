package fennodor.testapp.com.subscriptionmodule.models

import android.view.View

/** A plan description tooltip: its title, its lines and the view it points at. */
data class PlanTooltip(
    val title: String?,
    val text: ArrayList<String>?,
    val anchorView: View
)
