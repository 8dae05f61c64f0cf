/*
 * Shows a bank gateway row and a Digipay wallet row, each with a radio button and a background
 * marking the selected one. Each constructor inflates card_payment, caches its child views and
 * adds the card to itself. Digipay stays hidden until onSuccessDigipay fills and reveals it;
 * currency mode swaps the bank row to PayPal and hides Digipay again.
 */
package fennodor.payment.payments

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.fennodor.helpers.PicassoHelper

import fennodor.payment.models.DigipayInfoModel
import fennodor.testapp.com.iapcafemodule.R

class PaymentSelectorView : FrameLayout {

    private var bankLayout: View? = null
    private var digipayLayout: View? = null
    private var bankRadioButton: AppCompatRadioButton? = null
    private var digipayRadioButton: AppCompatRadioButton? = null
    private var digipayMethodNameText: TextView? = null
    private var digipayDescText: TextView? = null
    private var digipayIcon: ImageView? = null
    private var bankDescText: TextView? = null
    private var bankIcon: ImageView? = null
    /**
     * Becomes true only in onSuccessDigipay and false in disableDigipay; enableDigipay reveals the
     * Digipay row only while it is true.
     */
    private var digipayEnabled = false
    var paymentSelectorInterface: PaymentSelectorInterface? = null


    constructor(context: Context) : super(context) {
        addView(getInflatedView())
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        addView(getInflatedView())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        addView(getInflatedView())
    }

    private fun getInflatedView(): View {
        // Using this as root gives the card layout params from this FrameLayout, while false
        // leaves attaching to the constructor's addView.
        val view = LayoutInflater.from(context).inflate(R.layout.card_payment, this, false)
        digipayIcon = view.findViewById(R.id.iv_digipay)
        digipayMethodNameText = view.findViewById(R.id.digipay_pay_method_name)
        bankLayout = view.findViewById(R.id.credit_bank_layout)
        digipayLayout = view.findViewById(R.id.credit_digipay_layout)
        bankRadioButton = view.findViewById(R.id.radio_btn_bank)
        digipayRadioButton = view.findViewById(R.id.radio_btn_digipay)
        digipayDescText = view.findViewById(R.id.digipay_pay_method_desc)
        bankIcon = view.findViewById(R.id.iv_bank)
        bankDescText = view.findViewById(R.id.bank_pay_method_desc)
        digipayLayout?.visibility = View.GONE

        // Passing the current checked state means tapping the already selected row changes
        // nothing.
        bankLayout?.setOnClickListener {
            selectBank(bankRadioButton?.isChecked == true)
        }
        digipayLayout?.setOnClickListener {
            selectDigipay(digipayRadioButton?.isChecked == true)
        }

        return view
    }

    /**
     * Clearing the flag makes later enableDigipay calls do nothing until new Digipay data arrives;
     * if Digipay was the checked choice, selection moves to bank with false so it is applied.
     */
    fun disableDigipay() {
        digipayEnabled = false
        digipayLayout?.visibility = View.GONE
        if (digipayRadioButton?.isChecked == true) {
            selectBank(false)
        }
    }

    fun loadDigipayIcon(url: String?) {
        digipayIcon?.let { PicassoHelper.loadImage(url, it) }
    }

    /**
     * Only reveals the row and never sets the flag, so it does nothing before onSuccessDigipay or
     * after disableDigipay.
     */
    fun enableDigipay() {
        if (digipayEnabled) {
            digipayLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * When isAlreadyChecked is true, both the radios and the backgrounds are left as they are.
     */
    fun selectBank(isAlreadyChecked: Boolean) {
        if (!isAlreadyChecked) {
            selectBankRadio()
            highlightBankLayout()
        }
    }

    fun selectDigipay(isAlreadyChecked: Boolean) {
        if (!isAlreadyChecked) {
            selectDigipayRadio()
            highlightDigipayLayout()
        }
    }

    /**
     * Only the bank radio is read: bank checked gives IPG, while Digipay checked or neither
     * checked gives WALLET.
     */
    fun getSelectedItem(): PaymentSelectedType {
        return if (bankRadioButton?.isChecked == true) {
            PaymentSelectedType.IPG
        } else {
            PaymentSelectedType.WALLET
        }
    }

    /**
     * Only the bank row changes: currency mode shows the PayPal logo and description, otherwise
     * the bank card logo and IPG description.
     */
    fun updatePaymentLogo(isCurrencyMode: Boolean) {
        val logo: Drawable?
        if (isCurrencyMode) {
            logo = getPaypalLogo()
            bankDescText?.text = context.getString(R.string.payPalLabelDesc)
        } else {
            logo = getBankLogo()
            bankDescText?.text = context.getString(R.string.ipgLabelDesc)
        }
        bankIcon?.setImageDrawable(logo)
    }

    /**
     * Clears Digipay and checks bank so only bank ends checked; selectDigipayRadio does the
     * reverse.
     */
    fun selectBankRadio() {
        digipayRadioButton?.isChecked = false
        bankRadioButton?.isChecked = true
    }

    fun selectDigipayRadio() {
        digipayRadioButton?.isChecked = true
        bankRadioButton?.isChecked = false
    }

    fun highlightBankLayout() {
        bankLayout?.setBackgroundResource(getSelectedBG())
        digipayLayout?.setBackgroundResource(getUnSelectedBG())
    }

    fun highlightDigipayLayout() {
        bankLayout?.setBackgroundResource(getUnSelectedBG())
        digipayLayout?.setBackgroundResource(getSelectedBG())
    }

    private fun setDigipayCredit(text: String?) {
        digipayDescText?.text = text
    }

    private fun setLabel(text: String?) {
        digipayMethodNameText?.text = text
    }

    private fun getUnSelectedBG(): Int {
        return R.drawable.background_payment_method_unselected
    }

    private fun getSelectedBG(): Int {
        return R.drawable.background_payment_method_selected
    }

    private fun getBankLogo(): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.shetab_card)
    }

    private fun getPaypalLogo(): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ppl_icon_t)
    }

    /**
     * The flag is set first because enableDigipay checks it at the end; a null model leaves the
     * texts null and hands PicassoHelper a null url.
     */
    fun onSuccessDigipay(digipayData: DigipayInfoModel?) {
        digipayEnabled = true
        loadDigipayIcon(digipayData?.icon)
        setDigipayCredit(digipayData?.amountString)
        setLabel(digipayData?.title)
        enableDigipay()
    }

    /**
     * Because disableDigipay clears the flag, switching currency mode off afterwards does not
     * bring Digipay back until onSuccessDigipay runs again.
     */
    fun setCurrencyMode(isCurrencyMode: Boolean) {
        updatePaymentLogo(isCurrencyMode)
        if (isCurrencyMode) {
            disableDigipay()
        } else {
            enableDigipay()
        }
    }
}
