/*
 * Wraps one call to the bank's mobile payment SDK and forwards its answer through a small callback
 * interface of its own. The caller builds it with an activity, amount, mobile number and listener,
 * then calls start. start sends the request with a newly generated random key. The SDK's success
 * or failure is then relayed to that listener.
 */
package fennodor.payment.samaan

import android.app.Activity
import ir.sep.mobilepayment.SepMobilePayment
import java.math.BigInteger
import java.security.SecureRandom

class SepSdkPayment(activity: Activity, amount: String, mobile: String, resultInterface: SepSdkResultInterface)
{
    var activity: Activity
    var resultInterface: SepSdkResultInterface
    /**
     * Keeps the last key made by randomKey; each call overwrites it.
     */
    private var generatedKey: String = ""
    var amount: String = ""
    var mobile: String = ""

    init {
        this.activity = activity
        this.resultInterface = resultInterface
        this.amount = amount
        this.mobile = mobile
    }

    interface SepSdkResultInterface {
        fun success(token: String, message: String?)
        fun fail(message: String?)
    }

    /**
     * Hands the payment to the bank's mobile payment SDK with a fresh random key; its answer
     * goes to resultInterface (the reference number on success).
     */
    fun start() {
        SepMobilePayment.request(activity, SepParamKey.SEP_PACKAGE_ID, amount, mobile, randomKey(),
            object : SepMobilePayment.Callback {
                override fun onSuccess(referenceNumber: String, message: String?) {
                    resultInterface.success(referenceNumber, message)
                }

                override fun onFail(message: String?) {
                    // A null failure message becomes an empty string, so listeners that assume
                    // non-null text still receive a value.
                    resultInterface.fail(message ?: "")
                }
            })
    }

    fun randomKey(): String {
        // 130 random bits written in base 32 use 5 bits per digit, giving at most 26 characters,
        // or fewer when the leading bits are zero.
        generatedKey = BigInteger(130, SecureRandom()).toString(32)
        return generatedKey
    }
}
