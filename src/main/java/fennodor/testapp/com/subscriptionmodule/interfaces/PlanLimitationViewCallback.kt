package fennodor.testapp.com.subscriptionmodule.interfaces

/** Clicks coming out of the subscription status/limitation views. */
interface PlanLimitationViewCallback {
    fun onPlanPurchaseClicked()
    fun onLibraryCardClicked()
}
