/*
 * Feeds the menu's pager one page per ChildMenu, using its prebuilt fragment and resolving its
 * title resource through the context. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on
 * screen reach the resumed state.
 */
package com.zalratec.menu.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalratec.menu.models.ChildMenu

class MenuViewPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    private val childList: ArrayList<ChildMenu>

) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return childList.size
    }

    override fun getItem(position: Int): Fragment {
        return childList[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(childList[position].title)
    }
}
