/*
 * Shows the user's credit balance and a list of credit packages, then charges the chosen package
 * either through a store billing helper (mHelper) or through PaymentHelper. When
 * PaymentConfig.payWithoutFennodor is true, onCreate fetches a store key, builds mHelper from it,
 * loads the package list as store SKUs and queries the inventory; otherwise it loads the list with
 * server package ids. Each step starts from the previous step's success callback. A store purchase
 * goes to the server through sendPurchaseDetails and is consumed only after the server accepts it.
 * chargeValue and packageSelected hold the current radio choice, and gjr holds the most recently
 * created API client.
 */
package com.welnonex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.CreditAffiliation
import com.galtemex.analyticsmodule.events.CurrencyType
import com.galtemex.analyticsmodule.events.PaymentType
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.PersianClass
import com.fennodor.newAPI.APINameList
import com.fennodor.superClasses.SuperMessageView
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.soldaria.R

import dagger.hilt.android.AndroidEntryPoint

import fennodor.bookModule.model.BasketModel
import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.payment.fennodorHelper.PaymentConfig
import fennodor.payment.fennodorHelper.PaymentHelper
import fennodor.payment.inapp.interfaces.InAppPaymentInterface
import fennodor.payment.inapp.interfaces.OnConsumeFinishedListener
import fennodor.payment.inapp.interfaces.OnIabPurchaseFinishedListener
import fennodor.payment.inapp.interfaces.QueryInventoryFinishedListener
import fennodor.payment.inapp.utils.Purchase
import fennodor.payment.interfaces.PaymentResultInterface

import java.math.BigInteger
import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashMap

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class IncreaseCashActivity: Hilt_IncreaseCashActivity(), PaymentResultInterface {

    /**
     * Filled by Hilt before onCreate runs; used for the add-credit seen, begin-checkout and
     * dismissed events.
     */
    @Inject
    lateinit var analyticService: AnalyticService

    var myFidiBon: TextView? = null
    var totalPrice: TextView? = null
    var title: TextView? = null
    var packageName: TextView? = null
    var cancel: TextView? = null
    var payBtnBon: Button? = null
    var radioGroup: RadioGroup? = null
    /**
     * Current balance as an int, set from the basket data and from user_credit after a store
     * purchase is saved; stays 0 until one of them arrives.
     */
    var fidiBonValue = 0
    /**
     * Store billing helper; non-null only after startIapSetup, and set back to null in onDestroy.
     */
    var mHelper: InAppPaymentInterface? = null
    /**
     * Purchase kept after the error retries run out, so the retry button in
     * showAlertForFailedPurchase can send it again.
     */
    var failPurchase: Purchase? = null
    /**
     * Counts error retries in sendPurchaseDetails; as a field, it is shared by every purchase sent
     * from this activity instance.
     */
    var retryCount = 0

    var mainLayout: RelativeLayout? = null
    var progressLoading: ProgressBar? = null

    /**
     * Replaced by each request method, so it always refers to the latest request started.
     */
    var gjr: APIClient? = null
    /**
     * Holds "1" until a radio button is checked; afterwards it holds the server package id in the
     * non-store mode, or the SKU name in the store mode.
     */
    var chargeValue: String? = "1"
    var proCredit: String = ""
    /**
     * Defaults to PROFILE and becomes BASKET only when the intent extra matches that name exactly;
     * it is reported in analytics and passed to PaymentHelper.
     */
    private var paymentCallSrc = PaymentHelper.PaymentCallSrc.PROFILE

    /**
     * Store key returned by the IAP_GET_KEY request and used to build mHelper.
     */
    var iAP: String = ""

    /**
     * true shows the content and hides the spinner; false keeps the layout's space (INVISIBLE)
     * while the spinner shows.
     */
    fun setContentVisible(flag: Boolean) {
        if (flag) {
            mainLayout!!.visibility = View.VISIBLE
            progressLoading!!.visibility = View.GONE
        }
        else {
            mainLayout!!.visibility = View.INVISIBLE
            progressLoading!!.visibility = View.VISIBLE
        }
    }

    override fun callCheckoutTracker() {

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.IncreaseCashActivity.name)
        setContentView(R.layout.fragment_increase_cash)

        // Any extra value other than the BASKET name, including null, gives PROFILE.
        if (intent.hasExtra("INCREASE_CASH_SRC_KEY")) {
            val src = intent.getStringExtra("INCREASE_CASH_SRC_KEY")
            paymentCallSrc =
                if (src == PaymentHelper.PaymentCallSrc.BASKET.name) PaymentHelper.PaymentCallSrc.BASKET else PaymentHelper.PaymentCallSrc.PROFILE
        }

        // The activity finishes when the user touches outside its window.
        setFinishOnTouchOutside(true)

        initViews()

        // Store order: fetch the key, run setup, load the list with fennodor = false, then query the
        // inventory. Each step starts from the previous step's success callback, so mHelper is
        // ready before it is used.
        if (PaymentConfig.payWithoutFennodor(this)) {
            // Reading this property starts the key request; its getter returns nothing useful.
            iAPKey
        } else getCreditList(true)
    }

    /**
     * Must run before any request is sent, because the callbacks use these view fields through !!.
     */
    fun initViews() {
        progressLoading = findViewById(R.id.progressLoading)
        mainLayout = findViewById(R.id.frameLayout)
        myFidiBon = findViewById(R.id.myFidiBon)
        packageName = findViewById(R.id.packageName)
        myFidiBon!!.typeface = FontHelper.mainFont(this)
        title = findViewById(R.id.titleOfFragment)
        title!!.setTypeface(FontHelper.getMainBoldFont(this))
        title!!.setText(R.string.increaseCache)
        title!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.titleText16))
        packageName!!.setTypeface(FontHelper.getMainBoldFont(this))
        val backImage = (findViewById<View>(R.id.backToolbar) as ImageView)
        backImage.setOnClickListener {
            this@IncreaseCashActivity.finish()
            this@IncreaseCashActivity.overridePendingTransition(0, 0)
        }
        payBtnBon = findViewById<View>(R.id.payBtnBon) as Button
        cancel = findViewById<View>(R.id.cancel) as TextView
        payBtnBon!!.typeface = FontHelper.mainFont(this)
        cancel!!.typeface = FontHelper.mainFont(this)
        cancel!!.setOnClickListener {
            finish()
        }
        // Both branches send the begin-checkout event with the current balance and chargeValue. In
        // the store mode chargeValue is the SKU passed to launchPurchase; otherwise it is the
        // amount passed to PaymentHelper.
        payBtnBon!!.setOnClickListener {
            if (PaymentConfig.payWithoutFennodor(applicationContext)) {
                analyticService.sendAddCreditBeginCheckoutEvent(
                    CurrencyType.IRR,
                    PaymentType.credit,
                    fidiBonValue.toDouble(),
                    paymentCallSrc.name,
                    chargeValue!!,
                    if (PaymentConfig.isCafeBazaar()) CreditAffiliation.Bazaar else CreditAffiliation.Myket
                )
                launchPurchase(chargeValue)
            }
            else {
                // A non-numeric chargeValue makes toInt throw in startCreditPayment; this catch
                // stops that and just prints the stack trace.
                try {
                    analyticService.sendAddCreditBeginCheckoutEvent(
                        CurrencyType.IRR,
                        PaymentType.credit,
                        fidiBonValue.toDouble(),
                        paymentCallSrc.name,
                        chargeValue!!,
                        CreditAffiliation.Fennodor
                    )
                    startCreditPayment(chargeValue)
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                }
            }
        }
        radioGroup = findViewById<View>(R.id.radios) as RadioGroup
    }

    /**
     * Converts amount with toInt, so for example "42" starts a credit payment of 42, and null
     * passes null. Because the activity implements PaymentResultInterface, the outcome arrives in
     * onSuccessPayment or onFailPayment.
     */
    fun startCreditPayment(amount: String?) {
        PaymentHelper(
            this,
            fennodor.payment.PaymentType.CREDIT,
            paymentCallSrc,
            "",
            false,
            "",
            this,
            null).also {
            it.start(amount?.toInt())
        }
    }

    /**
     * Builds one radio button per JSON row, with a divider between rows. A row that fails to parse
     * is skipped. Afterwards it selects the first button and, in the store mode, queries the
     * inventory.
     */
    fun addRadioArray(json: JSONArray, fennodor: Boolean) {
        val map = HashMap<Int,String>()

        val len = json.length()
        if (len > 0) {
            var i = 0
            while (i < len) {
                try {
                    val jo = json.getJSONObject(i)
                    val radioButton = RadioButton(this)
                    // Server mode: the button id is the row's id, so checking a row with id 42
                    // sets chargeValue to "42". Store mode: the id is the row index, and the map
                    // turns it back into the SKU name.
                    if (fennodor)
                        radioButton.id = jo.getInt("id")
                    else radioButton.id = i
                    radioButton.setButtonDrawable(android.R.color.transparent)
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.resources.getDrawable(R.drawable.radio_button_drawable_selector), null)
                    radioButton.compoundDrawablePadding = resources.getDimension(R.dimen.icon_padding_in_ov).toInt()
                    radioButton.textSize = 14f
                    radioButton.text = jo.getString("title")

                    // Map key equals the button id in both modes. A row without pay_amount or name
                    // gets no entry, so selecting it sets chargeValue (store mode) and
                    // packageSelected to null.
                    if (fennodor) {
                        if (jo.has("pay_amount")) {
                            map[jo.getInt("id")] = jo.getString("pay_amount")
                        }
                    }
                    else {
                        if (jo.has("name")) {
                            map[i] = jo.getString("name")
                            // skuList keeps the SKU names in row order so queryInventory can look
                            // up each one.
                            skuList.add(i, jo.getString("name"))
                        }
                    }

                    radioButton.typeface = FontHelper.mainFont(this)
                    radioButton.setPadding(0,
                        this.resources.getDimension(R.dimen.padding_size15).toInt(),
                        0,
                        this.resources.getDimension(R.dimen.padding_size15).toInt())

                    radioButton.setBackgroundResource(R.color.transparent)

                    radioGroup!!.addView(radioButton)

                    // Set again for every row; each closure captures the same map and flag, so the
                    // last one set behaves the same as any other.
                    radioGroup!!.setOnCheckedChangeListener { group, _ ->
                        if (fennodor) {
                            chargeValue = "" + group.checkedRadioButtonId
                            packageSelected = map[group.checkedRadioButtonId]
                        }
                        else {
                            chargeValue = map[group.checkedRadioButtonId]
                            packageSelected = map[group.checkedRadioButtonId]
                        }
                    }

                    val divider = FrameLayout(this)
                    val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2)
                    divider.layoutParams = params
                    divider.setBackgroundColor(ContextCompat.getColor(this, AttributeHelper.get(this, R.attr.iconsDeActiveColor)))

                    // No divider is added after the last row, so rows and dividers alternate and
                    // child 0 is always a radio button.
                    if(i != json.length()-1) {
                        radioGroup!!.addView(divider)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                ++i
            }
        }

        // The first check changes the id from none, which fires the listener above, so chargeValue
        // and packageSelected match the first package before any tap.
        radioGroup!!.check(radioGroup!!.getChildAt(0).id)
        // In the store mode the inventory query runs only now, after skuList is filled; mHelper
        // already exists, since setup success led here.
        if (!fennodor) {
            queryInventory()
        }
        setContentVisible(true)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // In the non-store mode mHelper stays null, and after onDestroy it is null again, so
        // nothing more is done.
        if (mHelper == null) return
        val billingClient = mHelper
        // mHelper gets the result first, including the store purchase flow started with
        // requestCode 1230.
        if (!billingClient!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Disposing and nulling mHelper makes any later onActivityResult return early.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHelper?.dispose()
        mHelper = null
        analyticService.sendAddCreditDismissedEvent()
    }

    override fun onFailPayment(message: String) {
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.FAIL_PURCHASE)
        showFailToast(message)
    }

    /**
     * Reads creditDetails, which starts a balance request, so the balance is reloaded each time
     * the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        creditDetails
        analyticService.sendAddCreditSeenEvent(fidiBonValue.toDouble(), paymentCallSrc.name)
    }

    override fun onSuccessPayment(message: String) {
        showSuccessToast(message)
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.CREDIT_CHARGE)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Any failure, such as a null or non-numeric userCredit, is caught, and the old value and text
     * are kept.
     */
    fun fillCreditDetails(basketModel: BasketModel) {
        try {
            fidiBonValue = basketModel.userCredit!!.toInt()
            myFidiBon!!.text = String.format(resources.getString(R.string.totalCache),
                PersianClass.persianNumbersPrice(fidiBonValue.toString()))
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Set by the radio listener; in the server mode it holds the row's pay_amount, in the store
     * mode the SKU name.
     */
    var packageSelected: String? = ""
    var skuList = ArrayList<String>()

    fun queryInventory() {
        // The inventory is queried only while the activity is still running.
        if (activityIsRunning) {
            mHelper!!.queryInventoryAsync(mGotInventoryListener)
        }
    }

    /**
     * For each SKU in skuList that the store reports as owned, the purchase is sent to the server.
     * This picks up purchases that were paid but not yet consumed, because consumption happens
     * only after the server accepts the purchase.
     */
    var mGotInventoryListener =
        QueryInventoryFinishedListener { result, inventory ->
            if (result.isFailure) {
                result.message
            }
            else {
                var i: Int = 0
                while (i <= (skuList.size - 1)) {
                    val p = inventory.getPurchase(skuList[i++])
                    if (p != null) {
                        sendPurchaseDetails(p)
                    }
                }
            }
        }

    /* Callback for when a purchase is finished */
    private val requestCode = 1230
    /**
     * Set by randomKey at every launch; the finished-purchase listener accepts only the purchase
     * whose payload matches the latest launch.
     */
    private var developerPayload = ""
    var mPurchaseFinishedListener =
        OnIabPurchaseFinishedListener { result, purchase ->
            if (result.isFailure) {
                // report the failure
                showFailToast(R.string.failedPurchase)
            } else if (purchase != null) {
                // only accept the purchase started with the current payload
                if (purchase.developerPayload == developerPayload) {
                    sendPurchaseDetails(purchase)
                }
            }
    }

    /**
     * sku is the chargeValue chosen in the store mode; mHelper must already exist, which the store
     * path guarantees once setup succeeds.
     */
    fun launchPurchase(sku: String?) {
        mHelper!!.flagEndAsync()
        mHelper!!.launchPurchaseFlow(
            this, sku, requestCode,
            mPurchaseFinishedListener, randomKey())
    }

    private val random = SecureRandom()

    // New random developer payload, remembered for checking the finished purchase
    fun randomKey(): String {
        // 130 random bits in base 32 give a string of at most 26 characters (130 / 5 = 26); it is
        // stored before being returned, so the listener can compare against it.
        return BigInteger(130, random).toString(32).also { developerPayload = it }
    }

    /**
     * Reading this property fetches basket data. On success with data it fills the balance, and on
     * failure it shows the general error toast.
     */
    val creditDetails: Unit
        get() {
            BasketRepository(this).getBasketData { basketData, isDone ->
                if (isDone) {
                    if (basketData!= null) {
                        fillCreditDetails(basketData)
                    }
                }
                else {
                    showFailToast(R.string.generalFailMessage)
                }
            }
        }

    /**
     * Sends the store purchase's sku, token and order id to the save-payment endpoint for the
     * current store. A null purchase throws inside the try and is only printed.
     */
    fun sendPurchaseDetails(purchase: Purchase?)
    {
        try {
            val param = APIEntity()
            param.addParam("sku", purchase!!.sku).addParam("purchase_token", purchase.token).addParam("order_id", purchase.orderId)
            var method: String?
            method = if (PaymentConfig.isCafeBazaar()) {
                APINameList.BAZAR_SAVE_PAYMENT
            }
            else {
                APINameList.MYKET_SAVE_PAYMENT
            }

            // A new client is created for each attempt, including retries, and replaces gjr.
            gjr = APIClient(this, method, false)

            val finalPurchase = purchase
            gjr!!.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    try {
                        // The purchase is consumed only after the server reports result true. The
                        // new balance is then read from user_credit, so a response without
                        // user_credit still consumes the purchase but ends in the JSON catch
                        // without the success dialog.
                        if (jsonObject.getJSONObject("output").getBoolean("result")) {

                            consumePurchase(finalPurchase)

                            fidiBonValue = jsonObject.getJSONObject("output").getString("user_credit")!!.toInt()
                            goToBasket("اعتبار جدید شما: " + PersianClass.persianNumbersPrice(fidiBonValue.toString()))
                        } else {
                            if (activityIsRunning) {
                                showAlertForFailedPurchase(this@IncreaseCashActivity)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(applicationContext, param.getEntitiesString(), jsonObject, APINameList.BAZAR_SAVE_PAYMENT, e.message)
                    }
                }

                override fun onError() {
                    // Retries at most three times: errors while retryCount is 0, 1 or 2 resend;
                    // the fourth error keeps the purchase in failPurchase and shows the retry
                    // dialog.
                    if (retryCount < 3)
                    {
                        retryCount++
                        sendPurchaseDetails(finalPurchase)
                    }
                    else
                    {
                        failPurchase = finalPurchase
                        if (activityIsRunning) {
                            showAlertForFailedPurchase(this@IncreaseCashActivity)
                        }
                    }
                }
            })

            gjr!!.postData(param, false, false)
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Shows proCredit in an info dialog with one button that only closes it.
     */
    fun showAlert() {
        val dialog = DialogBuilder(this)
        with(dialog) { setMessage(proCredit) }
        with(dialog) { setButton(SuperDialogButtonModel("باشه", onClicked = {})
        ) }
        with(dialog) { setWithoutCancelBtn(true) }
        dialog
            .build()
            .show(SDialogType.INFO)
    }

    /**
     * Success dialog. The first button sets RESULT_OK before finishing, so the caller can tell the
     * credit was increased; the second only finishes, which leaves the default canceled result.
     */
    fun goToBasket(currentCash: String?) {
        val dialog = DialogBuilder(this)
        with(dialog) { setTitle(R.string.increaseCachSuccessed) }
        with(dialog) { setMessage(currentCash) }
        with(dialog) { setButton(SuperDialogButtonModel(
                "سبد خرید", onClicked = {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            )
        ) }
        with(dialog) { setButton(SuperDialogButtonModel(
                "باشه",
                onClicked =
                {
                    finish()
                })) }
        with(dialog) { setWithoutCancelBtn(true) }
        dialog
            .build()
            .show(SDialogType.SUCCESS)
    }

    /**
     * The context argument is not used; the message view is built on this activity.
     */
    fun showAlertForFailedPurchase(context: Context?) {
        val superMessageView = SuperMessageView(this, R.string.error_while_fetching_IAP, true, null)
        superMessageView.showDialog()
        superMessageView.actionCallback = object : SuperMessageView.ActionCallback {
            override fun onRetryClick() {
                // Resends failPurchase. retryCount is already 3 by then, so another error shows
                // this dialog again at once.
                sendPurchaseDetails(failPurchase)
            }
        }
    }

    /**
     * fennodor is passed through to addRadioArray and decides how rows are read: server package
     * ids (true) or store SKUs (false).
     */
    fun getCreditList(fennodor: Boolean)
    {
        // The list endpoint is formatted with PaymentConfig.payType, so each payment type gets its
        // own package list.
        val slug = String.format(APINameList.CREDIT_LIST, PaymentConfig.payType)

        try {
            val entity = APIEntity()

            gjr = APIClient(this, slug, true)

            gjr!!.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    try {
                        addRadioArray(jsonObject.getJSONObject("output").getJSONArray("list"), fennodor)
                        // An info alert is shown only when proCredit has at least two characters;
                        // an empty proCredit shows nothing.
                        if (proCredit.length > 1) {
                            showAlert()

                        }
                        // The package title and buttons become visible only after the list is
                        // parsed, so they stay hidden when the request fails.
                        packageName!!.visibility = View.VISIBLE
                        payBtnBon!!.visibility = View.VISIBLE
                        cancel!!.visibility = View.VISIBLE
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(
                            applicationContext,
                            entity.getEntitiesString(),
                            jsonObject,
                            slug,
                            e.message
                        )
                    }
                }

                override fun onError() {
                    showFailToast(R.string.generalFailMessage)
                }
            })

            gjr!!.postData(entity, false, false)
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    var mConsumeFinishedListener =
        OnConsumeFinishedListener { purchase, result ->
            result.isFailure
        }

    /**
     * Called only from the save-payment success path, so a purchase is consumed after the server
     * has recorded it.
     */
    fun consumePurchase(purchase: Purchase?) {
        mHelper!!.consumeAsync(
            purchase,
            mConsumeFinishedListener)
    }

    /**
     * Reading this property sends the store type and, on success, stores the returned key in iAP
     * and continues with startIapSetup(false). A network error shows the general error toast.
     */
    val iAPKey: Unit
        get() {
            try {
                val entity = APIEntity()
                entity.addParam("store", PaymentConfig.payType)

                gjr = APIClient(this, APINameList.IAP_GET_KEY, false)

                gjr!!.setSuperInterfaceListener(object : SuperInterfaceListener {
                    override fun onSuccessJSONObject(jsonObject: JSONObject) {
                        try {
                            iAP = jsonObject.getJSONObject("output").getString("key")
                            startIapSetup(false)
                        } catch (e: JSONException) {
                            LogCenter.sendFailedDataToServer(applicationContext, entity.getEntitiesString(), jsonObject, APINameList.IAP_GET_KEY, e.message)
                            e.printStackTrace()
                        }
                    }

                    override fun onError() {
                        showFailToast(R.string.generalFailMessage)
                    }
                })

                gjr!!.postData(entity, false, false)
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

    /**
     * Builds mHelper from the key in iAP. A failed setup shows the store failure toast. On
     * success, the package list is loaded only when purchaseNotComplete is false, which is how
     * iAPKey calls it.
     */
    fun startIapSetup(purchaseNotComplete: Boolean) {
        mHelper = PaymentConfig.payWithoutFennodorObject(
            this,
            iAP
        )
        mHelper!!.startSetup { result ->
            if (!result.isSuccess) {
                showFailToast(R.string.failedCafe)
            } else {
                // setup done: load the store's credit packages
                if (!purchaseNotComplete) {
                    getCreditList(false)
                }
            }
        }
    }

    companion object {
        const val TAG = "IAP"
    }
}
