/*
 * Holds the mutable action string and merchant identifier read by the payment request and purchase
 * validation.
 */
package fennodor.payment.samaan

class SepParamKey {
    companion object {
        var SEP_PACKAGE_ID = "ir.sep.mobilepayment.action.paymentrequest"
        var MERCHANT_ID = "YOUR_MERCHANT_ID"
    }
}
