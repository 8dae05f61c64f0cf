/*
 * Shows a section of the user's reading books read from local storage, as a header plus a
 * horizontal list. Tapping the header opens the library fragment for all reading books and sends
 * an analytics event. initView rebuilds everything from the database on every call, and refresh
 * and removeItem both go through it. The section appears only when more than one book is found;
 * otherwise it removes its children and its padding, which callers can detect through
 * listHasChild.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.ReadingBooksAdapter
import com.torveNex.GradientComponentBackground
import com.enums.LibraryTypeBook
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.quarevex.GeneralLibraryFragment
import com.soldaria.R
import com.dorririx.FragmentCentralManger
import com.interfaces.ProductListItemClickCallback
import fennodor.bookModule.helper.LocalBooksHelper
import fennodor.bookModule.model.HoldBook

@SuppressLint("ViewConstructor")
class ReadingBooksComponent(context: Context, private val itemClickCallback: ProductListItemClickCallback?) :
    LinearLayout(context) {
        /**
         * Null until initView first runs, then replaced with a new adapter on every rebuild.
         */
        var adapter: ReadingBooksAdapter? = null

        init {
            orientation = VERTICAL
            // The base of the given context is cast to Activity, so this view must be created from
            // a context whose base is an Activity, or the cast throws.
            background = GradientComponentBackground.get(getBase(context) as Activity)
            setPadding(
                0,
                resources.getDimensionPixelSize(R.dimen.componentFramePadding),
                0,
                resources.getDimensionPixelSize(R.dimen.recentBookComponentFramePadding)
            )
        }

        private fun getReadingBooksFromDB(): List<HoldBook> {
            val helper = LocalBooksHelper(context)
            // Reads synchronously on the calling thread every time initView runs, with the same
            // fixed arguments.
            return helper.getAllReadingBooks("", 8)
        }

        fun refresh() {
            initView()
        }

        @SuppressLint("InflateParams")
        fun initView() {
            val headerView =
                LayoutInflater.from(context).inflate(R.layout.component_header, null, false)
            val header: TextView = headerView.findViewById(R.id.title)
            val desc: TextView = headerView.findViewById(R.id.subTitle)
            desc.visibility = GONE
            headerView.findViewById<SimpleDraweeView>(R.id.icon).visibility = GONE
            header.typeface = FontHelper.getMainBoldFont(context)
            header.text = context.resources.getString(R.string.readingCompTitle)
            headerView.setOnClickListener {
                FragmentCentralManger(context).replaceFragment(
                    GeneralLibraryFragment.newInstance(
                        LibraryTypeBook.AllReadingBooks
                    )
                )
                CoreAnalyticsHandler.sendEventToAnalytics(context, AnalyticEventName.MoreRecentHome.name)
            }
            val rootView =
                LayoutInflater.from(context).inflate(R.layout.layout_of_h_recycle_view, null) as RecyclerView
            val readingBooks = getReadingBooksFromDB()
            adapter = ReadingBooksAdapter(context, readingBooks.toMutableList())
            rootView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
            rootView.adapter = adapter
            // The adapter was just recreated, so the click callback has to be set again on every
            // rebuild.
            adapter?.productListItemClickCallback = itemClickCallback
            rootView.isNestedScrollingEnabled = false
            // Example: with 1 book the section is emptied, and with 2 or more the header and list
            // are shown.
            if (readingBooks.size > 1) {
                // Clears old children first so that a refresh replaces the header and list instead
                // of stacking a second copy.
                removeAllViews()
                addView(headerView)
                addView(rootView)
            } else {
                removeAllViews()
                // Zeroes the padding so that the empty section takes no space.
                setPadding( 0 /* left*/,  0 /* top */,  0 /* right */,  0 /* bottom */);
            }

        }

        fun listHasChild(): Boolean {
            // False before the first initView and after any rebuild that found fewer than two
            // books.
            return childCount > 0
        }

        fun removeItem(position: Int) {
            // The rebuild right after this reloads the list from the database, so the row stays
            // gone only if the stored data no longer has it.
            adapter?.removeItem(position)
            refresh()
        }
    }
