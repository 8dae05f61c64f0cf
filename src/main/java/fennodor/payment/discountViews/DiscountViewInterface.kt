package fennodor.payment.discountViews

/** Clicks of DiscountView: apply the typed code, or remove the applied one. */
interface DiscountViewInterface {
    fun onDiscountSubmitClicked(code: String)
    fun onDiscountRemoveClicked()
}
