/*
 * Shows a book's table of contents under a header card built from the book's own fields. The book
 * arrives as JSON in the fragment arguments and is decoded once on first access. onCreateViewBase
 * fills the header, then asks BookTOCViewModel for the contents. The answer comes back through the
 * view model's callback, which configViewModel observes. A success is parsed into TocModel rows
 * for a TocListAdapter; any other result shows the not-found message. Because viewModel is
 * nullable, the request is skipped silently if configViewModel has not run before
 * loadTableOfContents.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.welnonex.MainActivity
import com.adapter.TocListAdapter
import com.briteTec.phonemidea.AudioPlayerUtility
import com.torveNex.CoverView
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.soldaria.R
import com.model.TocModel
import com.melleRio.BookTOCViewModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.helper.toViewItem
import fennodor.bookModule.model.HoldBook

import javax.inject.Inject

import org.json.JSONObject

@AndroidEntryPoint
class BookTOCFragment : Hilt_BookTOCFragment() {

    /**
     * The book goes into the arguments as JSON, so a fragment the system recreates has it too.
     */
    companion object {
        fun newInstance(book: HoldBook) =
            BookTOCFragment().apply {
                arguments = Bundle().apply { putString("book", Gson().toJson(book)) }
            }
    }

    @Inject
    lateinit var analyticService: AnalyticService
    private lateinit var listView: ListView
    lateinit var layoutHeader: CardView
    /**
     * Decoded once on first access and then cached, so every later book read returns the same
     * object.
     */
    private val book: HoldBook? by lazy { Gson().fromJson(arguments?.getString("book"), HoldBook::class.java) }
    private var viewModel: BookTOCViewModel? = null
    lateinit var notFindInfo: TextView
    lateinit var notFindInfoContainer: LinearLayout

    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[BookTOCViewModel::class.java]
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // handler never touches views that are gone.
        viewModel?.callback?.observe(viewLifecycleOwner) { resource ->
            handleTocResource(resource)
        }
    }

    /**
     * Any status other than SUCCESS shows the not-found message and hides the header. A SUCCESS
     * whose data is null changes nothing on screen.
     */
    private fun handleTocResource(resource: VMResource<*>) {
        if (resource.status == VMStatus.SUCCESS) {
            (resource.data as JSONObject?)?.let { populateToc(it) }
        } else {
            notFindInfoContainer.visibility = View.VISIBLE
            layoutHeader.visibility = View.GONE
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.table_of_content_layout
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.BookTocOpen.name
    }

    private fun loadTableOfContents() {
        book?.let { holdBook ->
            viewModel?.getTableOfContents(holdBook)
        }
    }

    /**
     * The cast assumes the host activity is MainActivity and throws ClassCastException if it is
     * not.
     */
    private fun goBack(view: View) {
        (activity as MainActivity).onBackPressed()
    }

    /**
     * Reads response.output.toc, which must be present, and turns each entry into a TocModel from
     * its "label". Audio and video books also get a duration. For example, {"label":"Part
     * 1","duration":"90"} yields the text from getAudioDuration(90) with Persian digits, wrapped
     * as " (…) ". A missing key or a non-numeric duration throws JSONException or
     * NumberFormatException.
     */
    private fun populateToc(response: JSONObject) {
        val tocModelList: ArrayList<TocModel> = ArrayList()
        val tocList = response.getJSONObject("output").getJSONArray("toc")
        val iCount = tocList.length()
        // A count of zero leaves the list empty, which sends control to the not-found branch
        // below.
        if (iCount > 0) {
            for (i in 0 until iCount) {
                val item = tocList.getJSONObject(i)
                val itemName = item.getString("label")
                var duration = ""
                if (book!!.isAudioFormat || book!!.isVideo) {
                    val durationLong = item.getString("duration").toLong()
                    duration =
                        " (" + PersianClass.farsiNumbers(
                            AudioPlayerUtility.getAudioDuration(
                                durationLong
                            )
                        ) + ") "
                }
                val toc = TocModel(itemName, duration)
                tocModelList.add(toc)
            }
        }

        // The not-found message and the list are shown only one at a time, and the header follows
        // the list.
        if (tocModelList.size == 0) {
            notFindInfoContainer.visibility = View.VISIBLE
            layoutHeader.visibility = View.GONE
            listView.visibility = View.GONE
        } else {
            listView.visibility = View.VISIBLE
            layoutHeader.visibility = View.VISIBLE
            notFindInfoContainer.visibility = View.GONE
            // The book's RTL flag is passed so the adapter can lay rows out in the book's
            // direction.
            val adapter = TocListAdapter(context, tocModelList, book!!.RTL)
            listView.adapter = adapter
        }
    }

    private fun bindViews(view: View) {

        val ratingBar: RatingBar = view.findViewById(R.id.rateBar)
        listView = view.findViewById(R.id.listOfToc)
        layoutHeader = view.findViewById(R.id.layoutHeader)
        val bookName: TextView = view.findViewById(R.id.bookName)
        val bookAuthor: TextView = view.findViewById(R.id.bookAuthor)
        bookName.text = book!!.bookName
        bookAuthor.text = book!!.author
        bookName.typeface = FontHelper.getMainBoldFont(context)
        bookAuthor.typeface = FontHelper.mainFont(context)

        val coverView: CoverView = view.findViewById(R.id.coverView)
        coverView.initLibrary(
            CoverView.CoverViewModel(
                book!!.cover,
                book!!.contentType,
                book!!.format,
                book!!.isSubMode
            )
        )

        notFindInfo = view.findViewById(R.id.notFindInfo)
        notFindInfoContainer = view.findViewById(R.id.notFindInfoContainer)
        this.notFindInfo.typeface = FontHelper.mainFont(context)

        val formatIcon: ImageView = view.findViewById(R.id.formatIcon)
        // The !! throws if the helper has no badge for this format and content type pair.
        val resIcon: Int = ContentCoverHelper.getFormatBadgeTypeForLibrary(
            book!!.format, book!!.contentType
        )!!
        formatIcon.setImageResource(resIcon)


        val extraInfo: TextView = view.findViewById(R.id.extraInfo)
        extraInfo.typeface = FontHelper.mainFont(context)
        // Reading formats show a page count, e.g. "320" becomes Persian digits followed by the
        // page string. An empty count blanks the field. Other formats show the book's duration
        // text unchanged.
        if (book!!.isReadingFormat) {
            if (book!!.pageCount.isNotEmpty())
                extraInfo.text =
                    PersianClass.farsiNumbers(book!!.pageCount) + " " + getString(R.string.page)
            else
                extraInfo.text = ""
        } else {
            extraInfo.text = book?.duration
        }

        book?.let { ratingBar.rating = it.rate.toFloat() }

        val backIcon: View = view.findViewById(R.id.backToolbar)
        backIcon.setOnClickListener { view -> goBack(view) }
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
        // Views must be bound before loading, because the callback writes to lateinit views that
        // would otherwise throw.
        loadTableOfContents()
        if (book != null) {
            // The chapters-view analytics event is sent only when a book was decoded.
            analyticService.sendItemChaptersViewEvent(book!!.toViewItem())
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
