/*
 * Shows one news item: on view creation it puts a ScrollableWebView in the flex component wrapper
 * as its scrollable header, then posts a request with the news id and the action's inputs through
 * APIClient, using the action's method. A successful response sets the title, loads the returned
 * link into the web view, and then sets up the wrapper's page data from the same action inputs.
 * onPause and onResume switch an active flag that the fragment shares with the wrapper. A response
 * that arrives while the fragment is paused sets reloadOnResume, and onResume then sends the
 * request again once.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.torveNex.ScrollableWebView
import com.enums.FlexLoadingMode
import com.fennodor.helpers.KeyMapper
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.LogCenter
import org.json.JSONObject

class NewsDetailFragment : BaseFragment() {

    // Responses arriving while the fragment is paused are ignored
    private var active = true
    /**
     * Set only when a response is dropped during a pause, and cleared by onResume before the
     * request is sent again, so each dropped response causes exactly one retry.
     */
    private var reloadOnResume = false
    private val newsId: String get() = arguments?.getString("newsId") ?: ""
    /**
     * Parsed once from the JSON that the factories store under "action". The newsId-only factory
     * stores none, so this is null there, and the request and the flex setup then get a null
     * method and null inputs.
     */
    private val actionModel: ActionHandleModel? by lazy { Gson().fromJson(arguments?.getString("action"), ActionHandleModel::class.java) }

    private lateinit var titleView: TextView
    private var progressBar: ProgressBar? = null
    /**
     * Created in code rather than inflated, and handed to the flex wrapper as its scrollable
     * header in initViews.
     */
    private var webView: ScrollableWebView? = null
    private var flexWrapper: FlexComponentWrapperView? = null

    companion object {

        /**
         * Both values go into the arguments so a recreated fragment still has them; the action is
         * stored as JSON and parsed back lazily by actionModel.
         */
        fun newInstance(newsId: String, action: ActionHandleModel?): NewsDetailFragment {
            val fragment = NewsDetailFragment()
            fragment.arguments = Bundle().apply {
                putString("newsId", newsId)
                putString("action", Gson().toJson(action))
            }
            return fragment
        }

        fun newInstance(action: ActionHandleModel?): NewsDetailFragment {
            val fragment = NewsDetailFragment()
            fragment.arguments = Bundle().apply { putString("action", Gson().toJson(action)) }
            return fragment
        }

        fun newInstance(newsId: String): NewsDetailFragment {
            val fragment = NewsDetailFragment()
            fragment.arguments = Bundle().apply { putString("newsId", newsId) }
            return fragment
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_news_detail
    }

    override fun getScreenNameForAnalytics(): String {
        return NewsDetailFragment::class.java.simpleName
    }

    /**
     * Sends newsId plus the action's input map through the action's method. An exception while
     * building or sending the request is only printed, which leaves the screen without data.
     */
    private fun loadNewsDetail(newsId: String) {
        try {
            val entity = APIEntity()
            entity.addParam("newsId", newsId)
            entity.addInputs(actionModel?.input)
            val client = APIClient(requireActivity(), actionModel?.method, true)
            client.setListenerNew(object : APIInterfaceListener {
                override fun onSuccessJSONObject(jsonResult: JSONObject) {
                    try {
                        // A response that arrives while the fragment is paused is dropped and the
                        // request is sent again from onResume.
                        if (active) showNewsDetail(jsonResult) else reloadOnResume = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failure while rendering the response is reported with the sent
                        // parameters, the raw response and the method name.
                        LogCenter.sendFailedDataToServer(activity, entity.entitiesString, jsonResult,actionModel?.method, e.message)
                    }
                }

                override fun onError(jsonError: JSONObject) {

                }
            })
            client.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews(view: View) {
        flexWrapper = view.findViewById(R.id.flexWrapperView)
        // The web view must exist before addScrollableHeader runs, which is why the non-null
        // assertion on the next line holds.
        webView = ScrollableWebView(requireContext())
        flexWrapper?.addScrollableHeader(webView!!)
        progressBar = view.findViewById(R.id.loading)
        titleView = view.findViewById(R.id.titleOfFragment)

        view.findViewById<View>(R.id.backToolbar).setOnClickListener { onBackClick(this, it) }

        // This chrome client moves progressBar with the page-load progress.
        webView?.setWebChromeClient(ProgressChromeClient())

        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.setSupportZoom(false)
        webView?.settings?.builtInZoomControls = false
    }

    private fun onBackClick(fragment: NewsDetailFragment, view: View) {
        (fragment.activity as MainActivity).onBackPressed()
    }

    /**
     * Expects the response's output object to hold "title" and "link". A missing key throws, and
     * the caller's catch reports it through LogCenter.
     */
    private fun showNewsDetail(newsModel: JSONObject) {
        titleView.text = newsModel.getJSONObject(KeyMapper.OUTPUT_KEY).getString("title")
        webView?.loadUrl(newsModel.getJSONObject(KeyMapper.OUTPUT_KEY).getString("link"))
        // Flex data is set up only after the detail arrives, so the wrapper's sections load after
        // the article.
        reloadFlexData()
    }

    /**
     * Keeps the fragment's flag and the wrapper's parentIsActive in step; onPause passes false and
     * onResume passes true.
     */
    fun manageReceiver(active: Boolean) {
        this.active = active
        flexWrapper?.parentIsActive = active
    }

    private fun reloadFlexData() {
        flexWrapper?.dataSetup(
            ComponentPagesTemplateMapper.NEWS_DETAIL_KEY_PAGE,
            actionModel?.input,
            null,
            null,
            FlexLoadingMode.None
        )
    }

    override fun configViewModel() {

    }

    /**
     * Views are bound before the request is sent, because the response callback writes to
     * titleView and webView.
     */
    override fun onCreateViewBase(view: View, container: LayoutInflater) {
        initViews(view)
        loadNewsDetail(newsId)
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressBar?.progress = newProgress
            // At 100 the bar is hidden, and nothing here shows it again for later loads in the
            // same web view.
            if (newProgress == 100) progressBar?.visibility = View.GONE
        }
    }

    override fun onPause() {
        manageReceiver(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The flag is restored before the reload check, so the response to the resent request is
        // shown instead of being dropped again.
        manageReceiver(true)
        if (reloadOnResume) {
            reloadOnResume = false
            loadNewsDetail(newsId)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }
}
