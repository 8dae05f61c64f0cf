/*
 * Each outcome arrives with a message string the receiver can show.
 */
package fennodor.payment.interfaces

/** Outcome of a Saman mobile (MPL) payment after the server has validated it. */
interface MplResultInterface {
    fun onError(message: String)
    fun onSuccess(message: String)
}
