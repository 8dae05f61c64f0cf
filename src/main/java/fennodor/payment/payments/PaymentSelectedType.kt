package fennodor.payment.payments

enum class PaymentSelectedType {
    IPG, // Internet Payment Gateway
    /**
     * PaymentSelectorView returns this whenever the bank radio is unchecked, even if neither is
     * checked.
     */
    WALLET
}
