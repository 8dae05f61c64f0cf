/*
 * Manages the audio-book area of the screen. The fragment only inflates a container layout, while
 * its companion swaps a playlist or player fragment into that container and opens or closes the
 * host MainActivity's sliding panel. setFragment first records the mode in MediaContentRepository
 * and sets whether the panel takes touch. It then posts the fragment replacement and the panel
 * move to the current thread's looper.
 */
package com.briteTec.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welnonex.MainActivity
import com.briteTec.slidinguppanelhelper.SlidingUpPanelLayout
import com.fennodor.helpers.getBase
import com.soldaria.R
import com.ixritix.MediaContentRepository
import fennodor.bookModule.model.HoldBook

class FragmentMainAudioBook : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is inflated with a null parent, so layout attributes on the layout's root
        // element are not applied.
        val view = inflater.inflate(R.layout.fragment_main_audio_book, null)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**set fragment without collapsing panel slider */
    fun setPlayListState(book: HoldBook) {
        // The playlist always asks for an expanded panel, and setFragment turns panel touch off
        // for it.
        setFragment(activity, FragmentMediaPlayList.newInstance(book), true)
    }

    fun setPlayerState(expandedMode: Boolean) {
        setFragment(activity, SoundPlayerFragment.newInstance(), expandedMode)
    }

    companion object {

        fun setFragment(mContext: Context?, fragment: Fragment, expandedMode: Boolean) {
            // Fragments of any other type leave the repository state and panel touch unchanged,
            // but are still replaced and moved.
            if (fragment is SoundPlayerFragment) {
                MediaContentRepository.fragmentState = MediaContentRepository.FragmentState.AudioPlayer
                (getBase(mContext) as MainActivity).slidingUpPanelLayout.isTouchEnabled = true
            } else if (fragment is FragmentMediaPlayList) {
                (getBase(mContext) as MainActivity).slidingUpPanelLayout.isTouchEnabled = false
                MediaContentRepository.fragmentState = MediaContentRepository.FragmentState.MediaPlayList
            }

            // Both tasks go on the same queue, so the zero-delay panel task runs after this
            // replacement has been committed.
            Handler().post({replaceFragment(mContext, fragment)})
            if (expandedMode) {
                Handler().postDelayed({ expandPanel(mContext) }, 0)
            } else {
                Handler().postDelayed({ collapsePanel(mContext) }, 0)
            }
        }

        fun newInstance(): FragmentMainAudioBook {
            return FragmentMainAudioBook()
        }

        private fun replaceFragment(context: Context?, fragment: Fragment) {
            try {
                val mainActivity = getBase(context) as FragmentActivity
                val fragmentManager = mainActivity.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.mainFragmentAudioBook, fragment)

                // The change still commits after the activity has saved its state, but it may then
                // be lost on restore.
                fragmentTransaction.commitAllowingStateLoss()

            } catch (e: Exception) {
                // A failure here, including a failed cast, is only printed, and the posted panel
                // change still runs.
                e.printStackTrace()
            }

        }

        private fun expandPanel(context: Context?) {
            (getBase(context) as MainActivity).slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }

        private fun collapsePanel(context: Context?) {
            (getBase(context) as MainActivity).slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }
}
