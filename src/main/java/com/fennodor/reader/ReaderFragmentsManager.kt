package com.fennodor.reader

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Puts the reader's screens into the reading activity's content frame. The reading page is the
 * root; the menu and search screens go on the back stack, so back returns to the page.
 */
object ReaderFragmentsManager {

    @JvmStatic
    fun changeFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        val current = fragmentManager.findFragmentById(R.id.content_frame)
        val transaction = fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment, fragment.javaClass.simpleName)
        // the first screen (the reading page) is the root; later ones can be popped
        if (current != null) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        transaction.commitAllowingStateLoss()
    }
}
