/*
 * Both click callbacks take no arguments. showTooltip passes a PlanTooltip, which carries the
 * title and lines that SubPlanDescriptionTooltip needs and the anchor for showAlignBottom.
 */
package fennodor.testapp.com.subscriptionmodule.interfaces

import fennodor.testapp.com.subscriptionmodule.models.PlanTooltip

/** Clicks coming out of the subscription status/limitation views, and their plan tooltips. */
interface PlanLimitationViewCallback {
    fun onPlanPurchaseClicked()
    fun onLibraryCardClicked()
    fun showTooltip(tooltip: PlanTooltip)
}
