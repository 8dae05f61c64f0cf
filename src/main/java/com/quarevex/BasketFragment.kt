/*
 * Displays the basket screen: an item list, a totals panel showing discount, credit and payable
 * amount, and a pay button that hands off to PaymentHelper. onCreateViewBase wires the views.
 * configViewModel observes BasketViewModel LiveData, so each basketData result runs bindBasket,
 * which fills the totals and calls updatePayButton to compute totalPayable. The currency toggle,
 * the credit checkbox, login broadcasts and onResume all lead back to reloadBasket or
 * updatePayButton. reloadBasket keeps the toggle disabled until a basket result or error arrives.
 * totalPrice, userCredit, totalPayable and basketCount are shared state that startPayment later
 * reads to choose between credit, currency and gateway payment.
 */
package com.quarevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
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
import com.adapter.AdapterForBasketItems
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.CurrencyType
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.fennodor.models.BasketItem
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.views.MainButton
import com.fennodor.views.SimpleDividerItemDecoration
import com.melleRio.BasketViewModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.bookModule.model.BasketModel
import fennodor.bookModule.repositories.BasketRepository
import fennodor.payment.PaymentType
import fennodor.payment.discountViews.DiscountView
import fennodor.payment.discountViews.DiscountViewInterface
import fennodor.payment.fennodorHelper.PaymentConfig
import fennodor.payment.fennodorHelper.PaymentHelper
import fennodor.payment.interfaces.PaymentLoadingStateCallback
import fennodor.payment.interfaces.PaymentResultInterface
import fennodor.payment.payments.PaymentSelectedType
import fennodor.payment.payments.PaymentSelectorView

import java.math.BigDecimal

import javax.inject.Inject

import org.json.JSONException

/**
 * Implements the payment result, loading-state and discount callbacks itself, so it passes this to
 * PaymentHelper and DiscountView; Hilt injects analyticService.
 */
@AndroidEntryPoint
class BasketFragment : Hilt_BasketFragment(), PaymentResultInterface, PaymentLoadingStateCallback,
    DiscountViewInterface {
    /**
     * Basket total parsed from the server's totalCost in bindBasket; a value of 0 together with
     * basketCount 0 is treated as an empty basket by both bindBasket and startPayment.
     */
    private var totalPrice = 0f
    /**
     * User credit parsed from userCredit; it is subtracted from totalPrice when the credit
     * checkbox is ticked, and compared with totalPrice to choose credit-only payment.
     */
    private var userCredit = 0f
    /**
     * bindBasket first sets this to totalCost, then updatePayButton overwrites it with totalPrice
     * or totalPrice minus userCredit, rounded to two decimals.
     */
    private var totalPayable = 0f

    private var creditLayout: LinearLayout? = null
    private var fidibonContainer: RelativeLayout? = null
    private var discountFrame: ConstraintLayout? = null
    private var currencyToggle: ToggleButton? = null
    /**
     * True between onResume and onPause; it gates reloads, item removal and success handling so
     * they run only while the screen is in front.
     */
    internal var fragmentIsShowing = false
    /**
     * Set only by the second newInstance and passed to getBasket on every reload.
     */
    internal var inputModels: ArrayList<ActionHandleModel.InputModel>? = null
    private var freeFrame: LinearLayout? = null
    private var paymentButtonContainer: LinearLayout? = null
    private var loginButton: MainButton? = null
    private var basketCountView: TextView? = null
    private var paymentSelector: PaymentSelectorView? = null
    private var viewModel: BasketViewModel? = null

    @Inject
    lateinit var analyticService: AnalyticService
    private var discountView: DiscountView? = null

    /**
     * Latest value from BasketRepository.basketCount; read by the basketData observer and by
     * startPayment.
     */
    private var basketCount: Int = 0

    var adapter: AdapterForBasketItems? = null
    var totalPriceView: TextView? = null
    private var creditView: TextView? = null
    var paymentButton: MainButton? = null
    private var emptyBasketText: TextView? = null
    private var increaseCashButton: TextView? = null
    private var discountValueView: TextView? = null
    private var totalPriceTitleView: TextView? = null
    var fidiBonText: TextView? = null
    /**
     * Inflated once in onCreateViewBase and re-attached to totalInBasketContainer on each
     * bindBasket.
     */
    private lateinit var totalInBasketLayout: View
    private lateinit var addedFidiBon: CheckBox
    var totalInBasketContainer: LinearLayout? = null
    private var checkBoxArea: LinearLayout? = null
    /**
     * Mirrors the toggle for analytics: IRR when checked, USD otherwise; only the toggle listener
     * changes it.
     */
    var currencyType = CurrencyType.IRR

    /**
     * A count of 0 hides the badge and clears its text; any other count is shown through
     * PersianClass.farsiNumbers.
     */
    private fun updateBasketCountView(count: Int) {
        if (count == 0) {
            basketCountView?.visibility = View.GONE
            basketCountView?.text = ""
        } else {
            basketCountView?.visibility = View.VISIBLE
            basketCountView?.text = PersianClass.farsiNumbers(count)
        }
    }

    /**
     * Missing totals become 0, e.g. a null totalCost gives totalPrice 0f; a string that toFloat
     * cannot parse throws NumberFormatException, which this catch does not handle.
     */
    private fun bindBasket(model: BasketModel, basketCount: Int) {
        try {
            // The same totalInBasketLayout instance is re-added below; it must be removed first
            // because a view can have only one parent, and addView would otherwise throw
            // IllegalStateException.
            totalInBasketContainer?.removeAllViews()
            val totalPriceValue = model.totalCost
            val basketCostValue = model.basketCost
            val fidiBonValue = model.userCredit
            val totalWFidiBonValue = model.totalCost
            val discountAmountStr = model.discountAmount ?: "0"

            totalPrice = (totalPriceValue ?: "0").toFloat()
            userCredit = (fidiBonValue ?: "0").toFloat()
            totalPayable = (totalWFidiBonValue ?: "0").toFloat()

            discountValueView?.text = (PersianClass.getPriceFormat(discountAmountStr))
            // The discount row appears only for a non-empty amount other than the exact string
            // "0", so "0.0" still shows it.
            if (discountAmountStr.isEmpty() || discountAmountStr == "0") {
                discountFrame?.visibility = View.GONE
            } else {
                discountFrame?.visibility = View.VISIBLE
            }

            // With the toggle checked (rial) the credit is price-formatted; otherwise it is shown
            // raw with a dollar sign, e.g. "12.5 $".
            creditView?.text = String.format(
                "%s",
                if (currencyToggle!!.isChecked) PersianClass.getPriceFormat(fidiBonValue.toString()) else "$fidiBonValue $"
            )

            // Only an empty basket hides the totals and pay button; a zero total with items keeps
            // them visible, and in rial mode startPayment then takes the credit path.
            if (totalPrice == 0f && basketCount == 0) {
                setCheckoutVisible(false)
            } else {
                setCheckoutVisible(true)
            }
            totalInBasketContainer?.addView(totalInBasketLayout)
            // Recomputes totalPayable from the fresh totals and the current checkbox state.
            updatePayButton()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Receives the inverse of the toggle, so an unchecked toggle puts the selector into
     * foreign-currency mode.
     */
    private fun updatePaymentCurrencyMode(isCurrencyMode: Boolean) {
        paymentSelector?.setCurrencyMode(isCurrencyMode)
    }

    override fun getScreenNameForAnalytics(): String = ""
    /**
     * Runs on a successful payment while the screen is showing and sends both purchase events
     * every time.
     */
    override fun callCheckoutTracker() {
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.SUCCESS_PURCHASE)
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.FIRST_PURCHASE)
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so none of them fires after the view is
     * destroyed.
     */
    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[BasketViewModel::class.java]
        viewModel?.books?.observe(viewLifecycleOwner) { books ->
            if (books.size == 0) {
                freeFrame?.visibility = View.VISIBLE
            } else {
                freeFrame?.visibility = View.GONE
            }
            adapter?.setData(books)
        }
        viewModel?.toastError?.observe(viewLifecycleOwner) {
            showFailToast(it)
        }
        // A failed basket request re-enables the toggle that reloadBasket disabled, so the user
        // can switch and retry.
        viewModel?.basketError?.observe(viewLifecycleOwner) {
            currencyToggle?.isEnabled = true
            showFailToast(it)
        }
        viewModel?.basketSuccess?.observe(viewLifecycleOwner) {
            showSuccessToast(it)
        }
        viewModel?.basketMessage?.observe(viewLifecycleOwner) {
            // Empty messages are ignored; any other message opens an info dialog with a single Ok
            // button and no cancel button.
            if (it.isNotEmpty()) {
                val builder = DialogBuilder(activity)
                with(builder) {
                    setMessage(it)
                    setButton(
                        SuperDialogButtonModel(
                            titleRes = com.soldaria.R.string.Ok
                        )
                    )
                    setWithoutCancelBtn(true)
                }
                builder.build().show(SDialogType.INFO)
            }
        }
        // Each basket result re-syncs the toggle with the server currency (checked for TOMAN). If
        // this changes the toggle's state, its change listener fires and requests the basket
        // again. The toggle is then re-enabled and the totals are rebound.
        viewModel?.basketData?.observe(viewLifecycleOwner) {
            // A missing discount flag defaults to true and a missing code to empty before
            // DiscountView is initialised.
            val discount = it.discount ?: true
            val discountCode = it.discountCode ?: ""
            currencyToggle?.isChecked = it.currency == "TOMAN"
            discountView?.initView(discount, discountCode)
            currencyToggle?.isEnabled = true
            updatePaymentCurrencyMode(currencyToggle?.isChecked == false)
            bindBasket(it, basketCount)
        }
        viewModel?.discountStatus?.observe(viewLifecycleOwner) {
            // SUCCESS shows the data as a positive message; any other status shows it as an error.
            if (it != null && it.status == VMStatus.SUCCESS) {
                discountView?.setMessage(it.data, true)
            } else {
                discountView?.setMessage(it!!.data, false)
            }
        }
        // Observed from BasketRepository rather than the view model; each update sets the badge
        // and the field that the empty-basket checks read.
        BasketRepository.basketCount.observe(viewLifecycleOwner) {
            basketCount = it
            updateBasketCountView(it)
        }
        // A successful fetch passes the data to the selector to enable that payment option; null
        // or failure disables it.
        viewModel?.digipayInfo?.observe(viewLifecycleOwner) {
            if (it != null && it.status == VMStatus.SUCCESS) {
                paymentSelector?.onSuccessDigipay(it.data)
            } else {
                paymentSelector?.disableDigipay()
            }
        }
    }

    override fun getFragmentLayout(): Int {
        return com.soldaria.R.layout.fragment_basket
    }

    /**
     * Enables and shows, or disables and hides, the pay button, the totals container and the pay
     * button container together.
     */
    private fun setCheckoutVisible(visible: Boolean) {
        if (visible) {
            paymentButton?.isEnabled = true
            totalInBasketContainer?.visibility = View.VISIBLE
            paymentButtonContainer?.visibility = View.VISIBLE
        } else {
            paymentButton?.isEnabled = false
            totalInBasketContainer?.visibility = View.GONE
            paymentButtonContainer?.visibility = View.GONE
        }
    }


    /**
     * Acts only for logged-in users, hiding the login button and swapping the empty-basket text;
     * for guests the layout's defaults stay.
     */
    private fun showFreeBasketState() {
        if (UserInfoManager.userIsLogin(activity)) {
            loginButton?.visibility = View.GONE
            emptyBasketText?.text = getString(com.soldaria.R.string.basFree)
        }
    }

    /**
     * The totals widgets are looked up in the separately inflated totalInBasketLayout, not in the
     * fragment view, so they exist before that layout is attached.
     */
    public override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        emptyBasketText = view.findViewById<View>(com.soldaria.R.id.basIsEmpty) as TextView
        view.findViewById<TextView>(com.soldaria.R.id.titleOfFragment).text =
            resources.getString(com.soldaria.R.string.basketTitle)
        view.findViewById<View>(com.soldaria.R.id.backToolbar).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

        basketCountView = view.findViewById(com.soldaria.R.id.basketCount)

        // Inflated without a parent; bindBasket attaches it to totalInBasketContainer.
        totalInBasketLayout =
            inflater.inflate(com.soldaria.R.layout.total_in_basket, null)
        currencyToggle = view.findViewById(com.soldaria.R.id.currencyMode)

        val backToolbarButton = view.findViewById<ImageButton>(com.soldaria.R.id.backToolbar)

        paymentButtonContainer =
            view.findViewById(com.soldaria.R.id.paymentButtonContainer)

        paymentSelector =
            totalInBasketLayout.findViewById(com.soldaria.R.id.paymentSelectorCard)
        val basketRecyclerView = view.findViewById<RecyclerView>(com.soldaria.R.id.listOfBooksInBasket)
        basketRecyclerView.layoutManager = LinearLayoutManager(context)
        basketRecyclerView.isNestedScrollingEnabled = false
        val dividerItemDecoration = SimpleDividerItemDecoration(requireContext())
        basketRecyclerView.addItemDecoration(dividerItemDecoration)
        // The adapter starts in the toggle's initial currency state; later switches reach it
        // through setCurrencyIsRial.
        adapter = AdapterForBasketItems(requireActivity(), ArrayList<BasketItem>(), currencyToggle!!.isChecked)
        adapter?.basketCallback = object : AdapterForBasketItems.BasketCallback {
            override fun removeFromBasketCallback(bookId: String, itemPosition: Int) {
                // Removal is offered only while the screen is showing and the network check
                // passes; otherwise the tap does nothing.
                if (fragmentIsShowing && StaticMethods.isNetworkAvailable(
                        requireContext(),
                        fragmentIsShowing
                    )
                ) {
                    removeFromBasket(bookId, itemPosition)
                }
            }
        }
        // Disables the toggle until the reload finishes. reloadBasket re-enables it at once if it
        // cannot send a request; otherwise the basketData or basketError observer re-enables it.
        currencyToggle?.setOnCheckedChangeListener { button, isChecked ->
            button.isEnabled = false
            adapter?.setCurrencyIsRial(isChecked)
            reloadBasket()
            // Payment options are refreshed after every currency switch.
            refreshPaymentSelector()
            currencyType = if (isChecked) CurrencyType.IRR else CurrencyType.USD
            analyticService.sendChangeBasketCurrencyEvent(currencyType)
        }

        paymentButton = view.findViewById(com.soldaria.R.id.paymentButton)
        totalInBasketContainer =
            view.findViewById<View>(com.soldaria.R.id.total_in_basket_layout) as LinearLayout

        totalPriceTitleView =
            totalInBasketLayout.findViewById<View>(com.soldaria.R.id.totalPriceTitle) as TextView
        discountView =
            totalInBasketLayout.findViewById(com.soldaria.R.id.discountView)
        totalPriceView =
            totalInBasketLayout.findViewById<View>(com.soldaria.R.id.totalPriceBasket) as TextView
        discountValueView =
            totalInBasketLayout.findViewById<View>(com.soldaria.R.id.yourDiscountValue) as TextView
        creditView = totalInBasketLayout.findViewById<View>(com.soldaria.R.id.myCredit) as TextView
        increaseCashButton =
            totalInBasketLayout.findViewById<View>(com.soldaria.R.id.increaseCashBtn) as TextView

        fidiBonText = totalInBasketLayout.findViewById<View>(com.soldaria.R.id.useFidiBon) as TextView
        addedFidiBon = totalInBasketLayout.findViewById<View>(com.soldaria.R.id.checkBox) as CheckBox
        creditLayout = totalInBasketLayout.findViewById(com.soldaria.R.id.creditLayout)
        fidibonContainer =
            totalInBasketLayout.findViewById(com.soldaria.R.id.fidibonContainer)
        discountFrame =
            totalInBasketLayout.findViewById(com.soldaria.R.id.yourDiscountFrame)
        // Ticking or unticking credit only recomputes the payable amount locally, with no server
        // call.
        addedFidiBon.setOnCheckedChangeListener { _, _ ->
            updatePayButton()
        }
        checkBoxArea =
            totalInBasketLayout.findViewById<View>(com.soldaria.R.id.checkBoxAreaBasket) as LinearLayout
        // Without Fennodor the checkbox is hidden and forced checked, so updatePayButton always
        // subtracts the credit from the total.
        if (PaymentConfig.payWithoutFennodor(activity)) {
            addedFidiBon.visibility = View.GONE
            fidiBonText?.text = " اعتبار شما "
            addedFidiBon.isChecked = true
        } else {
            addedFidiBon.visibility = View.VISIBLE
            fidiBonText?.text = resources.getString(com.soldaria.R.string.fidiBonTxt)
        }
        // The whole row toggles the checkbox only in the mode where the checkbox is visible.
        if (!PaymentConfig.payWithoutFennodor(activity)) {
            checkBoxArea?.setOnClickListener {
                addedFidiBon.isChecked =
                    !addedFidiBon.isChecked
            }
        }


        discountView?.callback = this
        totalPriceTitleView!!.typeface = FontHelper.getMainBoldFont(activity)
        emptyBasketText?.typeface = FontHelper.mainFont(activity)
        fidiBonText?.typeface = FontHelper.mainFont(activity)
        increaseCashButton!!.typeface = FontHelper.mainFont(activity)

        freeFrame = view.findViewById(com.soldaria.R.id.freeFrame)
        loginButton = view.findViewById(com.soldaria.R.id.loginBtn)

        showFreeBasketState()
        loginButton?.setSafeClickListener {
            ProductOverviewFragment.showLogin(activity)
        }


        // Logged-in users send begin-checkout analytics from the current basketData and books
        // values, all non-null asserted, and then start payment; guests go to login instead.
        paymentButton?.setSafeClickListener {
            if (UserInfoManager.userIsLogin(activity)) {
                analyticService.sendBeginCheckoutEvent(
                    currencyType,
                    viewModel!!.basketData.value!!.basketCost!!,
                    viewModel!!.basketData.value!!.userCredit!!,
                    viewModel!!.getAnalyticableArrayList(viewModel!!.books.value!!.toList())
                )
                startPayment()
            } else {
                val pageName = this.javaClass.simpleName
                analyticService.sendLoginRegisterViewEvent(pageName)
                LoginActivity.showLogin(requireActivity())
            }
        }
        // Opens the top-up flow only when the network check passes.
        increaseCashButton?.setOnClickListener {
            if (StaticMethods.isNetworkAvailable(
                    requireContext(),
                    fragmentIsShowing
                )
            ) {
                (getBase(context) as MainActivity).showIncreaseCash(PaymentHelper.PaymentCallSrc.BASKET)
            }
        }
        basketRecyclerView.adapter = adapter
    }

    /**
     * The result arrives through the discountStatus observer.
     */
    override fun onDiscountRemoveClicked() {
        viewModel?.removeDiscount()
    }

    /**
     * Sends the entered code; discountStatus later shows the success or error message.
     */
    override fun onDiscountSubmitClicked(code: String) {
        viewModel?.sendDiscount(code)
    }

    /**
     * Shows the failure message and records a failed purchase event.
     */
    override fun onFailPayment(message: String) {
        showFailToast(message)
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.FAIL_PURCHASE)
    }

    /**
     * Unregisters the receiver registered in onResume. The two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    override fun onPause() {
        super.onPause()
        context?.unregisterReceiver(userLoginReceiver)
        fragmentIsShowing = false
    }

    /**
     * Every return to the screen reloads the basket, re-registers the login receiver, and
     * refreshes credit rows, empty state, discount message and payment options.
     */
    override fun onResume() {
        super.onResume()
        fragmentIsShowing = true
        reloadBasket()
        context?.registerReceiver(
            userLoginReceiver,
            IntentFilter(KeyMapper.USER_LOGIN_RECEIVER_KEY)
        )

        updateCreditVisibility()
        showFreeBasketState()
        discountView?.clearMessage()
        refreshPaymentSelector()
    }

    /**
     * Ignored unless the screen is showing. Otherwise it shows a toast, reloads the basket, tracks
     * the purchase, re-syncs the library from the server and switches to it.
     */
    override fun onSuccessPayment(message: String) {
        if (fragmentIsShowing) {
            showSuccessToast(message)
            reloadBasket()
            callCheckoutTracker()
            (getBase(context) as MainActivity).librarySyncHelper?.fetchAllUserBooksFromServer(true)
            (getBase(context) as MainActivity).showAllInLibrary()
        }
    }

    /**
     * Re-enables the pay button that startPayment disabled.
     */
    override fun paymentTasksFinished() {
        paymentButton?.isEnabled = true
    }

    /**
     * Asks for confirmation first; the item is removed only when the dialog button is pressed.
     */
    fun removeFromBasket(itemId: String, position: Int) {
        val builder = DialogBuilder(activity)
        with(builder) {
            setMessage(com.soldaria.R.string.deleteItemFromBasket)
            setButton(
                SuperDialogButtonModel(
                    title = "حذف از سبد",
                    onClicked = {
                        viewModel?.removeItemFromBasket(itemId)
                    })
            )
        }
        builder.build().show(SDialogType.WARNING)
    }

    /**
     * Shown in credit-only mode when the credit is below the total; its button opens the top-up
     * flow.
     */
    private fun confirmForIncreaseCash() {
        val builder = DialogBuilder(activity)
        with(builder) {
            setMessage(com.soldaria.R.string.notEnoughtCash)
            setButton(
                SuperDialogButtonModel(
                    titleRes = com.soldaria.R.string.increaseCache,
                    onClicked = {
                        (getBase(context) as MainActivity).showIncreaseCash(PaymentHelper.PaymentCallSrc.BASKET)
                    }
                ))
        }
        builder.build().show(SDialogType.INFO)
    }

    /**
     * Does nothing while hidden or offline and leaves the toggle enabled. Otherwise it disables
     * the toggle and requests the basket in the checked currency, treating a missing toggle as
     * rial.
     */
    private fun reloadBasket() {
        if (!fragmentIsShowing || !StaticMethods.isNetworkAvailable(activity, true)) {
            currencyToggle?.isEnabled = true
            return
        }
        currencyToggle?.isEnabled = false
        viewModel?.getBasket(inputModels, currencyToggle?.isChecked ?: true)
    }

    /**
     * Waits 1000 ms after the login broadcast, then reloads the basket and updates credit
     * visibility; it is registered only between onResume and onPause.
     */
    private val userLoginReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Handler().postDelayed(Runnable {
                reloadBasket()
                updateCreditVisibility()
            }, 1000)
        }
    }

    /**
     * True unless PaymentConfig says to pay without Fennodor; it is re-read on every access.
     */
    val isFennodorEnabled: Boolean
        get() = !PaymentConfig.payWithoutFennodor(activity)

    /**
     * With Fennodor disabled, the selector is hidden and Digipay info is never requested.
     */
    private fun refreshPaymentSelector() {
        // Called from onResume and on each currency switch, so the info is fetched again each
        // time.
        if (isFennodorEnabled) {
            viewModel?.getDigipayInfoFromServer()
        } else {
            paymentSelector?.visibility = View.GONE
        }
    }

    /**
     * Drops trailing zeros before formatting: 50000.0f becomes "50000.0", stripTrailingZeros gives
     * 5E+4, and toPlainString turns that into "50000".
     */
    private fun formatTotalPrice(): String {
        return PersianClass.getPriceFormat(
            BigDecimal(totalPayable.toString()).stripTrailingZeros().toPlainString()
        )
    }

    /**
     * Guests see totalPayable as bindBasket left it, with no credit subtracted and no rounding.
     */
    private fun updatePayButton() {
        if (!UserInfoManager.userIsLogin(activity)) {
            paymentButton?.text = String.format(
                "پرداخت  |  %s",
                if (currencyToggle!!.isChecked) formatTotalPrice() else "$totalPayable $"
            )
            return
        }


        // Ticked credit is subtracted and its text drawn in the primary colour; unticked credit
        // leaves the full total and greys the credit text. For example, totalPrice 100 with
        // userCredit 30, ticked, gives 70.
        if (addedFidiBon.isChecked) {
            creditView?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    AttributeHelper.get(
                        requireActivity(),
                        android.R.attr.textColorPrimary
                    )
                )
            )
            fidiBonText?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    AttributeHelper.get(
                        requireActivity(),
                        android.R.attr.textColorPrimary
                    )
                )
            )
            totalPayable = totalPrice - userCredit
        } else {
            totalPayable = totalPrice
            creditView?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    AttributeHelper.get(
                        requireActivity(),
                        android.R.attr.textColorSecondary
                    )
                )
            )
            fidiBonText?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    AttributeHelper.get(
                        requireActivity(),
                        android.R.attr.textColorSecondary
                    )
                )
            )
        }
        // Positive amounts are rounded half-up to two decimals, e.g. 12.345 becomes 12.35. Zero or
        // a negative result, such as credit 150 against a total of 100, shows a bare pay label and
        // a zero total.
        if (totalPayable > 0) {
            var bd: BigDecimal = BigDecimal(totalPayable.toString())
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
            totalPayable = bd.toFloat()
            paymentButton?.text = String.format(
                "پرداخت  |  %s",
                if (currencyToggle!!.isChecked) formatTotalPrice() else "$totalPayable $"
            )
            totalPriceView?.text = if (currencyToggle!!.isChecked) formatTotalPrice() else "$totalPayable $"
        } else {
            paymentButton?.text = " پرداخت  "
            totalPriceView?.text = PersianClass.getPriceFormat("0")
        }
    }

    /**
     * Routes payment by currency and credit. paymentButton stays disabled until
     * paymentTasksFinished, except in the not-enough-credit branch, which re-enables it directly.
     */
    private fun startPayment() {
        // Same empty-basket test as bindBasket; instead of paying, it warns and hides the checkout
        // area.
        if (totalPrice == 0f && basketCount == 0) {
            showWarningToast(com.soldaria.R.string.basketIsEmpty)

            totalInBasketContainer?.visibility = View.INVISIBLE
            paymentButtonContainer?.visibility = View.INVISIBLE
            return
        }
        paymentButton?.isEnabled = false
        val paymentType = PaymentType.BASKET
        val src = PaymentHelper.PaymentCallSrc.BASKET
        // An unchecked toggle means foreign currency, so payment goes through startWithCurrency
        // with the credit flag as ticked.
        if (!currencyToggle!!.isChecked) {
            PaymentHelper(
                requireContext(),
                paymentType,
                src,
                "",
                addedFidiBon.isChecked,
                "",
                this,
                this
            ).startWithCurrency()
        } else {
            // In credit-only mode a total above the credit, e.g. 100 against 60, asks the user to
            // top up; otherwise the credit pays the whole basket.
            if (PaymentConfig.payWithoutFennodor(activity)) {
                if (totalPrice > userCredit) {
                    confirmForIncreaseCash()
                    paymentButton?.isEnabled = true
                } else {
                    PaymentHelper(
                        requireContext(), paymentType, src, "", true, "",
                        this, this
                    ).startWithCredit()
                }
            } else {
                // Credit alone pays when the total is zero or the ticked credit covers it, e.g.
                // 100 against a credit of 100. Otherwise the gateway starts with the formatted
                // amount and the selected method, IPG by default.
                if (totalPrice == 0f || (totalPrice <= userCredit && addedFidiBon.isChecked)) {
                    PaymentHelper(
                        requireContext(), paymentType, src, "", addedFidiBon.isChecked, "",
                        this, this
                    ).startWithCredit()
                } else {
                    PaymentHelper(
                        requireContext(),
                        paymentType,
                        src,
                        formatTotalPrice(),
                        addedFidiBon.isChecked,
                        "",
                        this,
                        this
                    ).start(
                        paymentSelectedType = paymentSelector?.getSelectedItem() ?: PaymentSelectedType.IPG
                    )
                }
            }
        }
    }

    /**
     * Credit rows are shown only to logged-in users.
     */
    private fun updateCreditVisibility() {
        if (UserInfoManager.userIsLogin(activity)) {
            creditLayout?.visibility = View.VISIBLE
            fidibonContainer?.visibility = View.VISIBLE
        } else {
            creditLayout?.visibility = View.GONE
            fidibonContainer?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle, leaving inputModels null.
         */
        fun newInstance(): BasketFragment {
            val fragment = BasketFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * inputModels is stored on the field, not in the arguments bundle.
         */
        fun newInstance(inputModels: ArrayList<ActionHandleModel.InputModel>): BasketFragment {
            val fragment = BasketFragment()
            fragment.arguments = Bundle()
            fragment.inputModels = inputModels
            return fragment
        }
    }
}
