/*
 * Runs the checkout basket for one subscription plan: it rebuilds the plan from its fragment
 * arguments, wires the basket views, and asks SubscriptionBasketViewModel for a priced basket on
 * resume and whenever the currency toggle, the FidiBon checkbox or the discount code changes. Each
 * prepare result passes through observeBasketPrepare and showBasket, which store totalPrice,
 * creditAmount, finalPrice and discountCode and redraw the totals and pay button. The pay button
 * checks the agreement and login, sends analytics, then startPayment picks one of PaymentHelper's
 * start methods from those stored amounts. Payment callbacks either open the success fragment or
 * show a failure toast.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.CurrencyType
import com.galtemex.analyticsmodule.events.FidiPlusPackage
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.views.MainButton
import com.soldaria.R
import com.google.gson.Gson
import com.dorririx.FragmentCentralManger
import com.melleRio.SubscriptionBasketViewModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.payment.PaymentType
import fennodor.payment.discountViews.DiscountView
import fennodor.payment.discountViews.DiscountViewInterface
import fennodor.payment.fennodorHelper.PaymentConfig
import fennodor.payment.fennodorHelper.PaymentHelper
import fennodor.payment.interfaces.PaymentLoadingStateCallback
import fennodor.payment.interfaces.PaymentResultInterface
import fennodor.payment.models.DigipayInfoModel
import fennodor.payment.payments.PaymentSelectedType
import fennodor.payment.payments.PaymentSelectorView
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.adapters.AdapterForBasketSubscriptionPlanList
import fennodor.testapp.com.subscriptionmodule.models.SubBasketPrepareModel
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

import java.math.BigDecimal

import javax.inject.Inject

import org.json.JSONException

@AndroidEntryPoint
class SubscriptionBasketFragment : Hilt_SubscriptionBasketFragment(), PaymentResultInterface, PaymentLoadingStateCallback, DiscountViewInterface {

    /**
     * Amount still to pay after discount and credit, parsed from the last prepare response;
     * updatePayButton may round it to two decimals in place.
     */
    private var finalPrice: Float = 0f

    private var discountFrame: ConstraintLayout? = null

    private var currencyToggle: ToggleButton? = null
    private var discountView: DiscountView? = null

    internal var inputModels: ArrayList<ActionHandleModel.InputModel>? = null
    private var paymentButtonContainer: LinearLayout? = null

    private var plusAgreementError: TextView? = null
    private var acceptPlusButton: TextView? = null
    private var viewModel: SubscriptionBasketViewModel? = null
    private var paymentSelector: PaymentSelectorView? = null

    /**
     * Rebuilt from the "plan" argument on every view creation; its id, or -1 when null, is sent
     * with every prepare and discount request.
     */
    private var plan: SubPlanModel? = null
    /**
     * Discount text from the last successful discount response, cleared on failure; it is only
     * forwarded to the checkout analytics event.
     */
    private var appliedDiscount: String? = null

    @Inject
    lateinit var analyticService: AnalyticService

    private var planAdapter: AdapterForBasketSubscriptionPlanList? = null

    private var totalPriceView: TextView? = null

    private var creditView: TextView? = null
    private var paymentButton: MainButton? = null
    private var increaseCashButton: TextView? = null

    private var discountValueView: TextView? = null
    private var totalPriceTitle: TextView? = null

    private var useFidiBonView: TextView? = null
    /**
     * Inflated once with no parent, so showBasket can detach and re-add the same instance each
     * time a basket is shown.
     */
    private lateinit var totalInBasketLayout: View
    private lateinit var addedFidiBon: CheckBox
    private var agreementCheckBox: CheckBox? = null
    private var totalInBasketContainer: LinearLayout? = null

    private var checkBoxArea: LinearLayout? = null
    /**
     * Basket total before credit, from the last prepare response; zero hides the payment area and
     * drives the credit checks in startPayment.
     */
    private var totalPrice: Float = 0f
    private var creditAmount: Float = 0f

    /**
     * Code sent with each prepare call; showBasket overwrites it from every response, so a code
     * only stays applied while the server keeps returning it.
     */
    private var discountCode: String = ""
    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        // The JSON under "plan" is the one written by newInstance; without that argument Gson
        // yields null and the plan-dependent values fall back to defaults.
        plan = Gson().fromJson(arguments?.getString("plan"), SubPlanModel::class.java)
        (view.findViewById<View>(R.id.titleOfFragment) as TextView).text = resources.getString(R.string.plusBasketTitle)
        totalInBasketLayout = inflater.inflate(R.layout.total_in_basket, null)
        currencyToggle = view.findViewById(R.id.currencyMode)
        paymentButtonContainer = view.findViewById(R.id.paymentButtonContainer)
        acceptPlusButton = view.findViewById(R.id.acceptPlus)
        paymentSelector = totalInBasketLayout.findViewById(R.id.paymentSelectorCard)
        (view.findViewById<View>(R.id.backToolbar) as View).setOnClickListener { onBackClick(it) }
        val booksList: RecyclerView = view.findViewById(R.id.listOfBooksInBasket)
        booksList.layoutManager = LinearLayoutManager(context)
        booksList.isNestedScrollingEnabled = false
        planAdapter = AdapterForBasketSubscriptionPlanList(requireActivity(), plan)
        // Every real change of the toggle reloads the basket, including changes that showBasket
        // makes to match the server's currency.
        currencyToggle?.setOnCheckedChangeListener { button, isChecked -> onCurrencyChanged(button, isChecked) }
        acceptPlusButton?.setOnClickListener { onTermsClick(it) }
        plusAgreementError = view.findViewById(R.id.plusAgreementError)
        agreementCheckBox = view.findViewById(R.id.plusAgreementCheckBox)
        paymentButton = view.findViewById(R.id.paymentButton)
        totalInBasketContainer = view.findViewById<View>(R.id.total_in_basket_layout) as LinearLayout
        totalPriceTitle = totalInBasketLayout.findViewById<View>(R.id.totalPriceTitle) as TextView
        discountView = totalInBasketLayout.findViewById(R.id.discountView)
        totalPriceView = totalInBasketLayout.findViewById<View>(R.id.totalPriceBasket) as TextView
        discountValueView = totalInBasketLayout.findViewById<View>(R.id.yourDiscountValue) as TextView
        creditView = totalInBasketLayout.findViewById<View>(R.id.myCredit) as TextView
        increaseCashButton = totalInBasketLayout.findViewById<View>(R.id.increaseCashBtn) as TextView
        useFidiBonView = totalInBasketLayout.findViewById<View>(R.id.useFidiBon) as TextView
        // Toggling this checkbox, in code or by the user, triggers a new prepare request through
        // onFidiBonChecked.
        addedFidiBon = totalInBasketLayout.findViewById<View>(R.id.checkBox) as CheckBox
        val creditLayout: LinearLayout? = totalInBasketLayout.findViewById(R.id.creditLayout)
        val fidibonContainer: RelativeLayout? = totalInBasketLayout.findViewById(R.id.fidibonContainer)
        discountFrame = totalInBasketLayout.findViewById(R.id.yourDiscountFrame)
        addedFidiBon.setOnCheckedChangeListener { buttonView, isChecked -> onFidiBonChecked(buttonView, isChecked) }
        checkBoxArea = totalInBasketLayout.findViewById<View>(R.id.checkBoxAreaBasket) as LinearLayout
        // payWithoutFennodor means credit-only payment: the FidiBon checkbox is hidden and always
        // checked, and the area click at 156 is never wired.
        if (PaymentConfig.payWithoutFennodor(activity)) {
            addedFidiBon.visibility = View.GONE
            useFidiBonView?.text = " اعتبار شما "
            addedFidiBon.isChecked = true
        } else {
            addedFidiBon.visibility = View.VISIBLE
            useFidiBonView?.text = resources.getString(R.string.fidiBonTxt)
        }
        if (!PaymentConfig.payWithoutFennodor(activity)) {
            checkBoxArea?.setOnClickListener { onFidiBonAreaClick(it) }
        }
        discountView?.callback = this
        useFidiBonView?.typeface = FontHelper.mainFont(activity)
        increaseCashButton!!.typeface = FontHelper.mainFont(activity)
        agreementCheckBox?.setOnCheckedChangeListener { buttonView, isChecked -> onAgreementChecked(buttonView, isChecked) }
        // The agreement checkbox gates everything; a logged-out user is sent to login, and only a
        // logged-in user gets the checkout event and startPayment.
        paymentButton?.setSafeClickListener {
            if (agreementCheckBox?.isChecked == true) {
                if (!UserInfoManager.userIsLogin(activity)) {
                    analyticService.sendLoginRegisterViewEvent(javaClass.simpleName)
                    LoginActivity.showLogin(requireActivity())
                } else {
                    analyticService.sendFidiPlusBeginCheckoutEvent(
                        (if (currencyToggle!!.isChecked) plan?.price?.toDouble() else plan?.priceUSD) ?: 0.0,
                        (plan?.discountPrice?.toDouble()) ?: 0.0,
                        if (SubscriptionConfig.userIsFirstTime(requireContext())) FidiPlusPackage.New_Subscription else FidiPlusPackage.Reserve,
                        if (currencyToggle!!.isChecked) CurrencyType.IRR else CurrencyType.USD,
                        plan?.title ?: "",
                        plan?.id.toString(),
                        plan?.offPercent ?: "",
                        appliedDiscount
                    )
                    startPayment()
                }
            } else {
                plusAgreementError?.visibility = View.VISIBLE
            }
        }
        increaseCashButton?.setOnClickListener { onIncreaseCashClick(it) }
        booksList.adapter = planAdapter
        // Sent once per view creation, with the same price and currency choice as the checkout
        // event but without the applied discount.
        analyticService.sendFidiPlusViewCartEvent(
            (if (currencyToggle!!.isChecked) plan?.price?.toDouble() else plan?.priceUSD) ?: 0.0,
            (plan?.discountPrice?.toDouble()) ?: 0.0,
            if (SubscriptionConfig.userIsFirstTime(requireContext())) FidiPlusPackage.New_Subscription else FidiPlusPackage.Reserve,
            if (currencyToggle!!.isChecked) CurrencyType.IRR else CurrencyType.USD,
            plan?.id.toString(),
            plan?.title ?: "",
            plan?.offPercent ?: ""
        )
    }

    /**
     * Disabling the toggle blocks repeated switches until observeBasketPrepare re-enables it when
     * the prepare result arrives.
     */
    fun onCurrencyChanged(button: CompoundButton, isChecked: Boolean) {
        button.isEnabled = false
        fetchPrepare()
        analyticService.sendFidiPlusChangeBasketCurrencyEvent(if (isChecked) CurrencyType.IRR else CurrencyType.USD)
    }

    fun onTermsClick(view: View?) {
        StaticMethods.showWebView(
            requireContext(),
            "https://shop.example/staticpages/terms_of_use",
            getString(R.string.subTerm)
        )
    }

    /**
     * Nothing happens offline; online, the increase-cash flow is opened on MainActivity and tagged
     * with the BASKET source.
     */
    fun onIncreaseCashClick(view: View?) {
        if (StaticMethods.isNetworkAvailable(requireContext(), fragmentIsAlive)) {
            (getBase(context) as MainActivity).showIncreaseCash(PaymentHelper.PaymentCallSrc.BASKET)
        }
    }

    /**
     * Receives true for USD, which is the inverse of the toggle's checked state.
     */
    fun setCurrencyMode(setToUsd: Boolean) {
        paymentSelector?.setCurrencyMode(setToUsd)
    }

    fun onBackClick(view: View?) {
        (activity as MainActivity).onBackPressed()
    }

    /**
     * Uses the same currency, credit and plan arguments as fetchPrepare, so the server checks the
     * code against the basket as shown; the reply comes back through observeDiscountStatus.
     */
    fun sendDiscount(code: String) {
        viewModel?.sendDiscountCode(currencyToggle?.isChecked() == true, addedFidiBon.isChecked, code, plan?.id ?: -1)
    }

    /**
     * The three observers are tied to viewLifecycleOwner, so results stop reaching the views once
     * the fragment's view is destroyed.
     */
    override fun configViewModel() {
        viewModel = ViewModelProvider(this).get(SubscriptionBasketViewModel::class.java)
        viewModel?.basketPrepare?.observe(viewLifecycleOwner) { resource -> observeBasketPrepare(resource) }
        viewModel?.discountStatus?.observe(viewLifecycleOwner) { resource -> observeDiscountStatus(resource) }
        viewModel?.digipayInfo?.observe(viewLifecycleOwner) { resource -> observeDigipayInfo(resource) }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_plus_basket
    }

    override fun callCheckoutTracker() {}

    /**
     * The viewModel call is null-safe, so a request made before configViewModel does nothing;
     * removing a discount passes false to reload without the loading indicator.
     */
    fun fetchPrepare(showLoading: Boolean = true) {
        viewModel?.getPrepare(currencyToggle?.isChecked() == true, addedFidiBon.isChecked, discountCode, plan?.id ?: -1, showLoading)
    }

    public override fun onSuccessPayment(message: String) {
        // Both the success and the first-purchase events are sent on every successful payment.
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.SUCCESS_PURCHASE)
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.FIRST_PURCHASE)
        // The success screen receives the plan and whether the purchase was in IRR; with no plan
        // the fragment stays on the basket.
        if (plan != null) {
            val manger = FragmentCentralManger(requireContext())
            manger.replaceFragment(
                SubSuccessPaymentFragment.Companion.newInstance(plan!!, currencyToggle?.isChecked() == true))
        }
    }

    public override fun onFailPayment(message: String) {
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.FAIL_PURCHASE)
        showFailToast(message)
    }

    /**
     * Reloading here picks up credit changed elsewhere, for example after the increase-cash flow.
     */
    override fun onResume() {
        super.onResume()
        fetchPrepare()
        refreshDigipay()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.PlusBasketPageOpen.name
    }

    private fun observeBasketPrepare(resource: VMResource<SubBasketPrepareModel>) {
        // Re-enabled on every result, success or failure, undoing the lock set in
        // onCurrencyChanged.
        currencyToggle?.isEnabled = true
        if (resource.status == VMStatus.SUCCESS && resource.data != null) {
            showBasket(resource.data!!)
            // A successful basket can still carry a server message, which is shown in a one-button
            // info dialog.
            if (!resource.message.isNullOrEmpty()) {
                DialogBuilder(activity).apply {
                    setMessage(resource.message)
                    setButton(SuperDialogButtonModel(null, R.string.Ok))
                    setWithoutCancelBtn(true)
                }.build().show(SDialogType.INFO)
            }
        } else {
            showFailToast(resource.message ?: "")
        }
        // Runs after showBasket so the selector and adapter follow the currency the server
        // returned.
        setCurrencyMode(currencyToggle?.isChecked() == false)
        planAdapter?.changeCurrency(currencyToggle?.isChecked() == true)
    }

    /**
     * Also enables or disables the pay button, so a hidden payment area can't be submitted.
     */
    fun setPaymentVisible(visible: Boolean) {
        paymentButton?.isEnabled = visible
        totalInBasketContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        paymentButtonContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showNotEnoughCashDialog() {
        DialogBuilder(activity).apply {
            setMessage(R.string.notEnoughtCash)
            setButton(SuperDialogButtonModel(null, R.string.increaseCache) {
                (getBase(context) as MainActivity).showIncreaseCash(PaymentHelper.PaymentCallSrc.BASKET)
            })
        }.build().show(SDialogType.INFO)
    }

    /**
     * The button stays disabled until paymentTasksFinished re-enables it. Example in IRR with
     * gateway mode: finalPrice 0 pays by credit; totalPrice 50000, credit 60000 and FidiBon
     * checked also pays by credit; credit 20000 falls through to the gateway with the formatted
     * total.
     */
    fun startPayment() {
        paymentButton?.isEnabled = false
        // An unchecked currency toggle means paying in USD
        if (!currencyToggle!!.isChecked) {
            val paymentHelper = PaymentHelper(
                requireContext(),
                PaymentType.SUBSCRIPTION,
                PaymentHelper.PaymentCallSrc.SUBSCRIPTION,
                "",
                addedFidiBon.isChecked,
                discountCode,
                this, this
            )
            paymentHelper.startWithCurrency(plan?.id)
        } else if (PaymentConfig.payWithoutFennodor(activity)) {
            if (totalPrice > creditAmount) {
                showNotEnoughCashDialog()
            } else {
                val paymentHelper = PaymentHelper(
                    requireContext(),
                    PaymentType.SUBSCRIPTION,
                    PaymentHelper.PaymentCallSrc.SUBSCRIPTION,
                    "",
                    true,
                    discountCode,
                    this, this
                )
                paymentHelper.startWithCredit(plan?.id)
            }
        } else if (finalPrice == 0f || totalPrice <= creditAmount && addedFidiBon.isChecked) {
            val paymentHelper = PaymentHelper(
                requireContext(),
                PaymentType.SUBSCRIPTION,
                PaymentHelper.PaymentCallSrc.SUBSCRIPTION,
                "",
                addedFidiBon.isChecked,
                discountCode, this, this
            )
            paymentHelper.startWithCredit(plan?.id)
        } else {
            val paymentHelper = PaymentHelper(
                requireContext(),
                PaymentType.SUBSCRIPTION,
                PaymentHelper.PaymentCallSrc.SUBSCRIPTION,
                getTotalPriceText(),
                addedFidiBon.isChecked,
                discountCode, this, this
            )
            // Falls back to IPG when no selector or selection is available.
            paymentHelper.start(plan?.id, paymentSelector?.getSelectedItem() ?: PaymentSelectedType.IPG)
        }
    }

    override fun paymentTasksFinished() {
        paymentButton?.isEnabled = true
    }

    fun onAgreementChecked(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            plusAgreementError?.visibility = View.GONE
        }
    }

    /**
     * Any non-success or null resource turns Digipay off in the selector.
     */
    fun observeDigipayInfo(resource: VMResource<DigipayInfoModel>?) {
        if (resource?.status == VMStatus.SUCCESS) {
            paymentSelector?.onSuccessDigipay(resource.data)
        } else {
            paymentSelector?.disableDigipay()
        }
    }

    fun observeDiscountStatus(resource: VMResource<String>?) {
        if (resource?.status == VMStatus.SUCCESS) {
            appliedDiscount = resource.data
            discountView?.setMessage(resource.data, true)
        } else {
            appliedDiscount = null
            // A null resource here throws; for an error status the data is shown as a non-success
            // message.
            discountView?.setMessage(resource!!.data, false)
        }
    }

    fun onFidiBonChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        fetchPrepare()
    }

    fun onFidiBonAreaClick(view: View?) {
        // Only the FidiBon listener reloads the basket; this click just flips the checkbox.
        addedFidiBon.isChecked = !addedFidiBon.isChecked
    }

    fun updatePayButton() {
        // Logged-out users get the price label without the credit colouring or the rounding below.
        if (!UserInfoManager.userIsLogin(activity)) {
            paymentButton?.setText("پرداخت  |  " + if (currencyToggle!!.isChecked) getTotalPriceText() else "$finalPrice $")
            return
        }
        // Primary text colour marks the credit as in use, secondary marks it as unused.
        if (addedFidiBon.isChecked) {
            creditView?.setTextColor(
                ContextCompat.getColor(
                    requireContext(), AttributeHelper.get(requireActivity(), android.R.attr.textColorPrimary)))
            useFidiBonView?.setTextColor(
                ContextCompat.getColor(
                    requireContext(), AttributeHelper.get(requireActivity(), android.R.attr.textColorPrimary)))
        } else {
            creditView?.setTextColor(
                ContextCompat.getColor(
                    requireContext(), AttributeHelper.get(requireActivity(), android.R.attr.textColorSecondary)))
            useFidiBonView?.setTextColor(
                ContextCompat.getColor(
                    requireContext(), AttributeHelper.get(requireActivity(), android.R.attr.textColorSecondary)))
        }
        if (finalPrice > 0) {
            // Example: 12.345 becomes BigDecimal("12.345") rounded half-up to 12.35, shown as
            // "12.35 $".
            finalPrice =
                BigDecimal(finalPrice.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
            paymentButton?.setText("پرداخت  |  " + if (currencyToggle!!.isChecked) getTotalPriceText() else "$finalPrice $")
        } else {
            paymentButton?.setText(" پرداخت  ")
        }
    }

    /**
     * Gateway payment, and with it Digipay, only applies outside credit-only mode.
     */
    fun isGatewayRequired(): Boolean {
        return !PaymentConfig.payWithoutFennodor(activity)
    }

    fun refreshDigipay() {
        if (isGatewayRequired()) {
            viewModel?.getDigipayInfoFromServer()
        } else {
            paymentSelector?.setVisibility(View.GONE)
        }
    }

    fun getTotalPriceText(): String {
        // Example: 150000f prints as "150000.0"; stripTrailingZeros gives 1.5E+5 and toPlainString
        // turns it back into "150000" before formatting.
        return PersianClass.getPriceFormat(BigDecimal(finalPrice.toString()).stripTrailingZeros().toPlainString())
    }

    fun showBasket(response: SubBasketPrepareModel) {
        try {
            // The shared layout must be removed before addView re-adds it, since a view that still
            // has a parent can't be added again.
            totalInBasketContainer?.removeAllViews()
            val totalCost = response.totalCost
            val creditAmount = response.creditAmount
            val finalPaymentAmount = response.finalPaymentAmount
            // Missing amounts count as "0", so a response without totals hides the payment area.
            this.totalPrice = (totalCost ?: "0").toFloat()
            this.creditAmount = (creditAmount ?: "0").toFloat()
            finalPrice = (finalPaymentAmount ?: "0").toFloat()
            totalPriceView?.setText(if (currencyToggle!!.isChecked) getTotalPriceText() else """${finalPrice} $""")
            discountCode = response.discountCode ?: ""
            // A non-empty code from the server shows the discount as applied.
            discountView?.initView(discountCode.isNotEmpty(), discountCode)
            discountValueView?.setText(PersianClass.getPriceFormat(response.discountAmount ?: "0"))

            // The discount row is shown only for a present amount other than the exact string "0".
            if (!response.discountAmount.isNullOrEmpty() && response.discountAmount != "0") {
                discountFrame?.visibility = View.VISIBLE
            } else {
                discountFrame?.visibility = View.GONE
            }
            // A null usdPayment leaves the toggle unchecked, meaning USD; an actual change here
            // fires onCurrencyChanged and requests another prepare.
            currencyToggle?.setChecked(response.usdPayment == false)
            // Uses the raw credit string from the response, not the parsed field.
            creditView?.text =
                if (currencyToggle!!.isChecked) PersianClass.getPriceFormat(creditAmount.toString()) else """$creditAmount $"""
            setPaymentVisible(this.totalPrice != 0f)
            totalInBasketContainer?.addView(totalInBasketLayout)
            updatePayButton()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onDiscountRemoveClicked() {
        // Cleared before the reload so the request goes out without the code.
        discountCode = ""
        fetchPrepare(false)
    }

    override fun onDiscountSubmitClicked(code: String) {
        sendDiscount(code)
    }

    companion object {
        /**
         * Pairs with onCreateViewBase: the plan travels as Gson JSON under the "plan" key.
         */
        fun newInstance(subPlanModel: SubPlanModel): SubscriptionBasketFragment {
            val fragment = SubscriptionBasketFragment()
            val b = Bundle()
            b.putString("plan", Gson().toJson(subPlanModel))
            fragment.arguments = b
            return fragment
        }
    }
}
