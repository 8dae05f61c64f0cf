/*
 * A single callback with no arguments: it reports completion, not the result.
 */
package fennodor.payment.interfaces

/** Told when a payment request has finished, whatever its outcome, so the screen can stop loading. */
interface PaymentLoadingStateCallback {
    fun paymentTasksFinished()
}
