/*
 * Builds a channel's episode list section: a title, a count subtitle, a sort toggle for podcasts
 * or a section picker for series, and a RecyclerView fed by AdapterForChannelTracksList. The
 * constructor only builds and styles views; setData must then be called to fill texts, attach
 * click handlers and load episodes. A sort or section change clears the list and passes the new
 * choice to channelEpisodeListInterface rather than reordering locally.
 */
package com.quaveTo

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.AdapterForChannelTracksList
import com.adapter.AdapterForOverFlowListMenu
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import fennodor.bookModule.model.ChannelEpisodeListModel
import fennodor.bookModule.model.ChannelModel

/**
 * Suppressed because there is no (Context, AttributeSet) constructor, so the view is created from
 * code only, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ChannelEpisodeListView(context: Context, channel: ChannelModel) : FrameLayout(context) {
    val channel: ChannelModel
    /**
     * While null, sort and section clicks still clear the list but request nothing.
     */
    var channelEpisodeListInterface: ChannelEpisodeListInterface? = null

    enum class PodcastSort {
        ASC, DESC
    }

    /**
     * Its null initializer sits above the init block; placed below it, the initializer would run
     * after createView and discard the adapter built there.
     */
    var adapterForChannelTracksList: AdapterForChannelTracksList? = null
    private lateinit var listSubTitle: TextView
    private lateinit var sortView: TextView
    private lateinit var sectionView: TextView

    init {
        this.channel = channel
        this.addView(createView())
    }

    private fun createView(): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent, so the layout root's own layout params are not applied
        // before the init block adds it to this frame.
        val view = inflater.inflate(R.layout.channel_episode_list_layout, null, false)

        val titleView = view.findViewById<TextView>(R.id.listTitle)
        listSubTitle = view.findViewById(R.id.listSubTitle)
        sortView = view.findViewById(R.id.sortView)
        sectionView = view.findViewById(R.id.sectionView)
        titleView.setTypeface(FontHelper.getMainBoldFont(context))
        listSubTitle.setTypeface(FontHelper.mainFont(context))
        sortView.setTypeface(FontHelper.mainFont(context))
        sectionView.setTypeface(FontHelper.mainFont(context))
        titleView.text = resources.getString(if (channel.isSeries) R.string.seriesEpisodeTitle else R.string.podcastChannelEpisodeTitle)

        // Series are browsed by section, podcasts by sort order
        if (channel.isSeries) {
            sortView.visibility = View.GONE
            sectionView.visibility = View.VISIBLE
        } else {
            sortView.visibility = View.VISIBLE
            sectionView.visibility = View.GONE
        }
        val list = view.findViewById<RecyclerView>(R.id.recycleList)
        list.layoutManager = LinearLayoutManager(context)
        // Disabled so the list leaves scrolling to an enclosing scrolling parent.
        list.isNestedScrollingEnabled = false
        adapterForChannelTracksList = AdapterForChannelTracksList(context, channel.isSeries)
        list.adapter = adapterForChannelTracksList
        return view
    }

    /**
     * Can be called again; each call rebinds the click listeners to the latest model. episodeList
     * must be non-null, or the !! throws a NullPointerException.
     */
    fun setData(episodeListData: ChannelEpisodeListModel) {

        val title = String.format(
                if (channel.isSeries) resources.getString(R.string.seriesEpisodeCount) else resources.getString(R.string.podcastEpisodeCount),
                PersianClass.farsiNumbers(episodeListData.sectionItemCount)
        )
        listSubTitle.text = title
        // Any sort value other than the ASC name, null included, shows the descending label.
        sortView.text =
                resources.getString(if (episodeListData.sort == PodcastSort.ASC.name) R.string.podcastASCSort else R.string.podcastDESCSort)
        sectionView.text = episodeListData.selectedSection
        sortView.setOnClickListener { onSortClicked(this, episodeListData, it) }
        sectionView.setOnClickListener { onSectionClicked(this, episodeListData, it) }
        // Only a non-empty value replaces the adapter's lastTrack; null or empty keeps the earlier
        // one.
        episodeListData.userLastTrack?.let {
            if (it.isNotEmpty())
                adapterForChannelTracksList?.lastTrack = it
        }
        adapterForChannelTracksList?.setData(episodeListData.episodeList!!)


    }

    private fun showSectionMenu(view: View, episodeListData: ChannelEpisodeListModel) {
        val popUp = ListPopupWindow(context)
        // A null sections list gives an empty menu.
        val listSections = episodeListData.sections ?: ArrayList<String>()
        val adapter = AdapterForOverFlowListMenu(context, listSections, R.layout.adapter_list_sorting)
        popUp.setAdapter(adapter)
        popUp.anchorView = view
        popUp.isModal = true
        popUp.setOnItemClickListener { parent, view, position, id ->
            onSectionSelected(this, episodeListData, popUp, parent, view, position, id)
        }
        popUp.width = context.resources.getDimension(R.dimen.widthOfOverFlow).toInt()
        popUp.show()
    }

    companion object {
        private fun onSortClicked(
            episodeListView: ChannelEpisodeListView,
            episodeListData: ChannelEpisodeListModel,
            view: View
        ) {
            episodeListView.adapterForChannelTracksList?.clearList()
            val interfaceOfSort = episodeListView.channelEpisodeListInterface
            // ASC requests DESC, and any other value, null included, requests ASC, matching the
            // label chosen in setData.
            interfaceOfSort?.changeSort(if (episodeListData.sort == PodcastSort.ASC.name) PodcastSort.DESC else PodcastSort.ASC)

        }

        private fun onSectionClicked(
            episodeListView: ChannelEpisodeListView,
            episodeListData: ChannelEpisodeListModel,
            view: View
        ) {
            episodeListView.showSectionMenu(view, episodeListData)
        }

        private fun onSectionSelected(
            episodeListView: ChannelEpisodeListView,
            episodeListData: ChannelEpisodeListModel,
            popUp: ListPopupWindow,
            parent: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
        ) {
            episodeListView.adapterForChannelTracksList?.clearList()
            val interfaceOfSort = episodeListView.channelEpisodeListInterface
            // position indexes the same sections list the menu was built from; a null list or null
            // entry sends an empty string.
            interfaceOfSort?.changeSection(
                if (episodeListData.sections != null) episodeListData.sections!![position]
                    ?: "" else ""
            )
            popUp.dismiss()
        }
    }
}
