/*
 * Turns a server-sent action description (an ActionHandleModel, built from JSON or passed in) into
 * app behaviour. doClick lowercases the action type and dispatches it to a fragment swap through
 * FragmentCentralManger, an activity launch, a broadcast, a dialog or a data operation. Parameters
 * come from the model's input key/value list via getInputValue, and a few branches read extraData
 * instead. An optional shared-element view is stored on the handler and handed to a fresh fragment
 * manager on each click. Whenever dispatch finishes without an early return, the model and its
 * type are reported to the analytics service.
 */
package com.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.galtemex.analyticsmodule.events.BrowserType
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.models.ActionHandleModel
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.quarevex.BookRequestFragment
import com.quarevex.CategoryTreeParentFragment
import com.quarevex.ChannelOverviewFragment
import com.quarevex.CommentListFragment
import com.quarevex.ContentListFragment
import com.quarevex.FlexBlankFragment
import com.quarevex.GeneralProfileFragment
import com.quarevex.NewsDetailFragment
import com.quarevex.ProductOverviewFragment
import com.quarevex.ReadingListFragment
import com.quarevex.SubPurchaseFragment
import com.dorririx.ConfigClass
import com.dorririx.FragmentCentralManger
import com.dorririx.UserLogoutHelper
import com.ixritix.VideoPlayRepository
import fennodor.bookModule.helper.toAnalyticableAction
import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.fidiboxmodule.QRActivity
import fennodor.com.fidiboxmodule.QrIntro
import java.net.URLDecoder
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class CallToActionHandler {
    /**
     * Null when built with a null model; then type is null and doClick does nothing, while
     * extraData, input and method fall back to empty values.
     */
    private var actionHandleModel: ActionHandleModel? = null
    /**
     * Kept between calls: set by doClick(context, view) and reused by any later doClick(context)
     * on the same handler, because nothing here resets it.
     */
    private var sharedView: View? = null

    /**
     * Without a model a new empty object is returned on every read, so lookups on it throw
     * JSONException, which the FORCE_DELETE and POPUP branches catch.
     */
    val extraData: JSONObject
        get() = actionHandleModel?.extraData ?: JSONObject()
    val input: ArrayList<ActionHandleModel.InputModel>
        get() = actionHandleModel?.input ?: ArrayList()

    /**
     * Scans in list order and returns the value of the first entry whose key equals inputName
     * exactly, so with duplicate keys the first one wins; an empty list or no matching key gives
     * null.
     */
    fun getInputValue(inputModels: ArrayList<ActionHandleModel.InputModel>, inputName:String):String?{
       inputModels.forEach{
           if (it.key == inputName){
               // Because forEach is inline, this return leaves getInputValue itself, not just the
               // lambda.
               return it.value
           }
       }

        return null
    }

    val method: String
        get() = actionHandleModel?.method ?: ""
    val type: String? get() = actionHandleModel?.type

    constructor(`object`: JSONObject) {
        actionHandleModel = ActionHandleModel(`object`)
    }

    constructor(actionHandleModel: ActionHandleModel?) {
        this.actionHandleModel = actionHandleModel
    }

    /** The user's token goes only over https to the app's own domain, the one APIClient.ENDPOINT names. */
    private fun isOwnSite(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        val own = Uri.parse(APIClient.ENDPOINT).host ?: return false
        val domain = own.substringAfter('.')
        return url.startsWith("https://") && (host == own || host == domain || host.endsWith(".$domain"))
    }

    /**
     * Stores the view for a shared-element transition, then runs the normal click path.
     */
    fun doClick(context: Context, sharedElement: View?) {
        sharedView = sharedElement
        doClick(context)
    }

    fun doClick(context: Context) {
        // With no type nothing happens at all, not even the analytics event at the end.
        if (type == null) return
        // The network check runs only for an Activity context; other contexts go straight on to
        // dispatch.
        if (context is Activity &&
            !StaticMethods.isNetworkAvailable(context, true)
        ) return

        // A new manager is made for each click and receives whatever shared view is currently
        // stored.
        val manger = FragmentCentralManger(context)
        manger.sharedView = sharedView
        // Lowercasing lets mixed-case types such as Book match the lowercase constants; a type
        // matching no branch does nothing here but still reaches the analytics call.
        when (type?.lowercase(Locale.getDefault())) {
            SHOW_BOOK_DETAILS -> {
                // A missing bookId skips navigation silently, yet analytics is still sent.
                getInputValue(input, "bookId")?.let {
                    manger.replaceFragment(ProductOverviewFragment.newInstance(it, actionHandleModel))
                }
            }
            // The whole input list goes to the basket repository unfiltered.
            ADD_TO_BASKET -> BasketRepository(context).addToBasket(input, null)

            SHOW_CATEGORY_HOME -> {
                // Here and in the other branches that pass a null fragment with the model,
                // choosing the page is left to FragmentCentralManger.
                manger.replaceFragment(null, actionHandleModel)
            }
            SHOW_CATEGORY_SELECT_PAGE -> {
                manger.replaceFragment(CategoryTreeParentFragment.newInstance(true))
            }
            SHOW_BASKET -> manger.replaceFragment(null, actionHandleModel)
            SHOW_LIBRARY -> manger.replaceFragment(null, actionHandleModel)
            SHOW_PLUS_PAGE -> manger.replaceFragment(null, actionHandleModel)
            SHOW_VITRIN -> manger.replaceFragment(null, actionHandleModel)
            SHOW_NEWS_LIST -> {
                manger.replaceFragment(
                    ContentListFragment.newInstance(
                        actionHandleModel
                    )
                )
            }
            SHOW_SEARCH_LIST -> {

                manger.replaceFragment(
                    ContentListFragment.newInstance(
                        actionHandleModel
                    )
                )

            }
            SHOW_BOOK_USER_FAV_LIST -> manger.replaceFragment(
                ContentListFragment.newInstance(actionHandleModel)
            )
            SHOW_NEWS_DETAILS -> {
                manger.replaceFragment(NewsDetailFragment.newInstance(actionHandleModel))
            }
            SHOW_COMMENT -> {
                // Both ids are required; if either is missing the else branch returns, which also
                // skips the analytics event.
                var bookId = getInputValue(input, KeyMapper.BOOK_ID_KEY)
                var commentId = getInputValue(input, COMMENT_ID_KEY)
                if (bookId != null && commentId != null)
                    manger.replaceFragment(
                        ProductOverviewFragment.newInstance(
                            bookId,
                            false,
                            commentId
                        )
                    )
                else return
            }
            SHOW_COMMENT_LIST -> manger.replaceFragment(
                CommentListFragment.newInstance(
                    actionHandleModel
                )
            )
            SHOW_CHANNEL_LIST ->
                manger.replaceFragment(
                    ContentListFragment.newInstance(
                        actionHandleModel
                    )
                )
            SHOW_CHANNEL_DETAILS -> {
                var channelId = getInputValue(input, KeyMapper.CHANNEL_ID_KEY)
                // A missing channel id leaves the screen unchanged, but analytics is still sent.
                if (channelId != null) {
                    manger.replaceFragment(
                        ChannelOverviewFragment.newInstance(
                            channelId,
                            actionHandleModel
                        )
                    )
                }
            }

            SHOW_AUTHOR_LIST ->
                manger.replaceFragment(
                    ContentListFragment.newInstance(
                        actionHandleModel
                    )
                )
            SHOW_AUTHOR_PAGE ->
                manger.replaceFragment(GeneralProfileFragment.newInstance(actionHandleModel))

            SHOW_PUBLISHER_LIST ->
                manger.replaceFragment(
                    ContentListFragment.newInstance(
                        actionHandleModel
                    )
                )
            SHOW_PUBLISHER_PAGE ->
                manger.replaceFragment(GeneralProfileFragment.newInstance(actionHandleModel))

            SHOW_PRODUCER_LIST ->
                manger.replaceFragment(
                    ContentListFragment.newInstance(
                        actionHandleModel
                    )
                )

            SHOW_PROPOSED_LIST_LIST -> manger.replaceFragment(
                ContentListFragment.newInstance(actionHandleModel)
            )
            SHOW_PROFILE -> manger.replaceFragment(null, actionHandleModel)
            SHOW_BOOKS_LIST -> {
                // The extra event is sent before navigating, so it fires even if the fragment swap
                // does not happen.
                CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.SHOW_BOOK_LIST)
                manger.replaceFragment(
                    ContentListFragment.newInstance(
                        actionHandleModel
                    )
                )

            }
            BOOK_REQUEST -> manger.replaceFragment(
                BookRequestFragment.newInstance(actionHandleModel)
            )
            SHOW_READING_LIST -> manger.replaceFragment(
                ReadingListFragment.newInstance(
                    actionHandleModel
                )
            )
            SHOW_SUB_PLAN_LIST -> manger.replaceFragment(
                SubPurchaseFragment.newInstance(
                    actionHandleModel
                )
            )
            SHOW_SPECIAL_PAGE -> manger.replaceFragment(null, actionHandleModel)
            BACK_FROM_PAYMENT -> {
                // Only the exact string true removes the payment pages; any other value or a
                // missing status does nothing. The cast requires the base context to be a
                // MainActivity.
                var status = getInputValue(input, "status")
                status?.let {
                    if (it == "true") {
                        (context.getBase() as MainActivity).removeSubPaymentPages()
                    }
                }
            }
            PLAY_VIDEO_IN_PLAYER -> {
                // A missing url returns early, so neither playback nor analytics happens.
                var url: String = getInputValue(input, "url") ?: return
                val model = VideoPlayRepository(context)
                model.play(Uri.parse(url))
            }
            SHOW_EXTERNAL_URL -> {
                var url = getInputValue(input, "url") ?: return
                if (!url.startsWith("http")) {
                    url = "http://$url"
                }
                if (UserInfoManager.userIsLogin(context) && isOwnSite(url)) {
                    url = if (url.contains("?")) {
                        "$url&token=${UserInfoManager.getToken(context)}"
                    } else {
                        "$url?token=${UserInfoManager.getToken(context)}"
                    }
                }
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // The browser-open event is reported with the final url, after any prefix and
                // token have been added.
                context.getAnalyticService()
                    .sendOpenBrowserEvent(url, BrowserType.ExternalBrowser, null)
                // NEW_TASK is needed because the context may be a non-Activity context, from which
                // Android refuses to start an activity without this flag.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }

            SHOW_BLANK_PAGE -> {
                val flexBlankFragment =
                    FlexBlankFragment.newInstance(
                        actionHandleModel,
                        true,
                        ComponentPagesTemplateMapper.DEFAULT_KEY_PAGE
                    )
                manger.replaceFragment(flexBlankFragment)
            }

            SHOW_INTERNAL_URL -> {
                // A missing url returns before analytics; otherwise the link is percent-decoded
                // first, so the own-site check and token step work on the readable form.
                val url = getInputValue(input, "url") ?: return

                try {
                    var urlFinal = URLDecoder.decode(url, "UTF-8")

                    if (UserInfoManager.userIsLogin(context) && isOwnSite(urlFinal)) {
                        urlFinal = if (urlFinal.contains("?")) {
                            "$urlFinal&token=${UserInfoManager.getToken(context)}"
                        } else {
                            "$urlFinal?token=${UserInfoManager.getToken(context)}"
                        }

                    }


                    StaticMethods.showWebView(context,urlFinal, "");
                } catch (e: Exception) {
                    // A malformed percent escape makes decode throw; it is caught here, so no web
                    // view opens but analytics still runs.
                    e.printStackTrace()
                }
            }

            SHOW_QR -> {


                // showQrIntro defaults to true, so the intro screen opens until that flag is
                // stored as false; nothing in this class writes it.
                val prefs = context.getSharedPreferences("plus_mode", Context.MODE_PRIVATE)
                if(prefs.getBoolean("showQrIntro", true)) {
                    val intent = Intent(context, QrIntro::class.java)
                    context.startActivity(intent)
                }
                else
                {
                    val intent = Intent(context, QRActivity::class.java)
                    context.startActivity(intent)
                }

            }

            FORCE_LOGOUT -> {
                // The input list is passed on unchanged for the logout helper to interpret.
                UserLogoutHelper.forceLogoutApp(context, input)
            }

            FORCE_DELETE -> {
                try {
                    // book_ids must be an array inside extraData; if it is absent or of another
                    // type, JSONException is thrown, printed, and no book is deleted.
                    val array = extraData.getJSONArray("book_ids")
                    ConfigClass.deleteBook(context, array)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Only receivers registered for this action string react; the call itself does not
            // wait for any of them.
            FORCE_SYNC -> context.sendBroadcast(Intent("FORCE_SYNC_FROM_PUSH"))

            POPUP -> {
                try {
                    // The popup settings sit under the popup key of extraData, and their action
                    // object becomes a nested handler; if either lookup fails, the outer catch
                    // drops the whole popup.
                    val objectSuperDialog = this.extraData.getJSONObject(POPUP)
                    val callToActionHandler = CallToActionHandler(objectSuperDialog.getJSONObject("action"))
                    var title = ""
                    var positiveText = ""
                    var negativeText = ""
                    // The three strings are read in order, and the first missing one throws,
                    // leaving it and every later one empty. For example, with no positive_button
                    // the message is kept but both button labels stay empty.
                    try {
                        title = objectSuperDialog.getString("message")
                        positiveText = objectSuperDialog.getString("positive_button")
                        negativeText = objectSuperDialog.getString("negative_button")

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val builder = DialogBuilder(context)
                    builder.setMessage(builder, title)
                    builder.setButton(
                        builder,
                        SuperDialogButtonModel(positiveText) {
                            // The nested handler runs only when the positive button is tapped,
                            // with the same context, so its action goes through this same
                            // dispatch, including its own analytics event.
                            callToActionHandler.doClick(
                                context
                            )
                        }
                    )
                    builder.setButton(
                        builder,
                        SuperDialogButtonModel(negativeText) {}
                    )
                    builder.setWithoutCancelBtn(builder, true)
                    builder.build().show(SDialogType.INFO)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Runs after every branch that did not return early, including unmatched types and
        // branches that changed nothing.
        actionHandleModel?.run {
            context.getAnalyticService().sendSpecialFlexEvent(toAnalyticableAction(),type)
        }

    }

    /**
     * Action values below are compared with the lowercased type, so each must stay lowercase to
     * ever match.
     */
    companion object {
        const val URL_KEY = "url"
        /**
         * Input key that SHOW_COMMENT reads the comment id from.
         */
        const val COMMENT_ID_KEY = "comment_id"

        //action
        const val SHOW_BOOKS_LIST = "content_list"
        const val SHOW_VITRIN = "vitrin"
        const val SHOW_NEWS_DETAILS = "news_page";
        const val SHOW_QR = "qr_view";
        const val SHOW_PLUS_PAGE = "plus_page";
        const val SHOW_SUB_PLAN_LIST = "fidiplus_select_plan"
        const val SHOW_BLANK_PAGE = "flex_blank_page"
        const val SHOW_CHANNEL_LIST = "channel_list"
        const val SHOW_CHANNEL_DETAILS = "channel_page"
        const val SHOW_CATEGORY_HOME = "category_home";
        const val SHOW_CATEGORY_SELECT_PAGE = "category_select_page";
        const val SHOW_BOOK_USER_FAV_LIST = "book_user_favorite_list"
        const val SHOW_PROPOSED_LIST_LIST = "proposed_list_list"
        const val SHOW_READING_LIST = "proposed_list_page"
        const val SHOW_SPECIAL_PAGE = "special_page"
        const val SHOW_LIBRARY = "library";
        const val SHOW_AUTHOR_LIST = "author_list"
        const val SHOW_AUTHOR_PAGE = "author_page"
        const val BACK_FROM_PAYMENT = "purchase_result"
        const val PLAY_VIDEO_IN_PLAYER = "play_video"
        const val SHOW_PRODUCER_LIST = "producer_list"//tolid konnandegan
        const val SHOW_PUBLISHER_LIST = "publisher_list"//nashren
        const val SHOW_PUBLISHER_PAGE = "publisher_page"
        const val SHOW_NEWS_LIST = "news_list"
        const val ADD_TO_BASKET = "basket_add"
        const val FORCE_UPDATE = "force_update"
        const val FORCE_DELETE = "force_delete"
        const val FORCE_SYNC = "sync_library"
        const val FORCE_LOGOUT = "force_logout"
        const val SHOW_COMMENT_LIST = "comments_list"
        const val SHOW_COMMENT = "comment"
        const val BOOK_REQUEST = "book_request"
        const val SHOW_EXTERNAL_URL = "browse"
        const val SHOW_INTERNAL_URL = "web_view"
        const val SHOW_BASKET = "basket"
        const val SHOW_SEARCH_LIST = "search_list"
        const val SHOW_PROFILE = "profile"
        const val SHOW_BOOK_DETAILS = "book"
        const val POPUP = "popup"
    }
}
