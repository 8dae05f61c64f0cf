package fennodor.payment

/** What a payment pays for; its name is sent to the payment API as the payment type. */
enum class PaymentType {
    BASKET, SUBSCRIPTION, CREDIT
}
