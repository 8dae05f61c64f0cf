/*
 * Loads a server-defined list of components page by page and stacks each page's views in a
 * vertical content column below a fixed header slot. dataSetup stores the request parameters,
 * installs the endless scroll listener and requests the first page. Each later load-more posts the
 * next page number, and handleResponse turns the reply into a ComponentBase view, tells the
 * listener whether that was the last page and may send a search analytics event. A failed load
 * puts a retry view at the end of the content, and retrying steps the page counter back so the
 * same page is requested again. The page counter, loading mode and cache key are state shared by
 * all these calls.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.melsaVik.helper.ComponentsListEndlessListener
import com.melsaVik.models.ComponentBaseAPIDeSerializer
import com.enums.FlexLoadingMode
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.helpers.KeyMapper
import com.fennodor.models.ActionHandleModel.InputModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONObject

//این کلاس صرفا یک وظیفه دارد اونم اینکه لیست دریافتی از سرور رو نمایش بده
@AndroidEntryPoint
class FlexComponentWrapperView : Hilt_FlexComponentWrapperView, ComponentBase.CreateComponentComplete, ErrorViewComponent.ErrorViewCallback {

    /**
     * Both constructors do the same setup. initLayout must run here because contentLayout and
     * headerContainer are lateinit and every other method uses them. One error view is created and
     * reused for every failure.
     */
    constructor(context: Context) : super(context) {
        setClipToPadding(false)
        overScrollMode = OVER_SCROLL_NEVER
        initLayout()

        errorView = ErrorViewComponent(context)
        errorView?.setErrorViewCallback(this)
    }

    /**
     * Used when the view is inflated from XML. Keep its setup identical to the other constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setClipToPadding(false)
        overScrollMode = OVER_SCROLL_NEVER
        initLayout()
        errorView = ErrorViewComponent(context)
        errorView?.setErrorViewCallback(this)
    }

    /**
     * Filled by Hilt and read only in sendSearchAnalytics.
     */
    @Inject
    lateinit var analyticService: AnalyticService

    private var inputs: ArrayList<InputModel>? = null
    private var extraInputs: ArrayList<InputModel>? = null
    private var actionUrl: String? = null
    private var endlessListener: ComponentsListEndlessListener? = null
    var viewInterface: FlexWrapperViewInterface? = null
        /**
         * The JvmName keeps this generated setter from clashing on the JVM with the explicit
         * setViewInterface method below, which has the same signature.
         */
        @JvmName("setViewInterfaceValue") set
    /**
     * Once true, loading the first page no longer clears contentLayout, so a header added by
     * addScrollableHeader stays above the first page.
     */
    private var scrollableHeaderAdded = false
    /**
     * Prefix for per-page cache entries. For example, "home" caches page 2 under "home2", and
     * cleanCache("home") removes all of them.
     */
    private var cacheKey: String? = null
    private var apiClient: APIClient? = null
    private lateinit var rootLayout: LinearLayout
    /**
     * Number of the last requested page. It is incremented before each request, so the first
     * request sends page 1.
     */
    private var currentPage = 0
    private var pageTemplateKey = ""

    private lateinit var contentLayout: LinearLayout
    var parentIsActive = true
        @JvmName("setParentIsActiveValue") set
    private lateinit var headerContainer: FrameLayout
    /**
     * Remembers the mode passed to dataSetup. loadingMode is forced to None after the first page
     * and set back from this value by cleanCache.
     */
    private var defaultLoadingMode: FlexLoadingMode = FlexLoadingMode.None
    private var loadingMode = defaultLoadingMode
    private var errorView: ErrorViewComponent? = null

    private fun getComponentsDataFromServer() {

        try {

            // Later pages load without the APIClient loading flag. Only the first page can have
            // it.
            if (currentPage != 0) {
                loadingMode = FlexLoadingMode.None
            }

            if (currentPage == 0 && !scrollableHeaderAdded) {
                contentLayout.removeAllViews()
            }


            // Incremented before the request is built. With currentPage at 0, page 1 is sent and
            // currentPage becomes 1.
            currentPage++
            val entities = APIEntity()
            entities
                .addParam(KeyMapper.PAGE_KEY, currentPage)
                .addParam(KeyMapper.COMPONENT_PAGE_NAME_KEY, pageTemplateKey)
                .addParam(KeyMapper.COMPONENT_ENGINE_VER_KEY, "2.0.1")


            entities.addInputs(extraInputs)
            entities.addInputs(inputs)

            // Used when dataSetup was given a null actionUrl.
            val actionUrlStr = actionUrl ?: "galaxy/api/v1/flex/page/blank"
            // The third argument is true only for modes other than None and InternalBottom.
            apiClient = APIClient(
                context,
                actionUrlStr,
                loadingMode != FlexLoadingMode.None && loadingMode != FlexLoadingMode.InternalBottom
            )

            // Each page gets its own cache entry, made by adding the page number to the prefix.
            if (cacheKey != null && apiClient != null)
                apiClient!!.setCacheKey(cacheKey + currentPage)

            apiClient?.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onSuccessJSONObject(response: JSONObject) {

                    // Replies that arrive after the parent became inactive are dropped.
                    if (!parentIsActive) return

                    // Any exception while handling the reply is printed and logged with the
                    // request parameters and the raw response, and then the error view is shown.
                    // This includes a missing output, title or isLastPage field, or a null
                    // component list.
                    try {

                        handleResponse(response)

                    } catch (e: Exception) {
                        e.printStackTrace()

                        LogCenter.sendFailedDataToServer(
                            context,
                            entities.entitiesString,
                            response,
                            actionUrlStr,
                            e.message
                        )

                        showErrorView()
                    }
                }

                override fun onError() {
                    if (!parentIsActive) return
                    markListLoaded()
                    showErrorView()
                }
            })

            // The second argument is true only in Bottom mode.
            apiClient?.postData(
                entities,
                loadingMode == FlexLoadingMode.Bottom,
                false
            )
        } catch (e: Exception) {
            // Exceptions while building or sending the request are printed and not passed on.
            e.printStackTrace()
        }
    }

    private fun setComponentBase(componentList: JSONArray) {
        // Each page becomes its own ComponentBase and is added after the earlier pages. This view
        // gets its creation callbacks.
        val componentBase = ComponentBase(context, componentList, this)
        contentLayout.addView(componentBase)
    }

    fun initLayout() {

        rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.VERTICAL
        addView(rootLayout)

        headerContainer = FrameLayout(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        headerContainer.layoutParams = layoutParams
        rootLayout.addView(headerContainer)

        contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        // setMinimumHeight takes pixels, so this is 300 px.
        contentLayout.minimumHeight = 300
        rootLayout.addView(contentLayout)
    }

    fun reloadComponents() {
        // Steps back one page so that the increment in getComponentsDataFromServer asks for the
        // same page again. For example, after page 3 fails, currentPage goes from 3 to 2 and then
        // back to 3.
        currentPage--
        getComponentsDataFromServer()
    }

    fun markListLoaded() {
        // Tells the endless listener that the current load has finished.
        endlessListener?.setLoaded()
    }

    override fun allComponentsCreated() {
    }

    /**
     * Called back by ComponentBase, and ignored while the parent is inactive.
     */
    override fun removeLoading() {
        if (parentIsActive) markListLoaded()
    }

    override fun onRetryClicked() {
        removeErrorView()
        reloadComponents()
    }

    fun removeErrorView() {
        contentLayout.removeView(errorView)
    }

    fun sendSearchAnalytics() {

        if (pageTemplateKey == ComponentPagesTemplateMapper.SEARCH_KEY_PAGE) {
            analyticService.sendSearchResultViewEvent();
        }

    }

    fun showErrorView() {
        // The view is removed before it is added again, so at most one error view shows and it
        // sits at the end. Adding a view that already has a parent throws.
        removeErrorView()
        contentLayout.addView(errorView)
    }

    fun setupScrollListener() {

        // The listener watches contentLayout. If the error view is attached when more content is
        // wanted, it retries the failed page; otherwise it asks for the next page.
        endlessListener = object : ComponentsListEndlessListener(context, this@FlexComponentWrapperView, contentLayout) {
            override fun onLoadMore() {
                if (this@FlexComponentWrapperView.errorView?.parent != null) this@FlexComponentWrapperView.onRetryClicked()
                else getComponentsDataFromServer()
            }

            override fun viewHitListener(isItHit: Boolean) {
                viewInterface?.isViewHit(isItHit)
            }

            override fun onChangeYScroll(lastScrollY: Int) {
                viewInterface?.onChangeYScroll(lastScrollY)
            }
        }
        // This replaces any earlier scroll listener. dataSetup calls it every time it runs.
        setOnScrollChangeListener(endlessListener)
    }

    fun addScrollableHeader(scrollableHeader: View) {
        // The header goes inside the scrolling content. Add it before dataSetup, or the first page
        // load clears it.
        contentLayout.addView(scrollableHeader)
        scrollableHeaderAdded = true
    }

    fun addViewHeader(view: View) {
        clearViewHeader()
        headerContainer.addView(view)
    }

    fun cleanAllCache() {
        // cacheMap belongs to APIClient, not to this view. Clearing it drops cached pages for
        // every APIClient user.
        APIClient.cacheMap.clear()
    }

    fun cleanCache(cacheKey: String) {

        // An explicit iterator allows removing entries during the loop. Matching is by prefix, so
        // "home" also removes "homepage1".
        val iter: MutableIterator<Map.Entry<String, JSONObject>> =
            APIClient.cacheMap.entries.iterator()
        while (iter.hasNext()) {
            val next = iter.next()
            if (next.key.startsWith(cacheKey)) {
                iter.remove()
            }
        }
        // Brings back the original loading mode so the next first-page load shows it again.
        loadingMode = defaultLoadingMode
    }

    fun clearViewHeader() {
        headerContainer.removeAllViews()
    }

    fun dataSetup(
        pageTemplateKey: String,
        input: ArrayList<InputModel>?,
        actionUrl: String?,
        extraInput: ArrayList<InputModel>?,
        loadingMode: FlexLoadingMode
    ) {
        // Both fields are set so that cleanCache can later restore this mode.
        this.loadingMode = loadingMode
        defaultLoadingMode = loadingMode
        this.pageTemplateKey = pageTemplateKey
        this.inputs = input
        this.actionUrl = actionUrl
        this.extraInputs = extraInput
        // The listener is created before the first request so that replies can report setLoaded
        // and setLastSegment to it.
        setupScrollListener()
        getComponentsDataFromServer()
    }

    fun setViewInterface(viewInterface: FlexWrapperViewInterface?) {
        this.viewInterface = viewInterface
    }

    fun setParentIsActive(active: Boolean) {
        parentIsActive = active
    }

    fun headerIsFull(): Boolean {
        return headerContainer.childCount > 0
    }

    fun removeViewHeader(view: View) {
        headerContainer.removeView(view)
    }

    fun resetView() {
        // Cancels any request in flight and resets the counter so the next load asks for page 1.
        // The loading mode and scrollableHeaderAdded are left as they are.
        apiClient?.cancelRequest()
        contentLayout.removeAllViews()
        currentPage = 0
    }

    fun scrollToTop() {
        smoothScrollTo(0, 0)
    }

    fun setCacheEnable(cacheKey: String) {
        this.cacheKey = cacheKey
    }

    // Sets the view whose visibility the scroll listener checks for hits
    fun setViewForHit(view: View) {
        endlessListener?.setViewHitChecker(view)
    }

    fun handleResponse(response: JSONObject) {

        // getJSONObject, getString and getBoolean throw when a key is missing. The caller in
        // onSuccessJSONObject catches this and shows the error view.
        val output = response.getJSONObject(KeyMapper.OUTPUT_KEY)

        viewInterface?.let {
            it.setPageTitle(output.getString("title"))
        }

        val componentBaseAPIDeSerializer = ComponentBaseAPIDeSerializer(output)
        val componentsArray = componentBaseAPIDeSerializer.components
        // A null component list throws here and follows the same error path.
        setComponentBase(componentsArray!!)

        val isLastPage = output.getBoolean("isLastPage")
        // On the last page the listener is told there is nothing more to load. scrollCheckInit
        // then re-checks the scroll position against the new content.
        endlessListener?.setLastSegment(isLastPage)

        endlessListener?.scrollCheckInit()
        // Sends an event only when the page key is the search page.
        sendSearchAnalytics()
    }


}
