/*
 * Declares one request: fetching Digipay info from the server.
 */
package fennodor.payment.payments

interface PaymentSelectorInterface {

    fun getDigipayInfoFromServer()
}
