/*
 * A vertical layout that shows one PlanDayRemainingView built from the current plan, but only for
 * users whom SubscriptionConfig does not report as first-time. The view's button click is
 * forwarded to limitationCallback as a plan-purchase request.
 */
package fennodor.testapp.com.subscriptionmodule.views

import android.content.Context
import android.widget.LinearLayout
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.interfaces.PlanLimitationViewCallback
import fennodor.testapp.com.subscriptionmodule.models.SimpleProduct
import fennodor.testapp.com.subscriptionmodule.models.SubDayRemainingModel
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

class SubStatusView(context: Context) : LinearLayout(context) {
    var limitationCallback: PlanLimitationViewCallback? = null

    var subProducts = ArrayList<SimpleProduct>()
    var withLibraryAction: Boolean = true

    init {
        orientation = VERTICAL
    }

    /**
     * Each call adds another view, and a null plan passes null remaining and reserved days.
     */
    fun initView(hasSub: Boolean, currentPlan: SubPlanModel?) {
        if (!SubscriptionConfig.userIsFirstTime(context)) {
            val dayStatusView = PlanDayRemainingView(context)
            dayStatusView.initView(
                SubDayRemainingModel(
                    currentPlan?.remainingDays, hasSub, true, currentPlan?.reservedDay
                )
            )
            // The callback is read at click time, so it can be set after initView.
            dayStatusView.onButtonClicked = {
                limitationCallback?.onPlanPurchaseClicked()
            }
            addView(dayStatusView)
        }
    }
}
