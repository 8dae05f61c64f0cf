/*
 * Failure and success carry a message; callCheckoutTracker takes no arguments.
 */
package fennodor.payment.interfaces

/** Results of PaymentHelper: paid, refused, or handed to the bank page (checkout tracker). */
interface PaymentResultInterface {
    fun onFailPayment(message: String)
    fun onSuccessPayment(message: String)
    fun callCheckoutTracker()
}
