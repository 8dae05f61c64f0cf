/*
 * Fragment screen that shows a title and a longer description text, with a back control in its
 * toolbar. newInstance stores both strings in plain fields, and onCreateViewBase copies them into
 * the views of the layout returned by getFragmentLayout, giving the description the main font.
 */
package com.selbenor

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.App
import com.welnonex.MainActivity
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R

class ContentDescriptionFragment : BaseFragment() {
    /**
     * Both start as empty text and may be set to null through newInstance; a TextView shows null
     * as empty text.
     */
    var title: String? = ""
    var description: String? = ""
    override fun configViewModel() {

    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        val description_txt = view.findViewById<TextView>(R.id.txt_book_desc)
        description_txt.text = description
        description_txt.typeface = FontHelper.mainFont(App.applicationContext)
        view.findViewById<TextView>(R.id.titleOfFragment).text = title;
        // Back is routed to the host's onBackPressed, which requires the host activity to be
        // MainActivity or the cast throws ClassCastException.
        view.findViewById<View>(R.id.backToolbar).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_of_bookoverview_readmore_popup
    }

    override fun getScreenNameForAnalytics(): String {
        // The analytics screen name is the enum constant's name string.
        return AnalyticEventName.ContentDescriptionOpen.name
    }

    override fun reselectedThis() {
    }

    override fun onSwipeRefresh() {
    }

    companion object {
        fun newInstance(
            description: String?,
            title: String?
        ): ContentDescriptionFragment {
            var myFragment = ContentDescriptionFragment()
            myFragment.description = description;
            myFragment.title = title;
            return myFragment
        }
    }
}
