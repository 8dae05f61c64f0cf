/*
 * Supplies the two setting pages to the sheet's ViewPager: position 0 is OtherSettingFragment and
 * any other position is StyleSettingFragment, each built with the same isRTL flag and
 * Configuration. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches
 * onResume.
 */
package com.zalratec.setting

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.fennodor.reader.R

import net.nightwhistler.pageturner.Configuration

class SettingPagerAdapter(private val context: Context, fragmentManager: FragmentManager, private val isRTL:Boolean
,private val configuration:Configuration):
    FragmentPagerAdapter(fragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return if (position==0)
         OtherSettingFragment.newInstance(isRTL,configuration)
        else
         StyleSettingFragment.newInstance(isRTL,configuration)
    }

    override fun getCount(): Int {
        return 2
    }

    /**
     * Uses the same position-0 split as getItem, so each tab label matches its page.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return if (position==0)
            context.getString(R.string.otherSettingTitle)
        else
            context.getString(R.string.styleSettingTitle)
    }
}
